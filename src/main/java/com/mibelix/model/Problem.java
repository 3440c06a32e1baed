/*
 * Models a Serializable problem record built from server JSON. getModelsByJson walks the problems
 * array and passes each element to getModelByJson, which copies four string fields into a new
 * Problem. The three remark fields and userid are not read from JSON and change only through their
 * setters.
 */
package com.mibelix.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Problem implements Serializable {

    private String problemid;
    private String createtime;
    private String problemname;
    private String state;
    private String remark1;
    private String remark2;
    private String remark3;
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
     * A missing or non-array problems key is caught and an empty list is returned. If reading an
     * element fails partway, the items parsed before it are kept.
     */
    public static List<Problem> getModelsByJson(JSONObject jsonObjects) {
        List<Problem> objs = new ArrayList<Problem>();
        JSONArray ja = null;
        try {
            ja = jsonObjects.getJSONArray("problems");
            for (int i = 0; i < ja.length(); i++) {
                JSONObject jo = (JSONObject) ja.get(i);
                // getModelByJson catches its own errors, so an element with missing keys is still
                // added with some fields null.
                Problem problem = getModelByJson(jo);
                objs.add(problem);

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return objs;
    }

    public static Problem getModelByJson(JSONObject jsonObject) {
        Problem obj = new Problem();
        try {
            // Keys are read in this order, and the first missing one skips the rest. With no
            // problemname key, problemid and createtime are set while problemname and state stay
            // null.
            obj.problemid = jsonObject.getString("problemid");
            obj.createtime = jsonObject.getString("createtime");
            obj.problemname = jsonObject.getString("problemname");
            obj.state = jsonObject.getString("state");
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

    public String getProblemname() {
        return problemname;
    }

    public void setProblemname(String problemname) {
        this.problemname = problemname;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

}
