/*
 * A write-only request bean holding one category string, with no getter and no check on its value.
 */
package com.mibelix.problem.net.bean.request;

import com.mibelix.problem.net.bean.ParamsBean;

/**
 * Request for the messages of one category.
 */
public class GetMessagesListParam extends ParamsBean {
    private String category;

    public void setCategory(String category) {
        this.category = category;
    }
}
