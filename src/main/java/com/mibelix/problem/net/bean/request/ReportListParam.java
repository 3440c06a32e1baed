/*
 * A write-only request bean of six query strings set through plain setters, with no getters or
 * validation.
 */
package com.mibelix.problem.net.bean.request;

import com.mibelix.problem.net.bean.ParamsBean;

/**
 * Request for the reviews of a person or department in a time range.
 */
public class ReportListParam extends ParamsBean {
    private String qry_type;
    /**
     * Both did and eid can be set; this class leaves any choice between them to whatever reads it.
     */
    private String did;
    private String eid;
    private String time_type;
    /**
     * Nothing checks that start_time is not later than end_time or that either one parses as a
     * time.
     */
    private String start_time;
    private String end_time;

    public void setQry_type(String qry_type) {
        this.qry_type = qry_type;
    }

    public void setDid(String did) {
        this.did = did;
    }

    public void setEid(String eid) {
        this.eid = eid;
    }

    public void setTime_type(String time_type) {
        this.time_type = time_type;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }
}
