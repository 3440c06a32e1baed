/*
 * Read-only KPI row with no setters. score and percent stay strings, so callers must parse them
 * before doing any arithmetic.
 */
package com.mibelix.problem.bean;

import com.mibelix.problem.net.bean.BaseBean;

/**
 * KPI row; score and percent are numeric strings.
 */
public class KpiBean extends BaseBean {
    private String id;
    private String name;
    private String score;
    private String percent;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getScore() {
        return score;
    }

    public String getPercent() {
        return percent;
    }
}
