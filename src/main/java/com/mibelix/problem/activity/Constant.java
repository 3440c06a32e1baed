/*
 * Holds two fixed string keys, one for new friends and one for group chat.
 */
package com.mibelix.problem.activity;

public class Constant {

    /** 新的朋友 */
    public static final String NEW_FRIENDS_USERNAME = "item_new_friends";
    /** 群聊 */
    public static final String GROUP_USERNAME = "item_groups";

}
