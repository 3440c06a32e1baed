/*
 * Holds two strings, huanxin_id and group_name, each stored and returned unchanged and null until
 * set; neither value is required or checked here.
 */
package com.mibelix.problem.net.bean.request;

import com.mibelix.problem.net.bean.ParamsBean;

public class CreateGroupParam extends ParamsBean {

    private String huanxin_id;
    private String group_name;

    public String getHuanxin_id() {
        return huanxin_id;
    }

    public void setHuanxin_id(String huanxin_id) {
        this.huanxin_id = huanxin_id;
    }

    public String getGroup_name() {
        return group_name;
    }

    public void setGroup_name(String group_name) {
        this.group_name = group_name;
    }
}
