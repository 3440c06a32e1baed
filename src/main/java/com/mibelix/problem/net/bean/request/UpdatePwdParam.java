/*
 * A write-only request bean holding one password string, stored as passed, with no getter.
 */
package com.mibelix.problem.net.bean.request;

import com.mibelix.problem.net.bean.ParamsBean;

/**
 * Request to change the password.
 */
public class UpdatePwdParam extends ParamsBean {
    private String password;

    public void setPassword(String password) {
        this.password = password;
    }
}
