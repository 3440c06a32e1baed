/*
 * Read-only sign-in record. The date, time and address come as separate strings and are not
 * combined or parsed here.
 */
package com.mibelix.problem.bean;

import com.mibelix.problem.net.bean.BaseBean;

/**
 * Sign-in record: date, time and address.
 */
public class SignBean extends BaseBean {
    private String sign_date;
    private String sign_time;
    private String addr;

    public String getSign_date() {
        return sign_date;
    }

    public String getSign_time() {
        return sign_time;
    }

    public String getAddr() {
        return addr;
    }
}
