/*
 * Carries qry_type as a String, so the codes in its comment travel as text such as "1", not as
 * numbers.
 */
package com.mibelix.problem.net.bean.request;

import com.mibelix.problem.net.bean.ParamsBean;

public class GetMessagesParam extends ParamsBean {
    /**
     * qry_type : 查询类型：1->未读信息；2->已处理；3->已删除
     */

    private String qry_type;

    public String getQry_type() {
        return qry_type;
    }

    public void setQry_type(String qry_type) {
        this.qry_type = qry_type;
    }
}
