/*
 * Holds qry_type and cid as strings, stored and returned unchanged; both stay null until set.
 */
package com.mibelix.problem.net.bean.request;

import com.mibelix.problem.net.bean.ParamsBean;

public class ListCompanyParam extends ParamsBean {

    /**
     * qry_type : 查询类型：1->名称筛选；2-> 地区筛选；3-> 查询下级企业；4-> 获取本企业详情
     * cid : 公司ID
     */

    private String qry_type;
    /**
     * Nothing here ties cid to a particular qry_type; the caller decides when to set it.
     */
    private String cid;

    public String getQry_type() {
        return qry_type;
    }

    public void setQry_type(String qry_type) {
        this.qry_type = qry_type;
    }

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }
}
