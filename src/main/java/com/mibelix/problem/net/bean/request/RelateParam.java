/*
 * Holds two strings, eid and relate_depart, stored and returned unchanged and null until set;
 * nothing here checks them against each other.
 */
package com.mibelix.problem.net.bean.request;

import com.mibelix.problem.net.bean.ParamsBean;

public class RelateParam extends ParamsBean {

    /**
     * eid : 被关联员工 ID
     * relate_depart : 被关联员工所属部门 ID
     */

    private String eid;
    private String relate_depart;

    public String getEid() {
        return eid;
    }

    public void setEid(String eid) {
        this.eid = eid;
    }

    public String getRelate_depart() {
        return relate_depart;
    }

    public void setRelate_depart(String relate_depart) {
        this.relate_depart = relate_depart;
    }
}
