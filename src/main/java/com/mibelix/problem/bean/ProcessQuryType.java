/*
 * Maps YUNYINGBANG, COMPANY and DETAIL to the codes "0", "1" and "2".
 */
package com.mibelix.problem.bean;

public enum ProcessQuryType {
    YUNYINGBANG("0"),COMPANY("1"),DETAIL("2");

    private String type;

    ProcessQuryType(String type) {
        this.type = type;
    }

    public final String getType() {
        return type;
    }

}
