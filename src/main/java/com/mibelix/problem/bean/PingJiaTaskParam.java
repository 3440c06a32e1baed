/*
 * Holds a task id with progress text and a progress detail, all as strings. It extends ParamsBean,
 * not BaseBean, which sets it apart from the response beans in this package.
 */
package com.mibelix.problem.bean;

import com.mibelix.problem.net.bean.ParamsBean;

public class PingJiaTaskParam extends ParamsBean {
    private String task_id;

    public String getTask_id() {
        return task_id;
    }

    public void setTask_id(String task_id) {
        this.task_id = task_id;
    }

    public String getProgress_detail() {
        return progress_detail;
    }

    public void setProgress_detail(String progress_detail) {
        this.progress_detail = progress_detail;
    }

    public String getProgress() {
        return progress;
    }

    public void setProgress(String progress) {
        this.progress = progress;
    }

    private String progress_detail;
    /**
     * The progress value is free text, and nothing ties it to any enum's codes.
     */
    private String progress;
}
