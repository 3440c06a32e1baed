/*
 * Wraps one string, obj_id, stored and returned as given; it stays null until set.
 */
package com.mibelix.problem.net.bean.request;

import com.mibelix.problem.net.bean.ParamsBean;

public class DeleteGoalParam extends ParamsBean {

    /**
     * obj_id : 目标ID
     */

    private String obj_id;

    public String getObj_id() {
        return obj_id;
    }

    public void setObj_id(String obj_id) {
        this.obj_id = obj_id;
    }
}
