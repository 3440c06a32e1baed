/*
 * A write-only request bean holding one id string, with no getter or validation.
 */
package com.mibelix.problem.net.bean.request;

import com.mibelix.problem.net.bean.ParamsBean;

/**
 * Request to delete a process category.
 */
public class DeleteCategoryParam extends ParamsBean {
    private String id;

    public void setId(String id) {
        this.id = id;
    }
}
