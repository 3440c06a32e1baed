/*
 * Wraps one string, kpi_id, stored and returned as given; it stays null until set.
 */
package com.mibelix.problem.net.bean.request;

import com.mibelix.problem.net.bean.ParamsBean;

public class DeleteKpiParam extends ParamsBean {

    /**
     * kpi_id : 指标ID
     */

    private String kpi_id;

    public String getKpi_id() {
        return kpi_id;
    }

    public void setKpi_id(String kpi_id) {
        this.kpi_id = kpi_id;
    }
}
