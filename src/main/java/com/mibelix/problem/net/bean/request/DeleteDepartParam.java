/*
 * A write-only request bean holding one did string, with no getter or validation.
 */
package com.mibelix.problem.net.bean.request;

import com.mibelix.problem.net.bean.ParamsBean;

/**
 * Request to delete a department.
 */
public class DeleteDepartParam extends ParamsBean {
    private String did;

    public void setDid(String did) {
        this.did = did;
    }
}
