/*
 * Holds one category as four strings, each with a getter and setter and no checks. parent_id names
 * another record of the same kind, and nothing here stops it from being null, dangling or equal to
 * id.
 */
package com.mibelix.problem.net.bean.response;

import com.mibelix.problem.net.bean.BaseBean;

/**
 * Process category with its parent and company.
 */
public class LiuChengBean extends BaseBean {
    private String id;
    private String name;
    /**
     * Any tree built from these records relies on this link; a self-reference or cycle is not
     * detected here.
     */
    private String parent_id;
    private String company_id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getParent_id() {
        return parent_id;
    }

    public void setParent_id(String parent_id) {
        this.parent_id = parent_id;
    }

    public String getCompany_id() {
        return company_id;
    }

    public void setCompany_id(String company_id) {
        this.company_id = company_id;
    }
}
