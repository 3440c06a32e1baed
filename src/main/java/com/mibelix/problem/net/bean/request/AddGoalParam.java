/*
 * Mutable holder of five String fields, each null until set; setters store their argument as given
 * and getters return it, with no checks, trimming or defaults.
 */
package com.mibelix.problem.net.bean.request;

import com.mibelix.problem.net.bean.ParamsBean;

public class AddGoalParam extends ParamsBean {

    /**
     * title : 目标名称
     * obj_detail : 详细描述
     */

    private String title;
    private String obj_detail;
    /**
     * Any string is accepted here; no set of allowed type values is enforced by this class.
     */
    private String obj_cs_type;
    private String obj_time_type;
    /**
     * Free-form text; nothing here parses it as a date or checks it against obj_time_type.
     */
    private String obj_duration_start;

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
