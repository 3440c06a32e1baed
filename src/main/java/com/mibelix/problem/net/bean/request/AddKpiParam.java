/*
 * A write-only request bean of six strings set through plain setters, with no getters and no
 * validation; unset values stay null.
 */
package com.mibelix.problem.net.bean.request;

import com.mibelix.problem.net.bean.ParamsBean;

/**
 * Request to add a KPI item for an employee and period.
 */
public class AddKpiParam extends ParamsBean {
    private String eid;
    private String kpi_time_type;
    private String kpi_duration_start;
    private String name;
    /**
     * Score and percent are strings, so no numeric format or range is enforced here; callers must
     * format the numbers themselves.
     */
    private String score;
    private String percent;

    public void setEid(String eid) {
        this.eid = eid;
    }

    public void setKpi_time_type(String kpi_time_type) {
        this.kpi_time_type = kpi_time_type;
    }

    public void setKpi_duration_start(String kpi_duration_start) {
        this.kpi_duration_start = kpi_duration_start;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public void setPercent(String percent) {
        this.percent = percent;
    }
}
