/*
 * Wraps an employee record with a checked flag for a picker, keeping the selection out of the
 * employee bean itself. checked starts false until it is set.
 */
package com.mibelix.problem.bean;

import com.mibelix.problem.net.bean.BaseBean;
import com.mibelix.problem.net.bean.response.EmployeeBean;

/**
 * Employee row of a participant picker with its checked flag.
 */
public class CanEmployeeBean extends BaseBean {
    private EmployeeBean bean;
    private boolean checked;

    public EmployeeBean getBean() {
        return bean;
    }

    public void setBean(EmployeeBean bean) {
        this.bean = bean;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
