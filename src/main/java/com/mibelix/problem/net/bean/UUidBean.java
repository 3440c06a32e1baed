/*
 * A write-only bean holding one string, with no getter and no check on the value.
 */
package com.mibelix.problem.net.bean;

/**
 * Base part of every request: the login uuid.
 */
public class UUidBean extends BaseBean {
    private String uuid;

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }
}
