/*
 * A write-only request bean pairing a note id with a target index, with no getters.
 */
package com.mibelix.problem.net.bean.request;

import com.mibelix.problem.net.bean.ParamsBean;

/**
 * Request to move a note to a new position.
 */
public class UpdateNoteItemOrder extends ParamsBean {
    /**
     * A boxed Integer, so it stays null if it is never set.
     */
    private Integer notesId;
    /**
     * A primitive int, so an index that is never set reads as 0 and no range check is made.
     */
    private int index;

    public void setNotesId(Integer notesId) {
        this.notesId = notesId;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
