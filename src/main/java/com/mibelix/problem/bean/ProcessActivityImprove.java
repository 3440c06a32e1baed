/*
 * Holds one improvement entry as four strings: target type, absent, improve and ratio.
 * ActivityBean keeps a list of these entries.
 */
package com.mibelix.problem.bean;

import com.mibelix.problem.net.bean.BaseBean;

public class ProcessActivityImprove extends BaseBean {
    private String target_type;
    private String absent;
    private String improve;
    /**
     * The ratio is stored as text, so any arithmetic needs parsing first. No parsing or rounding
     * happens in this class.
     */
    private String ratio;

    public String getTarget_type() {
        return target_type;
    }

    public void setTarget_type(String target_type) {
        this.target_type = target_type;
    }

    public String getAbsent() {
        return absent;
    }

    public void setAbsent(String absent) {
        this.absent = absent;
    }

    public String getImprove() {
        return improve;
    }

    public void setImprove(String improve) {
        this.improve = improve;
    }

    public String getRatio() {
        return ratio;
    }

    public void setRatio(String ratio) {
        this.ratio = ratio;
    }
}
