/*
 * Maps PERSONNAL to "1" and DEPARTMENT to "2", returned by getType().
 */
package com.mibelix.problem.bean;

public enum QueryType {
    PERSONNAL("1"), DEPARTMENT("2");

    private String type;

    QueryType(String type) {
        this.type = type;
    }

    public final String getType() {
        return type;
    }

}
