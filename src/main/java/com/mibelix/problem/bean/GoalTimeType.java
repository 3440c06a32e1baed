/*
 * Gives YEAR, MONTH and WEEK the string codes "1", "2" and "3", returned by getType().
 */
package com.mibelix.problem.bean;

//目标
public enum GoalTimeType {
    YEAR("1"), MONTH("2"), WEEK("3");

    private String type;

    GoalTimeType(String type) {
        this.type = type;
    }

    public final String getType() {
        return type;
    }

}
