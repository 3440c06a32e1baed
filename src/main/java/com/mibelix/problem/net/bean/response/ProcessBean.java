/*
 * Read-only response holder for one process map: its id and name, the id and name of its category,
 * the chart as an XML string, and the creation time. Every field is text with a getter only, and
 * nothing here parses the XML.
 */
package com.mibelix.problem.net.bean.response;

import com.mibelix.problem.net.bean.BaseBean;

/**
 * Process map record with its category and chart XML.
 */
public class ProcessBean extends BaseBean {
    private String processmap_id;
    private String processmap_name;
    private String category_id;
    private String category_name;
    private String chart_xml;
    private String create_time;

    public String getProcessmap_id() {
        return processmap_id;
    }

    public String getProcessmap_name() {
        return processmap_name;
    }

    public String getCategory_id() {
        return category_id;
    }

    public String getCategory_name() {
        return category_name;
    }

    public String getChart_xml() {
        return chart_xml;
    }

    public String getCreate_time() {
        return create_time;
    }
}
