/*
 * Holds one department record as strings. Ids, name and company have getters and setters, while
 * departType and level have getters only, so this class never assigns those two itself. Nothing
 * here checks that parentDepartId names an existing department or differs from departId, so cycles
 * and dangling parents must be handled by whatever builds the tree.
 */
package com.mibelix.problem.net.bean.response;

import com.mibelix.problem.net.bean.BaseBean;

/**
 * Department record; parentDepartId links it into the company tree.
 */
public class DepartBean extends BaseBean {
    private String departId;
    private String parentDepartId;
    private String departName;
    private String companyId;
    /**
     * Getter only; it stays null unless it is filled from outside this class.
     */
    private String departType;
    private String level;

    public String getDepartId() {
        return departId;
    }

    public void setDepartId(String departId) {
        this.departId = departId;
    }

    public String getParentDepartId() {
        return parentDepartId;
    }

    public void setParentDepartId(String parentDepartId) {
        this.parentDepartId = parentDepartId;
    }

    public String getDepartName() {
        return departName;
    }

    public void setDepartName(String departName) {
        this.departName = departName;
    }

    public String getCompanyId() {
        return companyId;
    }

    public void setCompanyId(String companyId) {
        this.companyId = companyId;
    }

    public String getDepartType() {
        return departType;
    }

    public String getLevel() {
        return level;
    }
}
