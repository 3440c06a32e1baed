/*
 * Holds qry_type and eid as strings, null until set; it differs from ViewEmploeeParam only in
 * carrying eid rather than did.
 */
package com.mibelix.problem.net.bean.request;

import com.mibelix.problem.net.bean.ParamsBean;

public class ViewEmployeeParam extends ParamsBean {

    /**
     * qry_type : 查询类型
     * eid : 查看对象
     */

    private String qry_type;
    private String eid;

    public String getQry_type() {
        return qry_type;
    }

    public void setQry_type(String qry_type) {
        this.qry_type = qry_type;
    }

    public String getEid() {
        return eid;
    }

    public void setEid(String eid) {
        this.eid = eid;
    }
}
