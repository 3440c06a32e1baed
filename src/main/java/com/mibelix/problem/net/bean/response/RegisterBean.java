/*
 * Read-only response holder for the result of a registration: user, company and department ids,
 * position, admin field and uuid. All are kept as text and read through getters.
 */
package com.mibelix.problem.net.bean.response;

import com.mibelix.problem.net.bean.BaseBean;

/**
 * Result of a company registration: the new user and company ids.
 */
public class RegisterBean extends BaseBean {
    private String userid;
    private String companyId;
    private String departId;
    private String position;
    /**
     * Held as text like the others; its value is not checked or converted here.
     */
    private String admin;
    private String uuid;

    public String getUserid() {
        return userid;
    }

    public String getCompanyId() {
        return companyId;
    }

    public String getDepartId() {
        return departId;
    }

    public String getPosition() {
        return position;
    }

    public String getAdmin() {
        return admin;
    }

    public String getUuid() {
        return uuid;
    }
}
