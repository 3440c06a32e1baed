/*
 * A write-only request bean of four query strings. It declares the same fields as SignParamBean
 * and SignStateParamBean but shares no base with them, so each copy changes separately.
 */
package com.mibelix.problem.net.bean.request;

import com.mibelix.problem.net.bean.ParamsBean;

/**
 * Request for the tasks of an employee in a time range.
 */
public class TaskQuryParam extends ParamsBean {
    private String qry_type;
    private String eid;
    /**
     * The bounds are raw strings; nothing here checks their order or format.
     */
    private String start_time;
    private String end_time;

    public void setQry_type(String qry_type) {
        this.qry_type = qry_type;
    }

    public void setEid(String eid) {
        this.eid = eid;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }
}
