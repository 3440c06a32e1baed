/*
 * Holds one int notesId, 0 until set; NoteStateUpdateParam also uses an int for it.
 */
package com.mibelix.problem.net.bean.request;

import com.mibelix.problem.net.bean.ParamsBean;

public class NoteDeleteItemParam extends ParamsBean {

    private int notesId;

    public int getNotesId() {
        return notesId;
    }

    public void setNotesId(int notesId) {
        this.notesId = notesId;
    }
}
