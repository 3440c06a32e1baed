/*
 * A write-only request bean holding one task_id string, with no getter or validation.
 */
package com.mibelix.problem.net.bean.request;

import com.mibelix.problem.net.bean.ParamsBean;

/**
 * Request to delete a task.
 */
public class DeleteTaskParam extends ParamsBean {
    private String task_id;

    public void setTask_id(String task_id) {
        this.task_id = task_id;
    }
}
