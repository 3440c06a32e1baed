/*
 * Holds qry_type and gid as strings, stored and returned unchanged and null until set; no qry_type
 * value is checked here.
 */
package com.mibelix.problem.net.bean.request;

import com.mibelix.problem.net.bean.ParamsBean;

public class TaskQuryByGroupIdParam extends ParamsBean {

    /**
     * qry_type : 查询类型
     * gid : 部门ID
     */

    private String qry_type;
    private String gid;

    public String getQry_type() {
        return qry_type;
    }

    public void setQry_type(String qry_type) {
        this.qry_type = qry_type;
    }

    public String getGid() {
        return gid;
    }

    public void setGid(String gid) {
        this.gid = gid;
    }
}
