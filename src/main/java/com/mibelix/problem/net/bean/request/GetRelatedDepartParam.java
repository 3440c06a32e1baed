/*
 * A write-only request bean holding one eid string, with no getter and no check.
 */
package com.mibelix.problem.net.bean.request;

import com.mibelix.problem.net.bean.ParamsBean;

/**
 * Request for the departments related to an employee.
 */
public class GetRelatedDepartParam extends ParamsBean {
    private String eid;

    public void setEid(String eid) {
        this.eid = eid;
    }
}
