/*
 * Holds one chat line's display values as plain strings. The date is kept as given, with no
 * parsing or formatting here.
 */
package com.mibelix.problem.bean;

import com.mibelix.problem.net.bean.BaseBean;

/**
 * Chat line shown in the conversation list; msgType true marks an incoming message.
 */
public class ChatMsgBean extends BaseBean {
    private String name;
    private String imgUrl;
    private String date;
    private String message;
    /**
     * Read through getMsgType rather than isMsgType. A false value marks a line that is not
     * incoming.
     */
    private boolean msgType;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public boolean getMsgType() {
        return msgType;
    }

    public void setMsgType(boolean msgType) {
        this.msgType = msgType;
    }
}
