/*
 * Holds notesId as a String, unlike the int notesId in NoteDeleteItemParam; null until set.
 */
package com.mibelix.problem.net.bean.request;

import com.mibelix.problem.net.bean.ParamsBean;

public class NoteDownLoadAudioFileParam extends ParamsBean {

    private String notesId;

    public String getNotesId() {
        return notesId;
    }

    public void setNotesId(String notesId) {
        this.notesId = notesId;
    }
}
