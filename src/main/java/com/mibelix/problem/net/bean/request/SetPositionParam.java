/*
 * A write-only request bean of an employee id and a position string, with no getters and no check
 * that the position is valid.
 */
package com.mibelix.problem.net.bean.request;

import com.mibelix.problem.net.bean.ParamsBean;

/**
 * Request to set the position of an employee.
 */
public class SetPositionParam extends ParamsBean {
    private String eid;
    private String position;

    public void setEid(String eid) {
        this.eid = eid;
    }

    public void setPosition(String position) {
        this.position = position;
    }
}
