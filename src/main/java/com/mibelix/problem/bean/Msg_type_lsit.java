/*
 * Describes one message category as a type string, an int icon value and an int count, each behind
 * a getter and setter.
 */
package com.mibelix.problem.bean;

import com.mibelix.problem.net.bean.BaseBean;

public class Msg_type_lsit extends BaseBean {
    public String getMsg_type() {
        return msg_type;
    }

    public void setMsg_type(String msg_type) {
        this.msg_type = msg_type;
    }

    public int getMsg_icon() {
        return msg_icon;
    }

    public void setMsg_icon(int msg_icon) {
        this.msg_icon = msg_icon;
    }

    public int getMsg_count() {
        return msg_count;
    }

    public void setMsg_count(int msg_count) {
        this.msg_count = msg_count;
    }

    private String msg_type;
    /**
     * These ints default to 0 when never set, unlike msg_type, which defaults to null.
     */
    private int msg_icon;
    private int msg_count;
}
