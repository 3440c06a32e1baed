/*
 * A write-only request bean of id, name and parent strings, with no getters; nothing stops a
 * parent from equalling the id.
 */
package com.mibelix.problem.net.bean.request;

import com.mibelix.problem.net.bean.ParamsBean;

/**
 * Request to rename or move a process category.
 */
public class UpdateCategoryParam extends ParamsBean {
    private String id;
    private String name;
    private String parent;

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setParent(String parent) {
        this.parent = parent;
    }
}
