/*
 * Holds a single constant, Activity, with the code "1".
 */
package com.mibelix.problem.bean;

public enum RelateType {
    Activity("1");

    private String type;

    RelateType(String type) {
        this.type = type;
    }

    public final String getType() {
        return type;
    }

}
