/*
 * A write-only request bean of password, phone and verification code strings, each stored as
 * passed with no getters.
 */
package com.mibelix.problem.net.bean.request;

import com.mibelix.problem.net.bean.ParamsBean;

/**
 * Request to reset the password with a verification code.
 */
public class ResetPwdParam extends ParamsBean {
    private String password;
    private String phone_num;
    /**
     * No format or length check is made on the code here.
     */
    private String verification_code;

    public void setPassword(String password) {
        this.password = password;
    }

    public void setPhone_num(String phone_num) {
        this.phone_num = phone_num;
    }

    public void setVerification_code(String verification_code) {
        this.verification_code = verification_code;
    }
}
