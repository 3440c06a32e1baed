/*
 * Holds the logged-in user's record as strings with getters and setters, with no setter for name
 * and no getter for uuid. isManager derives a role from the position string alone, and no other
 * field affects it.
 */
package com.mibelix.problem.net.bean.response;

import com.mibelix.problem.bean.PositionType;
import com.mibelix.problem.net.bean.BaseBean;

/**
 * Logged-in user; isManager() is true for the Manager and DepartMent positions.
 */
public class LoginBean extends BaseBean {
    private String userid;
    private String name;
    private String companyId;
    private String departId;
    private String departType;
    /**
     * Compared as text in isManager, so its value must exactly match a PositionType type string,
     * case included.
     */
    private String position;
    private String admin;
    /**
     * Has a setter but no getter in this class, so its own code only writes it.
     */
    private String uuid;

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getName() {
        return name;
    }

    public String getCompanyId() {
        return companyId;
    }

    public void setCompanyId(String companyId) {
        this.companyId = companyId;
    }

    public String getDepartId() {
        return departId;
    }

    public void setDepartId(String departId) {
        this.departId = departId;
    }

    public String getDepartType() {
        return departType;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public String getAdmin() {
        return admin;
    }

    public void setAdmin(String admin) {
        this.admin = admin;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    /**
     * True when position equals the type string of either PositionType.Manager or
     * PositionType.DepartMent, and false for any other text. equals is called on the constant's
     * string rather than on position, so a null position gives false without throwing, as long as
     * getType returns a string.
     */
    public boolean isManager() {
        return PositionType.Manager.getType().equals(position)
                || PositionType.DepartMent.getType().equals(position);
    }
}
