/*
 * A write-only request bean that repeats ReportAddParam's four fields plus report_id, without
 * sharing a base with it, so new review fields must be added to both classes.
 */
package com.mibelix.problem.net.bean.request;

import com.mibelix.problem.net.bean.ParamsBean;

/**
 * Request to change a review.
 */
public class UpdateReportParam extends ParamsBean {
    private String report_id;
    /**
     * time and time_type are set independently, so nothing here keeps them consistent.
     */
    private String time;
    private String time_type;
    private String task_id;
    private String report_content;

    public void setReport_id(String report_id) {
        this.report_id = report_id;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setTime_type(String time_type) {
        this.time_type = time_type;
    }

    public void setTask_id(String task_id) {
        this.task_id = task_id;
    }

    public void setReport_content(String report_content) {
        this.report_content = report_content;
    }
}
