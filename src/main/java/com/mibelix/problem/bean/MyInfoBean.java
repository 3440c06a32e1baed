/*
 * Read-only profile of the signed-in employee. There are no setters, so every field stays null
 * unless it is set through direct field access. The company appears twice, as its name in cname
 * and its id in company_id. headimg holds the head image reference as a string.
 */
package com.mibelix.problem.bean;

import com.mibelix.problem.net.bean.BaseBean;

/**
 * Profile of the logged-in employee with company and department names.
 */
public class MyInfoBean extends BaseBean {
    private String cname;
    private String company_id;
    private String admin_name;
    private String depart_name;
    private String employee_name;
    private String mobilephone;
    private String email;
    private String headimg;

    public String getCname() {
        return cname;
    }

    public String getCompany_id() {
        return company_id;
    }

    public String getAdmin_name() {
        return admin_name;
    }

    public String getDepart_name() {
        return depart_name;
    }

    public String getEmployee_name() {
        return employee_name;
    }

    public String getMobilephone() {
        return mobilephone;
    }

    public String getEmail() {
        return email;
    }

    public String getHeadimg() {
        return headimg;
    }
}
