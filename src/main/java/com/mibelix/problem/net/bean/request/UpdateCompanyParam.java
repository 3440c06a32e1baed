/*
 * A write-only request bean of six company profile strings set through plain setters, with no
 * getters or validation.
 */
package com.mibelix.problem.net.bean.request;

import com.mibelix.problem.net.bean.ParamsBean;

/**
 * Request to update the company profile.
 */
public class UpdateCompanyParam extends ParamsBean {
    private String cid;
    private String company_name;
    private String telephone;
    /**
     * gm_type and hy_type are free strings, so no allowed set of values is enforced here.
     */
    private String gm_type;
    private String hy_type;
    /**
     * The logo is a plain string, so this class makes no check on what it refers to or on its
     * format.
     */
    private String logo;

    public void setCid(String cid) {
        this.cid = cid;
    }

    public void setCompany_name(String company_name) {
        this.company_name = company_name;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public void setGm_type(String gm_type) {
        this.gm_type = gm_type;
    }

    public void setHy_type(String hy_type) {
        this.hy_type = hy_type;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }
}
