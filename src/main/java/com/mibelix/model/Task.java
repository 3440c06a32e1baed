/*
 * Builds Task objects from server JSON, one per element of a reply's task array, keeping every
 * field as the string the server sent. Parsing never throws: errors are printed and whatever was
 * read so far is returned.
 */
package com.mibelix.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Task of a process map parsed from server JSON; state 0 not begun, 1 ready, 2 under way,
 * 3 in trouble, 4 done. groupid is the task's chat group, empty until one is made.
 */
public class Task implements Serializable {

    private String taskid;
    private String taskname;
    private String createtime;
    private String state;
    private String groupid;

    /**
     * Reads the array "tasks" of a reply.
     */
    public static List<Task> getModelsByJson(JSONObject jsonObjects) {
        List<Task> objs = new ArrayList<Task>();
        // A missing "tasks" gives an empty list; an element that is not an object ends the loop,
        // e.g. a bad third element yields two tasks.
        try {
            JSONArray ja = jsonObjects.getJSONArray("tasks");
            for (int i = 0; i < ja.length(); i++) {
                objs.add(getModelByJson(ja.getJSONObject(i)));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return objs;
    }

    public static Task getModelByJson(JSONObject jsonObject) {
        Task obj = new Task();
        // All five keys are required and read in order; a missing key leaves it and the later
        // fields null, e.g. no "state" leaves state and groupid null.
        try {
            obj.taskid = jsonObject.getString("taskid");
            obj.taskname = jsonObject.getString("taskname");
            obj.createtime = jsonObject.getString("createtime");
            obj.state = jsonObject.getString("state");
            obj.groupid = jsonObject.getString("groupid");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj;
    }

    public String getTaskid() {
        return taskid;
    }

    public String getTaskname() {
        return taskname;
    }

    public String getCreatetime() {
        return createtime;
    }

    public String getState() {
        return state;
    }

    public String getGroupid() {
        return groupid;
    }
}
