/*
 * Has a getter for notesId and a setter for notesContent only, so this class writes the text and
 * reads the id.
 */
package com.mibelix.problem.net.bean.request;

import com.mibelix.problem.net.bean.ParamsBean;

/**
 * Single note: the text sent and the id returned.
 */
public class ItemNoteContentParam extends ParamsBean {
    /**
     * This class has no setter for notesId, so its own code never assigns it.
     */
    private String notesId;
    private String notesContent;

    public String getNotesId() {
        return notesId;
    }

    public void setNotesContent(String notesContent) {
        this.notesContent = notesContent;
    }
}
