/*
 * Department entry for a choice list. did identifies it and name is the text shown. selected
 * starts false until it is set, so the same instance carries the user's pick.
 */
package com.mibelix.problem.bean;

import com.mibelix.problem.net.bean.BaseBean;

/**
 * Department choice row with its id, name and selected flag.
 */
public class DepartMent extends BaseBean {
    private String did;
    private String name;
    private boolean selected;

    public String getDid() {
        return did;
    }

    public void setDid(String did) {
        this.did = did;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
