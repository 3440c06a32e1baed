/*
 * Month entry of the report list. name is the label shown and startTime the month's first day.
 * sTime and eTime bound the query range and are kept with the casing getsTime and geteTime.
 */
package com.mibelix.problem.bean;

import com.mibelix.problem.net.bean.BaseBean;

/**
 * Month of the report list: label, first day and the query range sTime to eTime.
 */
public class MonthBean extends BaseBean {
    private String name;
    private String startTime;
    private String sTime;
    private String eTime;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getsTime() {
        return sTime;
    }

    public void setsTime(String sTime) {
        this.sTime = sTime;
    }

    public String geteTime() {
        return eTime;
    }

    public void seteTime(String eTime) {
        this.eTime = eTime;
    }
}
