/*
 * Holds five date-related strings exposed only through getters. Nothing here parses them or checks
 * that startDate comes before endDate, so callers convert the text themselves.
 */
package com.mibelix.problem.net.bean.response;

import com.mibelix.problem.net.bean.BaseBean;

/**
 * Current year, month and week with the bounds of that week.
 */
public class DayWeekBean extends BaseBean {
    private String year;
    private String month;
    private String week;
    private String startDate;
    private String endDate;

    public String getYear() {
        return year;
    }

    public String getMonth() {
        return month;
    }

    public String getWeek() {
        return week;
    }

    public String getStartDate() {
        return startDate;
    }

    public String getEndDate() {
        return endDate;
    }
}
