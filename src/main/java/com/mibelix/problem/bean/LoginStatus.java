/*
 * Maps six login states to the codes "0" to "5". SUCESS is "4", not the last code, because
 * UNSETPARTMENT comes after it with "5".
 */
package com.mibelix.problem.bean;

public enum LoginStatus {
    UNMANAGER("0"),
    UNCOMFIRMROLE("1"),

    UNADDDEPARTMENT("2"),
    UNADDPERSON("3"),
    SUCESS("4"),
    UNSETPARTMENT("5") ;

    private String status;

    LoginStatus(String status) {
        this.status = status;
    }

    public final String getStatus() {
        return status;
    }
}
