/*
 * Read-only attendance counts kept as strings. A caller can show them directly but must parse them
 * before doing any arithmetic.
 */
package com.mibelix.problem.bean;

import com.mibelix.problem.net.bean.BaseBean;

/**
 * Attendance summary: late, leave-early and absence counts as text.
 */
public class SignStateBean extends BaseBean {
    private String late;
    private String leaveEarly;
    private String absenteeism;

    public String getLate() {
        return late;
    }

    public String getLeaveEarly() {
        return leaveEarly;
    }

    public String getAbsenteeism() {
        return absenteeism;
    }
}
