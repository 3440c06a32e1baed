/*
 * Drop-down entry pairing a key with its shown value. getText returns that same value, so code
 * that only wants the text can read it without knowing the field.
 */
package com.mibelix.problem.bean;

import com.mibelix.problem.net.bean.BaseBean;

/**
 * Item of a drop-down list: key, shown value and selected flag; getText() gives the value.
 */
public class DownListBean extends BaseBean {
    /**
     * key identifies the choice, while value is what the user sees.
     */
    private String key;
    private String value;
    private boolean isSelected;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public boolean isSelected() {
        return isSelected;
    }

    /**
     * The setter is named setIsSelected while the getter is isSelected.
     */
    public void setIsSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    public String getText() {
        return value;
    }
}
