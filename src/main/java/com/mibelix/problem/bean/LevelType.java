/*
 * Assigns five grade constants the codes "1" to "5" in the order they are declared, so APLUS is
 * "1" and C is "5".
 */
package com.mibelix.problem.bean;

public enum LevelType {
    APLUS("1"),
    A("2"),
    ADECENSE("3"),
    B("4"),
    C("5");

    private String type;

    LevelType(String type) {
        this.type = type;
    }

    public final String getType() {
        return type;
    }
}
