/*
 * A write-only request bean holding one tid string, with no getter or validation.
 */
package com.mibelix.problem.net.bean.request;

import com.mibelix.problem.net.bean.ParamsBean;

/**
 * Request for a single task.
 */
public class TaskSingleQueryParam extends ParamsBean {
    private String tid;

    public void setTid(String tid) {
        this.tid = tid;
    }
}
