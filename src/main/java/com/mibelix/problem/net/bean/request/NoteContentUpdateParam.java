/*
 * A write-only request bean pairing a note id with its new text, both plain strings with no
 * checks.
 */
package com.mibelix.problem.net.bean.request;

import com.mibelix.problem.net.bean.ParamsBean;

/**
 * Request to change the text of a note.
 */
public class NoteContentUpdateParam extends ParamsBean {
    private String notesId;
    private String notesContent;

    public void setNotesId(String notesId) {
        this.notesId = notesId;
    }

    public void setNotesContent(String notesContent) {
        this.notesContent = notesContent;
    }
}
