/*
 * Holds one activity's id, name and position text, plus its list of ProcessActivityImprove
 * entries, its related TDoc list and a Point. Every field is reached only through a plain getter
 * and setter pair, and BaseBean is the parent type.
 */
package com.mibelix.problem.bean;

import com.mibelix.problem.net.bean.BaseBean;

import java.util.List;

public class ActivityBean extends BaseBean {
    /**
     * Every field starts as null until its setter runs, and no accessor checks for or replaces
     * null.
     */
    private String activity_id;
    private String activity_name;

    public String getActivity_id() {
        return activity_id;
    }

    public void setActivity_id(String activity_id) {
        this.activity_id = activity_id;
    }

    public String getActivity_name() {
        return activity_name;
    }

    public void setActivity_name(String activity_name) {
        this.activity_name = activity_name;
    }

    public String getActivity_position() {
        return activity_position;
    }

    public void setActivity_position(String activity_position) {
        this.activity_position = activity_position;
    }

    public List<ProcessActivityImprove> getImproves() {
        return improves;
    }

    public void setImproves(List<ProcessActivityImprove> improves) {
        this.improves = improves;
    }

    /**
     * These fields are declared below the accessors, which is legal in Java and has no effect on
     * behaviour.
     */
    private String activity_position;
    /**
     * The list passed to setImproves is stored as given, so a caller that later changes that list
     * also changes what getImproves returns.
     */
    private List<ProcessActivityImprove> improves;

    public List<TDoc> getRelatedDoc() {
        return relatedDoc;
    }

    public void setRelatedDoc(List<TDoc> relatedDoc) {
        this.relatedDoc = relatedDoc;
    }

    private List<TDoc> relatedDoc;

    public Point getPoint() {
        return point;
    }

    public void setPoint(Point point) {
        this.point = point;
    }

    private Point point;
}
