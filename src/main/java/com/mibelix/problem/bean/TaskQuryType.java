/*
 * Maps RESPONSABILITY, RELATIVE and ALLPARTMENT to the codes "1" to "3".
 */
package com.mibelix.problem.bean;

public enum TaskQuryType {
    RESPONSABILITY("1"),RELATIVE("2"),ALLPARTMENT("3");

    private String type;

    TaskQuryType(String type) {
        this.type = type;
    }

    public final String getType() {
        return type;
    }

}
