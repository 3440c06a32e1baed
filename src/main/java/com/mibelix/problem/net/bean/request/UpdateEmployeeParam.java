/*
 * A write-only request bean of four profile strings set through plain setters, with no getters.
 */
package com.mibelix.problem.net.bean.request;

import com.mibelix.problem.net.bean.ParamsBean;

/**
 * Request to update the profile of the logged-in employee.
 */
public class UpdateEmployeeParam extends ParamsBean {
    private String ename;
    private String phone;
    /**
     * The email and phone are stored without any format check.
     */
    private String email;
    private String headimg;

    public void setEname(String ename) {
        this.ename = ename;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setHeadimg(String headimg) {
        this.headimg = headimg;
    }
}
