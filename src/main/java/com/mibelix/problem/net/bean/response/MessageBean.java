/*
 * Read-only response holder for one message: its id, the sender's name and head image, the content
 * and the creation time. All five fields are kept as text and are only read through getters.
 */
package com.mibelix.problem.net.bean.response;

import com.mibelix.problem.net.bean.BaseBean;

/**
 * System message with sender name and head image.
 */
public class MessageBean extends BaseBean {
    private String msg_id;
    private String uname;
    private String headimg;
    private String content;
    private String create_time;

    public String getMsg_id() {
        return msg_id;
    }

    public String getUname() {
        return uname;
    }

    public String getHeadimg() {
        return headimg;
    }

    public String getContent() {
        return content;
    }

    public String getCreate_time() {
        return create_time;
    }
}
