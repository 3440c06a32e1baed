/*
 * Assigns five position constants the string codes "0", "1", "10", "11" and "12". Because the
 * codes are strings, they should be matched with equals and not ordered numerically.
 */
package com.mibelix.problem.bean;

public enum PositionType {
    Manager("0"),
    ManagerCopy("1"),
    DepartMent("10"),
    DepartMentCopy("11"),
    Employee("12");


    private String type;

    PositionType(String type) {
        this.type = type;
    }

    public final String getType() {
        return type;
    }
}
