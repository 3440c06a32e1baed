/*
 * Serializable holder for one role-type string, filled by User while it parses a user's roles.
 */
package com.mibelix.model;

import java.io.Serializable;

/**
 * One role of a user: "0" manager, "1" executor, "2" process owner, "3" leader.
 */
public class Role implements Serializable {

    private String roletype;

    public String getRoletype() {
        return roletype;
    }

    public void setRoletype(String roletype) {
        this.roletype = roletype;
    }
}
