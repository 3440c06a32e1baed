/*
 * Holds three strings exposed only through getters; none are set by this class's own code.
 */
package com.mibelix.problem.net.bean.response;

import com.mibelix.problem.net.bean.BaseBean;

/**
 * Chat group; create_time is epoch milliseconds as text.
 */
public class GroupBean extends BaseBean {
    private String huanxin_id;
    private String group_name;
    /**
     * Kept as text, so callers must parse it to a number before any time arithmetic, and a
     * malformed value fails there, not here.
     */
    private String create_time;

    public String getHuanxin_id() {
        return huanxin_id;
    }

    public String getGroup_name() {
        return group_name;
    }

    public String getCreate_time() {
        return create_time;
    }
}
