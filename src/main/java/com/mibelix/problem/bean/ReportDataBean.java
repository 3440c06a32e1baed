/*
 * Wraps a ReportBean with week, month and year beans and two display flags. The flags are booleans
 * that default to false until set.
 */
package com.mibelix.problem.bean;

import com.mibelix.problem.net.bean.BaseBean;
import com.mibelix.problem.net.bean.response.ReportBean;

public class ReportDataBean extends BaseBean {
    /**
     * Named getIsMySelf rather than isMySelf, so JavaBeans-style tools see the property as
     * "isMySelf".
     */
    public boolean getIsMySelf() {
        return isMySelf;
    }

    public void setIsMySelf(boolean mySelf) {
        isMySelf = mySelf;
    }

    private boolean isMySelf;

    /**
     * Follows the same getIs naming, so the derived property name is "isShow".
     */
    public boolean getIsShow() {
        return isShow;
    }

    public void setIsShow(boolean show) {
        isShow = show;
    }

    private boolean isShow;

    public ReportBean getData() {
        return data;
    }

    public void setData(ReportBean data) {
        this.data = data;
    }

    private ReportBean data;

    public WeekTimeBean getWeek() {
        return week;
    }

    public void setWeek(WeekTimeBean week) {
        this.week = week;
    }

    public MonthBean getMonth() {
        return month;
    }

    public void setMonth(MonthBean month) {
        this.month = month;
    }

    public YearBean getYear() {
        return year;
    }

    public void setYear(YearBean year) {
        this.year = year;
    }

    private String name;
    private WeekTimeBean week;
    private MonthBean month;
    private YearBean year;

}
