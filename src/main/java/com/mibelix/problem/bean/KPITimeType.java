/*
 * Maps YEAR, MONTH, WEEK and DAY to the string codes "1" to "4".
 */
package com.mibelix.problem.bean;

public enum KPITimeType {
    YEAR("1"),MONTH("2"),WEEK("3"),DAY("4");

    KPITimeType(String type) {
        this.type = type;
    }

    private String type;

    public final String getType() {
        return type;
    }

}
