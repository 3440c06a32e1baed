/*
 * A write-only request bean of four strings set through plain setters, with no getters.
 */
package com.mibelix.problem.net.bean.request;

import com.mibelix.problem.net.bean.ParamsBean;

/**
 * Request to set the reminder of a note.
 */
public class NoteRemindSetParam extends ParamsBean {
    private String notesId;
    private String circulation;
    /**
     * Stored apart from remindTime and set by its own setter, so nothing here keeps the flag and
     * the time consistent; callers must set both together.
     */
    private String remind;
    private String remindTime;

    public void setNotesId(String notesId) {
        this.notesId = notesId;
    }

    public void setCirculation(String circulation) {
        this.circulation = circulation;
    }

    public void setRemind(String remind) {
        this.remind = remind;
    }

    public void setRemindTime(String remindTime) {
        this.remindTime = remindTime;
    }
}
