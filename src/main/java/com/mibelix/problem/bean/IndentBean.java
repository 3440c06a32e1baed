/*
 * Holds an identity or authentication record as strings: result, name, type, company id, ID card
 * number and licence. Its accessors store and return values with no checks.
 */
package com.mibelix.problem.bean;

import com.mibelix.problem.net.bean.BaseBean;

public class IndentBean extends BaseBean {
    public String getAuth_result() {
        return auth_result;
    }

    public void setAuth_result(String auth_result) {
        this.auth_result = auth_result;
    }

    /**
     * The result is kept as raw text, and nothing here reads or interprets it.
     */
    private String auth_result;

    public String getAuthname() {
        return authname;
    }

    public void setAuthname(String authname) {
        this.authname = authname;
    }

    public String getAuthtype() {
        return authtype;
    }

    public void setAuthtype(String authtype) {
        this.authtype = authtype;
    }

    public String getCompany_id() {
        return company_id;
    }

    public void setCompany_id(String company_id) {
        this.company_id = company_id;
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

    private String authname;
    /**
     * Typed as String, not as an enum, so any text can be stored. Callers must convert it
     * themselves if they want a constant.
     */
    private String authtype;
    private String company_id;
    /**
     * Both values are stored as given, with no format or length check.
     */
    private String idcard;
    private String licence;
}
