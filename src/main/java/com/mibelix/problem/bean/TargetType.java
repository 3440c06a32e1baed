/*
 * Gives YEAR, MONTH and WEEK the codes "1" to "3", the same codes GoalTimeType uses.
 */
package com.mibelix.problem.bean;

//目标
public enum TargetType {
    YEAR("1"), MONTH("2"), WEEK("3");

    private String type;

    TargetType(String type) {
        this.type = type;
    }

    public final String getType() {
        return type;
    }

}
