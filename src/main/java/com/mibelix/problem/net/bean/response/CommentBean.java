/*
 * Holds two strings exposed only through getters; with no setters, the values are filled from
 * outside and read as null until then.
 */
package com.mibelix.problem.net.bean.response;

import com.mibelix.problem.net.bean.BaseBean;

/**
 * Comment on a goal or task with the commenter's name.
 */
public class CommentBean extends BaseBean {
    private String ename;
    private String message;

    public String getEname() {
        return ename;
    }

    public String getMessage() {
        return message;
    }
}
