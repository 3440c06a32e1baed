/*
 * A write-only request bean of a name and a parent id, both plain strings with no getters or
 * checks.
 */
package com.mibelix.problem.net.bean.request;

import com.mibelix.problem.net.bean.ParamsBean;

/**
 * Request to add a process category under a parent.
 */
public class CategoryParam extends ParamsBean {
    private String name;
    private String parent;

    public void setName(String name) {
        this.name = name;
    }

    public void setParent(String parent) {
        this.parent = parent;
    }
}
