/*
 * Maps Manager to "0" and department to "1".
 */
package com.mibelix.problem.bean;

public enum RoleType {
    Manager("0"),
    department("1");

    private String type;

    RoleType(String type) {
        this.type = type;
    }

    public final String getType() {
        return type;
    }
}
