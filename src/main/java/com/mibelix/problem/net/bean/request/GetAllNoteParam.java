/*
 * Carries a single int qry_type; left unset it reads 0, which can't be told apart from an explicit
 * 0.
 */
package com.mibelix.problem.net.bean.request;

import com.mibelix.problem.net.bean.ParamsBean;

public class GetAllNoteParam extends ParamsBean {

    private int qry_type;
    public int getQry_type() {
        return qry_type;
    }

    public void setQry_type(int qry_type) {
        this.qry_type = qry_type;
    }
}
