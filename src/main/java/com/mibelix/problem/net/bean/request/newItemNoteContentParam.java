/*
 * Carries a list of notes plus a remind string, with getters and setters for both. The nested
 * NotesBean is a mutable bean for one note, where several fields have only setters. The list is
 * held by reference, so the object handed to setNotes is the same one getNotes returns.
 */
package com.mibelix.problem.net.bean.request;

import com.mibelix.problem.net.bean.BaseBean;
import com.mibelix.problem.net.bean.ParamsBean;

import java.util.List;

/**
 * Note list with the reminder flag; NotesBean is one note, also stored locally with id as key.
 */
public class newItemNoteContentParam extends ParamsBean {
    /**
     * Held by reference with no copy and no null check, so a caller that edits the returned list
     * changes this bean's contents.
     */
    private List<NotesBean> notes;
    /**
     * A string flag set apart from the notes, so nothing here ties its value to any of the
     * entries.
     */
    private String remind;

    public List<NotesBean> getNotes() {
        return notes;
    }

    public void setNotes(List<NotesBean> notes) {
        this.notes = notes;
    }

    public String getRemind() {
        return remind;
    }

    public void setRemind(String remind) {
        this.remind = remind;
    }

    /**
     * Static, so it can be built without an outer instance.
     */
    public static class NotesBean extends BaseBean {
        /**
         * A primitive int, so it reads as 0 until it is assigned.
         */
        private int id;
        private String notesId;
        private String notesType;
        private String notesContent;
        private String notesStatus;
        private String notesFile;
        /**
         * A primitive long, so a note with no create time set reads as 0 rather than null.
         */
        private long createTime;
        /**
         * remindTime, circulation and userId have setters but no getters in this class, so its own
         * code never reads them back.
         */
        private String remindTime;
        private String circulation;
        /**
         * Declared as Integer here but as String in NoteAlertBean, so copying a user id between
         * the two needs an explicit conversion, and a null Integer cannot be unboxed.
         */
        private Integer userId;

        public String getNotesId() {
            return notesId;
        }

        public void setNotesId(String notesId) {
            this.notesId = notesId;
        }

        public String getNotesType() {
            return notesType;
        }

        public void setNotesType(String notesType) {
            this.notesType = notesType;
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

        public String getNotesFile() {
            return notesFile;
        }

        public void setNotesFile(String notesFile) {
            this.notesFile = notesFile;
        }

        public long getCreateTime() {
            return createTime;
        }

        public void setCreateTime(long createTime) {
            this.createTime = createTime;
        }

        public void setRemindTime(String remindTime) {
            this.remindTime = remindTime;
        }

        public void setCirculation(String circulation) {
            this.circulation = circulation;
        }

        public void setUserId(Integer userId) {
            this.userId = userId;
        }
    }
}
