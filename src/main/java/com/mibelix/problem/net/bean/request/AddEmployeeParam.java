/*
 * A write-only request bean of two strings; it has no getters, and the phone text is stored
 * without any format check.
 */
package com.mibelix.problem.net.bean.request;

import com.mibelix.problem.net.bean.ParamsBean;

/**
 * Request to invite an employee by name and phone.
 */
public class AddEmployeeParam extends ParamsBean {
    private String invite_name;
    private String invite_phone;

    public void setInvite_name(String invite_name) {
        this.invite_name = invite_name;
    }

    public void setInvite_phone(String invite_phone) {
        this.invite_phone = invite_phone;
    }
}
