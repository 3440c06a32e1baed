/*
 * Holds one reminder record as a plain mutable bean: each field is read and written only through
 * its matching getter and setter, with no checks or conversion. Text fields stay null and
 * frequency stays 0 until they are set.
 */
package com.mibelix.problem.net.bean;

/**
 * Locally stored reminder of a note; id is the database key, frequency the repeats left.
 */
public class NoteAlertBean extends BaseBean {
    private int id;
    private String notesId;
    private String userId;
    private String notesContent;
    private String notesStatus;
    /**
     * Kept as text, so any parsing of the reminder time is left to the code that reads it.
     */
    private String remindTime;
    private String circulation;
    /**
     * A primitive int, so a bean that is never given a count reads back 0, never null.
     */
    private int frequency;

    public String getNotesId() {
        return notesId;
    }

    public void setNotesId(String notesId) {
        this.notesId = notesId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getNotesContent() {
        return notesContent;
    }

    public void setNotesContent(String notesContent) {
        this.notesContent = notesContent;
    }

    public String getNotesStatus() {
        return notesStatus;
    }

    public void setNotesStatus(String notesStatus) {
        this.notesStatus = notesStatus;
    }

    public String getRemindTime() {
        return remindTime;
    }

    public void setRemindTime(String remindTime) {
        this.remindTime = remindTime;
    }

    public String getCirculation() {
        return circulation;
    }

    public void setCirculation(String circulation) {
        this.circulation = circulation;
    }

    public int getFrequency() {
        return frequency;
    }

    public void setFrequency(int frequency) {
        this.frequency = frequency;
    }
}
