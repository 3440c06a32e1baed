/*
 * Maps UNDONE to "1" and DONE to "2".
 */
package com.mibelix.problem.bean;

public enum TaskType {
    UNDONE("1"),DONE("2");

    private String type;

    TaskType(String type) {
        this.type = type;
    }

    public final String getType() {
        return type;
    }

}
