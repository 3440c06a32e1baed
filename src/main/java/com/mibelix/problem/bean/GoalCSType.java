/*
 * Gives DEPARTMENT the string code "1" and PERSONAL the code "2", returned by getType().
 */
package com.mibelix.problem.bean;

public enum GoalCSType {
    DEPARTMENT("1"), PERSONAL("2");

    private String type;

    GoalCSType(String type) {
        this.type = type;
    }

    public final String getType() {
        return type;
    }

}
