/*
 * Year entry of the report list. name is the label shown, and starttime is the first day passed
 * along when a year report is created or updated.
 */
package com.mibelix.problem.bean;

import com.mibelix.problem.net.bean.BaseBean;

/**
 * Year of the report list: label and first day.
 */
public class YearBean extends BaseBean {
    private String name;
    private String starttime;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getStarttime() {
        return starttime;
    }

    public void setStarttime(String starttime) {
        this.starttime = starttime;
    }
}
