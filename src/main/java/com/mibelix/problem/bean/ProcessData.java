/*
 * Bundles a process map's id, name, map type, a second id named fu_processmap_id, a chart XML
 * string, one ActivityBean and a list of PointsBean lines. Each field is set and read on its own
 * with no cross-checks between them.
 */
package com.mibelix.problem.bean;

import com.mibelix.problem.net.bean.BaseBean;

import java.util.List;

public class ProcessData extends BaseBean {
    /**
     * A single ActivityBean, not a list, despite the plural name.
     */
    private ActivityBean activities;
    private String processmap_name;

    public ActivityBean getActivities() {
        return activities;
    }

    public void setActivities(ActivityBean activities) {
        this.activities = activities;
    }

    public List<PointsBean> getLines() {
        return lines;
    }

    public void setLines(List<PointsBean> lines) {
        this.lines = lines;
    }

    public String getProcessmap_name() {
        return processmap_name;
    }

    public void setProcessmap_name(String processmap_name) {
        this.processmap_name = processmap_name;
    }

    public String getProcessmap_id() {
        return processmap_id;
    }

    public void setProcessmap_id(String processmap_id) {
        this.processmap_id = processmap_id;
    }

    public String getMap_type() {
        return map_type;
    }

    public void setMap_type(String map_type) {
        this.map_type = map_type;
    }

    public String getFu_processmap_id() {
        return fu_processmap_id;
    }

    public void setFu_processmap_id(String fu_processmap_id) {
        this.fu_processmap_id = fu_processmap_id;
    }

    public String getChart_xml() {
        return chart_xml;
    }

    public void setChart_xml(String chart_xml) {
        this.chart_xml = chart_xml;
    }

    private String processmap_id;
    private String map_type;
    private String fu_processmap_id;
    /**
     * The XML is held as one raw string, and it is neither parsed nor checked here.
     */
    private String chart_xml;

    /**
     * The list starts as null, not empty, so callers must handle null before they iterate over it.
     */
    private List<PointsBean> lines;
}
