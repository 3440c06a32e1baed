/*
 * Models a Serializable process map entry parsed from server JSON. Both getModelsByJson overloads
 * walk a JSON array and pass each element to getModelByJson, which copies eleven string fields
 * into a new Process. One overload reads the fixed key processMaps and the other a key the caller
 * supplies. userid is not read from JSON and is set only through setUserid. ToProcessAdapter
 * displays processmapname and createtime and sends processmapid when a row is deleted.
 */
package com.mibelix.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Process implements Serializable {

    private String problemid;
    private String createtime;
    private String state;
    private String processmapname;
    private String level;
    private String fuprocessmapid;
    private String processmapid;
	private String remark1;
    private String remark2;
    private String remark3;
    private String groupid;
    private String userid;

    public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getRemark1() {
        return remark1;
    }

    public void setRemark1(String remark1) {
        this.remark1 = remark1;
    }

    public String getRemark2() {
        return remark2;
    }

    public void setRemark2(String remark2) {
        this.remark2 = remark2;
    }

    public String getRemark3() {
        return remark3;
    }

    public void setRemark3(String remark3) {
        this.remark3 = remark3;
    }

    /**
     * A missing or non-array processMaps key is caught and gives an empty list. An error while
     * reading an element stops the loop and keeps the entries parsed before it.
     */
    public static List<Process> getModelsByJson(JSONObject jsonObjects) {
        List<Process> objs = new ArrayList<Process>();
        JSONArray ja = null;
        try {
            ja = jsonObjects.getJSONArray("processMaps");
            for (int i = 0; i < ja.length(); i++) {
                JSONObject jo = (JSONObject) ja.get(i);
                Process process = getModelByJson(jo);
                objs.add(process);

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return objs;
    }
    
    /**
     * Same walk as the overload above, but the array is looked up under name, so passing
     * processMaps gives the same result.
     */
    public static List<Process> getModelsByJson(JSONObject jsonObjects,String name) {
        List<Process> objs = new ArrayList<Process>();
        JSONArray ja = null;
        try {
            ja = jsonObjects.getJSONArray(name);
            for (int i = 0; i < ja.length(); i++) {
                JSONObject jo = (JSONObject) ja.get(i);
                // getModelByJson catches its own parse errors, so a partly filled Process is still
                // added here.
                Process process = getModelByJson(jo);
                objs.add(process);

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return objs;
    }

    /**
     * Fields are read in the listed order, and the first missing key skips the rest while the
     * object is still returned. If remark1 is absent, problemid, createtime and state are set, and
     * every later field stays null, including processmapid.
     */
    public static Process getModelByJson(JSONObject jsonObject) {
        Process obj = new Process();
        try {
            obj.problemid = jsonObject.getString("problemid");
            obj.createtime = jsonObject.getString("createtime");
            obj.state = jsonObject.getString("state");
            obj.remark1 = jsonObject.getString("remark1");
            obj.remark2 = jsonObject.getString("remark2");
            obj.remark3 = jsonObject.getString("remark3");
            obj.processmapname = jsonObject.getString("processmapname");
            obj.level = jsonObject.getString("level");
            obj.fuprocessmapid = jsonObject.getString("fuprocessmapid");
            obj.processmapid = jsonObject.getString("processmapid");
            obj.groupid = jsonObject.getString("groupid");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj;
    }

    public String getProblemid() {
        return problemid;
    }

    public void setProblemid(String problemid) {
        this.problemid = problemid;
    }

    public String getCreatetime() {
        return createtime;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getProcessmapname() {
        return processmapname;
    }

    public void setProcessmapname(String processmapname) {
        this.processmapname = processmapname;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getFuprocessmapid() {
        return fuprocessmapid;
    }

    public void setFuprocessmapid(String fuprocessmapid) {
        this.fuprocessmapid = fuprocessmapid;
    }

    public String getProcessmapid() {
        return processmapid;
    }

    public void setProcessmapid(String processmapid) {
        this.processmapid = processmapid;
    }

    public String getGroupid() {
        return groupid;
    }

    public void setGroupid(String groupid) {
        this.groupid = groupid;
    }

}
