/*
 * A write-only request bean linking an employee id to a department id, both strings with no
 * checks.
 */
package com.mibelix.problem.net.bean.request;

import com.mibelix.problem.net.bean.ParamsBean;

/**
 * Request to set the department of an employee.
 */
public class SetDepartParam extends ParamsBean {
    private String eid;
    private String did;

    public void setEid(String eid) {
        this.eid = eid;
    }

    public void setDid(String did) {
        this.did = did;
    }
}
