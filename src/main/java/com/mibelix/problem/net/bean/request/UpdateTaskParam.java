/*
 * A write-only request bean that repeats every AddTaskParam field plus task_id, which names the
 * task to change. The two classes share no base, so any field added to one must also be added to
 * the other; all values are plain strings with no checks.
 */
package com.mibelix.problem.net.bean.request;

import com.mibelix.problem.net.bean.ParamsBean;

/**
 * Request to change a task; canyu_id and relate_docs are '|'-joined ids.
 */
public class UpdateTaskParam extends ParamsBean {
    private String task_id;
    private String owner_id;
    /**
     * Taken as one prebuilt string; this class does no joining or splitting itself.
     */
    private String canyu_id;
    private String task_name;
    private String task_detail;
    private String obj_id;
    private String obj_time_type;
    /**
     * Nothing checks that start_time comes before finish_time or that either one parses.
     */
    private String start_time;
    private String finish_time;
    private String processmap_id;
    private String relate_docs;

    public void setTask_id(String task_id) {
        this.task_id = task_id;
    }

    public void setOwner_id(String owner_id) {
        this.owner_id = owner_id;
    }

    public void setCanyu_id(String canyu_id) {
        this.canyu_id = canyu_id;
    }

    public void setTask_name(String task_name) {
        this.task_name = task_name;
    }

    public void setTask_detail(String task_detail) {
        this.task_detail = task_detail;
    }

    public void setObj_id(String obj_id) {
        this.obj_id = obj_id;
    }

    public void setObj_time_type(String obj_time_type) {
        this.obj_time_type = obj_time_type;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public void setFinish_time(String finish_time) {
        this.finish_time = finish_time;
    }

    public void setProcessmap_id(String processmap_id) {
        this.processmap_id = processmap_id;
    }

    public void setRelate_docs(String relate_docs) {
        this.relate_docs = relate_docs;
    }
}
