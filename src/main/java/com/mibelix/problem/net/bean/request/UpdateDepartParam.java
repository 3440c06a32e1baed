/*
 * Five string fields; depat_type starts at "1" while the others start null, and every setter
 * overwrites its field without checks.
 */
package com.mibelix.problem.net.bean.request;

import com.mibelix.problem.net.bean.ParamsBean;

public class UpdateDepartParam extends ParamsBean {

    /**
     * depat_type : 1代表公司，2代表部门，3代表岗位, 4 表示小组，目前只支持1和2和4的更新。
     */
    private String depat_type = "1";
    private String company_id;
    private String depart_name;
    /**
     * parent_depart and depart_id are independent fields; nothing here checks that they differ.
     */
    private String parent_depart;
    private String depart_id;

    public String getDepat_type() {
        return depat_type;
    }

    /**
     * Accepts any string, including null or a type the comment above says is not supported; after
     * setDepat_type("3") the getter returns "3".
     */
    public void setDepat_type(String depat_type) {
        this.depat_type = depat_type;
    }

    public String getCompany_id() {
        return company_id;
    }

    public void setCompany_id(String company_id) {
        this.company_id = company_id;
    }

    public String getDepart_name() {
        return depart_name;
    }

    public void setDepart_name(String depart_name) {
        this.depart_name = depart_name;
    }

    public String getParent_depart() {
        return parent_depart;
    }

    public void setParent_depart(String parent_depart) {
        this.parent_depart = parent_depart;
    }

    public String getDepart_id() {
        return depart_id;
    }

    public void setDepart_id(String depart_id) {
        this.depart_id = depart_id;
    }
}
