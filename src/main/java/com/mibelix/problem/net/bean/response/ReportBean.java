/*
 * Read-only response holder for one review, with its content, task id, score and time, all as
 * text. compareTo orders reviews by time, so a list of them can be sorted directly.
 */
package com.mibelix.problem.net.bean.response;

import com.mibelix.problem.net.bean.BaseBean;

/**
 * Review of a week, month or year; time is epoch milliseconds as text and orders the reviews.
 */
public class ReportBean extends BaseBean implements Comparable<ReportBean> {
    private String report_id;
    private String report_content;
    private String dp_content;
    private String task_id;
    private String pscore;
    private String time;

    public String getReport_id() {
        return report_id;
    }

    public String getReport_content() {
        return report_content;
    }

    public String getDp_content() {
        return dp_content;
    }

    public String getTask_id() {
        return task_id;
    }

    public String getPscore() {
        return pscore;
    }

    public String getTime() {
        return time;
    }

    @Override
    public int compareTo(ReportBean another) {
        // Both times must be decimal text that fits a long. Long.parseLong throws
        // NumberFormatException otherwise, and also for null.
        long left = Long.parseLong(time);
        long right = Long.parseLong(another.getTime());
        // Comparing the longs avoids the overflow a subtraction could cause. For example, 1000
        // against 2000 gives -1, so earlier reviews sort first.
        return left < right ? -1 : (left == right ? 0 : 1);
    }
}
