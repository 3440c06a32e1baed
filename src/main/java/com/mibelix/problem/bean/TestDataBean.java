/*
 * Mutable row for fixed display lists. name and value are the texts, and type is an int the list
 * reads to choose a layout; it is 0 until set.
 */
package com.mibelix.problem.bean;

import com.mibelix.problem.net.bean.BaseBean;

/**
 * Fixed display row; type picks the row layout.
 */
public class TestDataBean extends BaseBean {
    private int type;
    private String name;
    private String value;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
