/*
 * Six string filters stored and returned unchanged, each null until set and none checked against
 * the others.
 */
package com.mibelix.problem.net.bean.request;

import com.mibelix.problem.net.bean.ParamsBean;

public class ListGoalParam extends ParamsBean {

    /**
     * eid : 员工ID
     * depart_id : 部门ID
     */

    private String obj_cs_type;
    private String eid;
    private String obj_time_type;
    /**
     * start_time and end_time are plain strings; nothing parses them or checks that start comes
     * before end, so a start of "2" and an end of "1" are stored as given.
     */
    private String start_time;
    private String end_time;
    /**
     * Both eid and depart_id can be set at once; this class does not make them exclusive.
     */
    private String depart_id;

    public String getObj_cs_type() {
        return obj_cs_type;
    }

    public void setObj_cs_type(String obj_cs_type) {
        this.obj_cs_type = obj_cs_type;
    }

    public String getEid() {
        return eid;
    }

    public void setEid(String eid) {
        this.eid = eid;
    }

    public String getObj_time_type() {
        return obj_time_type;
    }

    public void setObj_time_type(String obj_time_type) {
        this.obj_time_type = obj_time_type;
    }

    public String getStart_time() {
        return start_time;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public String getEnd_time() {
        return end_time;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }

    public String getDepart_id() {
        return depart_id;
    }

    public void setDepart_id(String depart_id) {
        this.depart_id = depart_id;
    }
}
