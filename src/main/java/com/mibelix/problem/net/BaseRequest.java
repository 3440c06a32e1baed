/*
 * A serializable request envelope with three parts, base, qrybase and params, each held as a bean
 * and read or replaced through plain getters and setters; nothing is checked, and any part may
 * stay null.
 */
package com.mibelix.problem.net;

import com.mibelix.problem.net.bean.ParamsBean;
import com.mibelix.problem.net.bean.QrybaseBean;
import com.mibelix.problem.net.bean.UUidBean;

import java.io.Serializable;

public class BaseRequest implements Serializable {
    
    private static final long serialVersionUID = 1L;
    private  UUidBean base;
    private  QrybaseBean qrybase;
    private  ParamsBean params;
    public UUidBean getBase() {
        return base;
    }
    public void setBase(UUidBean base) {
        this.base = base;
    }
    public QrybaseBean getQrybase() {
        return qrybase;
    }
    public void setQrybase(QrybaseBean qrybase) {
        this.qrybase = qrybase;
    }
    public ParamsBean getParams() {
        return params;
    }
    public void setParams(ParamsBean params) {
        this.params = params;
    }
}
