/*
 * A write-only request bean of a note type and its text, both strings set through plain setters
 * with no checks.
 */
package com.mibelix.problem.net.bean.request;

import com.mibelix.problem.net.bean.ParamsBean;

/**
 * Request to add a note.
 */
public class NotesAddParam extends ParamsBean {
    private String notesType;
    private String notesContent;

    public void setNotesType(String notesType) {
        this.notesType = notesType;
    }

    public void setNotesContent(String notesContent) {
        this.notesContent = notesContent;
    }
}
