/*
 * A write-only request bean of three strings, set through plain setters with no validation; any
 * field left unset stays null.
 */
package com.mibelix.problem.net.bean.request;

import com.mibelix.problem.net.bean.ParamsBean;

/**
 * Request to add a comment to a goal or task.
 */
public class AddCommentParam extends ParamsBean {
    /**
     * Nothing here ties relate_id to relate_type, so callers must set both.
     */
    private String relate_id;
    private String relate_type;
    private String message;

    public void setRelate_id(String relate_id) {
        this.relate_id = relate_id;
    }

    public void setRelate_type(String relate_type) {
        this.relate_type = relate_type;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
