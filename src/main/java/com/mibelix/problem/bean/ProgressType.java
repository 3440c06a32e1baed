/*
 * Gives five progress levels, from EXCELLENT to UNDONE, the codes "1" to "5" in declared order.
 */
package com.mibelix.problem.bean;

public enum ProgressType {
    EXCELLENT("1"),GOOD("2"),WELL("3"),NORMAL("4"),UNDONE("5");

    private String type;

    ProgressType(String type) {
        this.type = type;
    }

    public final String getType() {
        return type;
    }

}
