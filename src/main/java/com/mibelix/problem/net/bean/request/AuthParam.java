/*
 * Plain holder for four string values, each null until set; setters store what they get and
 * getters return it, with no validation, trimming or format check on the idcard or licence values.
 */
package com.mibelix.problem.net.bean.request;

import com.mibelix.problem.net.bean.ParamsBean;

public class AuthParam extends ParamsBean {

    /**
     * authname : 授权给我人姓名
     * idcard : 身份证号码
     * licence : 营业执照
     * authtype : 类型
     */

    private String authname;
    private String idcard;
    private String licence;
    /**
     * Any string is accepted, so authtype is not limited to a fixed set of codes here.
     */
    private String authtype;

    public String getAuthname() {
        return authname;
    }

    public void setAuthname(String authname) {
        this.authname = authname;
    }

    public String getIdcard() {
        return idcard;
    }

    public void setIdcard(String idcard) {
        this.idcard = idcard;
    }

    public String getLicence() {
        return licence;
    }

    public void setLicence(String licence) {
        this.licence = licence;
    }

    public String getAuthtype() {
        return authtype;
    }

    public void setAuthtype(String authtype) {
        this.authtype = authtype;
    }
}
