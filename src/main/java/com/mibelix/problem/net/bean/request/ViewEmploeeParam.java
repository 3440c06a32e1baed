/*
 * Holds did and qry_type as strings, stored unchanged and null until set; ViewEmployeeParam pairs
 * qry_type with eid instead of did.
 */
package com.mibelix.problem.net.bean.request;

import com.mibelix.problem.net.bean.ParamsBean;

public class ViewEmploeeParam extends ParamsBean {

    /**
     * did : 部门ID
     * qry_type : 查询类型
     */

    private String did;
    private String qry_type;

    public String getDid() {
        return did;
    }

    public void setDid(String did) {
        this.did = did;
    }

    public String getQry_type() {
        return qry_type;
    }

    public void setQry_type(String qry_type) {
        this.qry_type = qry_type;
    }
}
