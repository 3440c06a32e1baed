/*
 * Three string values, eid, kpi_time_type and kpi_duration_start, stored and returned unchanged
 * and null until set; the same three fields appear in KpiSetPercentParam.
 */
package com.mibelix.problem.net.bean.request;

import com.mibelix.problem.net.bean.ParamsBean;

public class ListKpiParam extends ParamsBean {

    /**
     * eid : 员工ID
     */

    private String eid;
    private String kpi_time_type;
    /**
     * Kept as a String; nothing here parses it or checks its format.
     */
    private String kpi_duration_start;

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
}
