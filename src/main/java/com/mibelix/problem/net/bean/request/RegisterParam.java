/*
 * A write-only request bean of seven strings set through plain setters, with no getters and no
 * validation.
 */
package com.mibelix.problem.net.bean.request;

import com.mibelix.problem.net.bean.ParamsBean;

/**
 * Company registration request.
 */
public class RegisterParam extends ParamsBean {
    /**
     * The phone number and verification code are stored as given; nothing here checks their format
     * or length.
     */
    private String phone_num;
    private String verification_code;
    private String username;
    /**
     * Stored exactly as passed, with no transformation in this class.
     */
    private String password;
    private String company_name;
    /**
     * hy_type and gm_type are free strings here, so no allowed set of values is enforced.
     */
    private String hy_type;
    private String gm_type;

    public void setPhone_num(String phone_num) {
        this.phone_num = phone_num;
    }

    public void setVerification_code(String verification_code) {
        this.verification_code = verification_code;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setCompany_name(String company_name) {
        this.company_name = company_name;
    }

    public void setHy_type(String hy_type) {
        this.hy_type = hy_type;
    }

    public void setGm_type(String gm_type) {
        this.gm_type = gm_type;
    }
}
