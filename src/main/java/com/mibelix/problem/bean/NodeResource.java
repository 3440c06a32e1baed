/*
 * Flat record of one tree entry, where curId and parentId express the structure instead of object
 * links. level is a numeric string that drives the sort order, and isShow controls visibility.
 */
package com.mibelix.problem.bean;

import com.mibelix.problem.net.bean.BaseBean;

/**
 * Flat tree record; iconId -1 means no icon, isShow starts true, and records sort by level.
 */
public class NodeResource extends BaseBean implements Comparable<NodeResource> {
    private String curId;
    private String parentId;
    private String title;
    private String value;
    private String companyId;
    private int iconId = -1;
    private String departType;
    private String level;
    /**
     * Records are visible by default and stay shown until setIsShow(false) is called.
     */
    private boolean isShow = true;

    public String getCurId() {
        return curId;
    }

    public void setCurId(String curId) {
        this.curId = curId;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getCompanyId() {
        return companyId;
    }

    public void setCompanyId(String companyId) {
        this.companyId = companyId;
    }

    public int getIconId() {
        return iconId;
    }

    public String getDepartType() {
        return departType;
    }

    public void setDepartType(String departType) {
        this.departType = departType;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public boolean getIsShow() {
        return isShow;
    }

    public void setIsShow(boolean isShow) {
        this.isShow = isShow;
    }

    @Override
    public int compareTo(NodeResource another) {
        // A null level maps to Integer.MAX_VALUE, so it sorts after every numeric level.
        // Surrounding spaces are trimmed, but a non-numeric level throws NumberFormatException.
        // Example: " 2" against null gives 2 < MAX_VALUE, so the result is -1.
        int left = level == null ? Integer.MAX_VALUE : Integer.parseInt(level.trim());
        int right = another.getLevel() == null ? Integer.MAX_VALUE : Integer.parseInt(another.getLevel().trim());
        // Uses an explicit comparison rather than subtraction, because MAX_VALUE minus a negative
        // level would overflow.
        return left < right ? -1 : (left == right ? 0 : 1);
    }
}
