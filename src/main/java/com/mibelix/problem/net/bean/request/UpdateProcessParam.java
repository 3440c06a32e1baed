/*
 * A write-only request bean of a process id, a new name and a category id, each set independently
 * with no checks.
 */
package com.mibelix.problem.net.bean.request;

import com.mibelix.problem.net.bean.ParamsBean;

/**
 * Request to rename a process or move it to another category.
 */
public class UpdateProcessParam extends ParamsBean {
    private String pid;
    private String pname;
    private String category_id;

    public void setPid(String pid) {
        this.pid = pid;
    }

    public void setPname(String pname) {
        this.pname = pname;
    }

    public void setCategory_id(String category_id) {
        this.category_id = category_id;
    }
}
