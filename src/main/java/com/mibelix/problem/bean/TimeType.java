/*
 * Maps YEAR, MONTH, WEEK and DAY to the codes "1" to "4", the same codes KPITimeType uses.
 */
package com.mibelix.problem.bean;

public enum TimeType {
    YEAR("1"),MONTH("2"),WEEK("3"),DAY("4");

    TimeType(String type) {
        this.type = type;
    }

    private String type;

    public final String getType() {
        return type;
    }

}
