/*
 * A write-only request bean holding one eid string, with no getter or validation.
 */
package com.mibelix.problem.net.bean.request;

import com.mibelix.problem.net.bean.ParamsBean;

/**
 * Request to delete an employee.
 */
public class DeleteEmployeeParam extends ParamsBean {
    private String eid;

    public void setEid(String eid) {
        this.eid = eid;
    }
}
