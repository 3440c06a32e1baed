/*
 * Read-only response holder for one text field, status, exposed through a getter with no setter.
 */
package com.mibelix.problem.net.bean.response;

import com.mibelix.problem.net.bean.BaseBean;

/**
 * Registration status of the logged-in user.
 */
public class LoginStatusBean extends BaseBean {
    private String status;

    public String getStatus() {
        return status;
    }
}
