/*
 * Pairs a boolean flag with one newItemNoteContentParam.NotesBean so the two travel together as a
 * single object; both can still be replaced through setters.
 */
package com.mibelix.problem.bean;

import com.mibelix.problem.net.bean.request.newItemNoteContentParam;

public class AlertSetEvent {
    private boolean set;
    private newItemNoteContentParam.NotesBean bean;

    public boolean isSet() {
        return set;
    }

    public void setSet(boolean set) {
        this.set = set;
    }

    public newItemNoteContentParam.NotesBean getBean() {
        return bean;
    }

    public void setBean(newItemNoteContentParam.NotesBean bean) {
        this.bean = bean;
    }

    /**
     * This is the only constructor, so whoever creates the object must supply both the flag and
     * the bean.
     */
    public AlertSetEvent(boolean set, newItemNoteContentParam.NotesBean bean) {
        this.set = set;
        this.bean = bean;
    }
}
