/*
 * Lists four refresh or notification signals with no codes attached. Code compares them by the
 * constant itself.
 */
package com.mibelix.problem.bean;

public enum  RefreshlEvent {
   NEW_MSG_NOTIFY ,APP_EXIT_NOTIFY,NEW_TARGET_CREATE_UNLOCK,NEW_REFRESH_NOTE_ALERT

}
