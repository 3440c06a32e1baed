/*
 * Pairs an int notesId, 0 until set, with a String notesStatus, null until set; nothing here
 * checks which status strings are allowed.
 */
package com.mibelix.problem.net.bean.request;

import com.mibelix.problem.net.bean.ParamsBean;

public class NoteStateUpdateParam extends ParamsBean {

    private int notesId;
    private String notesStatus;

    public int getNotesId() {
        return notesId;
    }

    public void setNotesId(int notesId) {
        this.notesId = notesId;
    }

    public String getNotesStatus() {
        return notesStatus;
    }

    public void setNotesStatus(String notesStatus) {
        this.notesStatus = notesStatus;
    }
}
