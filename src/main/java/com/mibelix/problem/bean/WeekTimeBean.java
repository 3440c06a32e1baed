/*
 * Read-only week span given by its index and its first and last days. It sorts by its start string
 * alone.
 */
package com.mibelix.problem.bean;

import com.mibelix.problem.net.bean.BaseBean;

/**
 * One week of a month: index and first and last day as "yyyy-MM-dd"; sorts by first day.
 */
public class WeekTimeBean extends BaseBean implements Comparable<WeekTimeBean> {
    private String index;
    private String start;
    private String end;

    public String getIndex() {
        return index;
    }

    public String getStart() {
        return start;
    }

    public String getEnd() {
        return end;
    }

    @Override
    public int compareTo(WeekTimeBean another) {
        // For zero-padded yyyy-MM-dd strings, lexical order equals day order, because the fields
        // run from largest to smallest at fixed widths. A null start throws here.
        return start.compareTo(another.getStart());
    }
}
