/*
 * Same goal fields as AddGoalParam plus obj_id; all six are strings stored and returned unchanged,
 * each null until set.
 */
package com.mibelix.problem.net.bean.request;

import com.mibelix.problem.net.bean.ParamsBean;

/**
 * Does not extend AddGoalParam; the shared fields are declared again, so a change to one class is
 * not reflected in the other.
 */
public class UpdateGoalParam extends ParamsBean {

    /**
     * obj_id : 目标ID
     * title : 目标名称
     * obj_detail : 详细描述
     * obj_cs_type : 绩效类型
     * obj_time_type : 目标类型
     * obj_duration_start : 某年某月
     */

    private String obj_id;
    private String title;
    private String obj_detail;
    private String obj_cs_type;
    private String obj_time_type;
    /**
     * Free-form text; nothing here parses it or checks it against obj_time_type.
     */
    private String obj_duration_start;

    public String getObj_id() {
        return obj_id;
    }

    /**
     * No check that obj_id is non-null or non-empty; an unset obj_id stays null in the bean.
     */
    public void setObj_id(String obj_id) {
        this.obj_id = obj_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getObj_detail() {
        return obj_detail;
    }

    public void setObj_detail(String obj_detail) {
        this.obj_detail = obj_detail;
    }

    public String getObj_cs_type() {
        return obj_cs_type;
    }

    public void setObj_cs_type(String obj_cs_type) {
        this.obj_cs_type = obj_cs_type;
    }

    public String getObj_time_type() {
        return obj_time_type;
    }

    public void setObj_time_type(String obj_time_type) {
        this.obj_time_type = obj_time_type;
    }

    public String getObj_duration_start() {
        return obj_duration_start;
    }

    public void setObj_duration_start(String obj_duration_start) {
        this.obj_duration_start = obj_duration_start;
    }
}
