/*
 * Maps PERSONNALE to "1" and DEPARTMENT to "2".
 */
package com.mibelix.problem.bean;

public enum SignType {
    PERSONNALE("1"), DEPARTMENT("2");

    private String type;

    SignType(String type) {
        this.type = type;
    }

    public final String getType() {
        return type;
    }

}
