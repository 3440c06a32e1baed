/*
 * A write-only request bean of username and password strings, stored exactly as passed, with no
 * getters.
 */
package com.mibelix.problem.net.bean.request;

import com.mibelix.problem.net.bean.ParamsBean;

/**
 * Login request.
 */
public class LoginParam extends ParamsBean {
    private String username;
    private String password;

    public void setUsername(String username) {
        this.username = username;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
