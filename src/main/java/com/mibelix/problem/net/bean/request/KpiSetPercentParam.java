/*
 * Four string values stored and returned unchanged, each null until set; it shares eid,
 * kpi_time_type and kpi_duration_start with ListKpiParam and adds percent.
 */
package com.mibelix.problem.net.bean.request;

import com.mibelix.problem.net.bean.ParamsBean;

public class KpiSetPercentParam extends ParamsBean {

    /**
     * eid : 员工ID
     */

    private String eid;
    private String kpi_time_type;
    private String kpi_duration_start;
    /**
     * Kept as text; nothing here checks that it is numeric or within any range, so "150" or "abc"
     * is stored as is.
     */
    private String percent;

    public String getEid() {
        return eid;
    }

    public void setEid(String eid) {
        this.eid = eid;
    }

    public String getKpi_time_type() {
        return kpi_time_type;
    }

    public void setKpi_time_type(String kpi_time_type) {
        this.kpi_time_type = kpi_time_type;
    }

    public String getKpi_duration_start() {
        return kpi_duration_start;
    }

    public void setKpi_duration_start(String kpi_duration_start) {
        this.kpi_duration_start = kpi_duration_start;
    }

    public String getPercent() {
        return percent;
    }

    public void setPercent(String percent) {
        this.percent = percent;
    }
}
