/*
 * Gives constants A, B and C the string codes "1", "2" and "3", returned by getType().
 */
package com.mibelix.problem.bean;

public enum BillType {
    A("1"),
    B("2"),
    C("3");

    private String type;

    BillType(String type) {
        this.type = type;
    }

    public final String getType() {
        return type;
    }
}
