/*
 * Assigns seven constants the string codes "1" to "7". The three Manager entries take 1 to 3, and
 * the Depart entries go on from 4 to 7.
 */
package com.mibelix.problem.bean;

public enum ContactType {
    Manager1("1"),
    Manager2("2"),
    Manager3("3"),
    Depart1("4"),
    Depart2("5"),
    Depart3("6"),
    Depart4("7");

    private String type;

    ContactType(String type) {
        this.type = type;
    }

    public final String getType() {
        return type;
    }
}
