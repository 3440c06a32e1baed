/*
 * A write-only request bean holding a single address string, with no getter and no check.
 */
package com.mibelix.problem.net.bean.request;

import com.mibelix.problem.net.bean.ParamsBean;

/**
 * Request to sign in at an address.
 */
public class AddSignParamBean extends ParamsBean {
    private String addr;

    public void setAddr(String addr) {
        this.addr = addr;
    }
}
