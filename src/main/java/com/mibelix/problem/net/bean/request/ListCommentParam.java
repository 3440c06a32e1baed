/*
 * A write-only request bean of two strings; nothing ties relate_id to relate_type, so callers must
 * set both.
 */
package com.mibelix.problem.net.bean.request;

import com.mibelix.problem.net.bean.ParamsBean;

/**
 * Request for the comments of a goal or task.
 */
public class ListCommentParam extends ParamsBean {
    private String relate_id;
    private String relate_type;

    public void setRelate_id(String relate_id) {
        this.relate_id = relate_id;
    }

    public void setRelate_type(String relate_type) {
        this.relate_type = relate_type;
    }
}
