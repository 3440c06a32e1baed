/*
 * Pairs a shown label with an int value for an alert choice list. The int defaults to 0 until set.
 */
package com.mibelix.problem.bean;

import com.mibelix.problem.net.bean.BaseBean;

/**
 * Row of an alert setting list: shown name and the value it stands for.
 */
public class NoteAlertSettigBean extends BaseBean {
    private String name;
    private int value;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setValue(int value) {
        this.value = value;
    }
}
