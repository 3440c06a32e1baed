/*
 * A write-only request bean holding one msgid string, with no getter and no validation.
 */
package com.mibelix.problem.net.bean.request;

import com.mibelix.problem.net.bean.ParamsBean;

/**
 * Request to mark a message as read.
 */
public class SetMessageReadParam extends ParamsBean {
    private String msgid;

    public void setMsgid(String msgid) {
        this.msgid = msgid;
    }
}
