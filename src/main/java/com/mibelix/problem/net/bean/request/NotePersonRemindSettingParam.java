/*
 * Three int settings stored and returned as given; any left unset read 0.
 */
package com.mibelix.problem.net.bean.request;

import com.mibelix.problem.net.bean.ParamsBean;

public class NotePersonRemindSettingParam extends ParamsBean {

    /**
     * frequency : 设置提醒频率（秒）
     * intervals : 设置提醒的时间间隔（秒）
     * cueTone : 设置提示音（1-3对应3种不同的提示音）
     */

    private int frequency;
    private int intervals;
    /**
     * The setter accepts any int, so 0, negatives or values outside the range in the comment above
     * are stored unchanged.
     */
    private int cueTone;

    public int getFrequency() {
        return frequency;
    }

    public void setFrequency(int frequency) {
        this.frequency = frequency;
    }

    public int getIntervals() {
        return intervals;
    }

    public void setIntervals(int intervals) {
        this.intervals = intervals;
    }

    public int getCueTone() {
        return cueTone;
    }

    public void setCueTone(int cueTone) {
        this.cueTone = cueTone;
    }
}
