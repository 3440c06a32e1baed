/*
 * Read-only week table for one month. The year, the month and the current week index all come as
 * strings. weeks stays null when absent, since nothing initialises it.
 */
package com.mibelix.problem.bean;

import com.mibelix.problem.net.bean.BaseBean;

import java.util.List;

/**
 * Weeks of the queried month and the index of the current week.
 */
public class WeekData extends BaseBean {
    private String queryYear;
    private String queryMonth;
    private String currentWeekIndex;
    private List<WeekTimeBean> weeks;

    public String getQueryYear() {
        return queryYear;
    }

    public String getQueryMonth() {
        return queryMonth;
    }

    public String getCurrentWeekIndex() {
        return currentWeekIndex;
    }

    public List<WeekTimeBean> getWeeks() {
        return weeks;
    }
}
