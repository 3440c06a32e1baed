/*
 * Maps each of three constants to a fixed string code, "1" to "3", read back through getType().
 */
package com.mibelix.problem.bean;

public enum AuthType {
    QIYE("1"),
    ZF("2"),
    OTHER("3");


    AuthType(String type) {
        this.type = type;
    }

    private String type;

    public final String getType() {
        return type;
    }

}
