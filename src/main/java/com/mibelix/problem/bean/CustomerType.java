/*
 * Maps VIP to code "0" and UNVIP to "1"; these codes start at zero.
 */
package com.mibelix.problem.bean;

public enum CustomerType {
    VIP("0"),UNVIP("1");

    private String type;

    CustomerType(String type) {
        this.type = type;
    }

    public final String getType() {
        return type;
    }

}
