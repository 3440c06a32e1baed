/*
 * Three strings, report_id, dp_content and progress, stored and returned unchanged; each is null
 * until set.
 */
package com.mibelix.problem.net.bean.request;

import com.mibelix.problem.net.bean.ParamsBean;

public class ReportPingJiaParam extends ParamsBean {

    /**
     * dp_content : 评价内容
     */

    private String report_id;
    private String dp_content;
    /**
     * Held as text; nothing here checks that it is a number or within any range.
     */
    private String progress;

    public String getReport_id() {
        return report_id;
    }

    public void setReport_id(String report_id) {
        this.report_id = report_id;
    }

    public String getDp_content() {
        return dp_content;
    }

    public void setDp_content(String dp_content) {
        this.dp_content = dp_content;
    }

    public String getProgress() {
        return progress;
    }

    public void setProgress(String progress) {
        this.progress = progress;
    }
}
