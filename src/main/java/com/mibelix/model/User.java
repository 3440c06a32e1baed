/*
 * Parses user data from server JSON in two shapes: full User objects, each with its Role list, or
 * flat string maps of whatever keys an entry has. Both readers walk the "users" array and stop at
 * the first element that is not an object, returning the entries read so far. JSON errors are
 * printed, never thrown, so callers always get a list, possibly empty.
 */
package com.mibelix.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * User record parsed from server JSON, with the roles the user holds.
 */
public class User implements Serializable {

    private String userid;
    private String loginid;
    private String password;
    private String nickname;
    private int sex;
    private String position;
    private String email;
    private String mobilephone;
    /**
     * Starts empty, so a user parsed without a roles array still has an empty list, not null;
     * getRoles hands out this list itself.
     */
    private List<Role> roles = new ArrayList<Role>();

    /**
     * Reads the users of a company (the array "users"), each with its roles.
     */
    public static List<User> getModelsByJson2(JSONObject jsonObjects) {
        List<User> objs = new ArrayList<User>();
        try {
            // A missing "users" array yields an empty list.
            JSONArray ja = jsonObjects.getJSONArray("users");
            for (int i = 0; i < ja.length(); i++) {
                objs.add(getModelByJson(ja.getJSONObject(i)));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return objs;
    }

    /**
     * Reads the users of a process map (the array "users") as maps of their keys: login_id,
     * mobilephone, role_type.
     */
    public static List<HashMap<String, String>> getMapsByJson(JSONObject jsonObjects) {
        List<HashMap<String, String>> objs = new ArrayList<HashMap<String, String>>();
        try {
            JSONArray ja = jsonObjects.getJSONArray("users");
            for (int i = 0; i < ja.length(); i++) {
                JSONObject jo = ja.getJSONObject(i);
                HashMap<String, String> map = new HashMap<String, String>();
                // Every key of the entry is copied, not only the known ones, so the maps carry
                // whatever the server sends.
                Iterator<String> keys = jo.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    // Numbers and booleans come back as their text, e.g. 2 becomes "2".
                    map.put(key, jo.getString(key));
                }
                objs.add(map);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return objs;
    }

    public static User getModelByJson(JSONObject jsonObject) {
        User obj = new User();
        try {
            // userid and loginid are required: if loginid is missing, only userid is filled and
            // roles stay empty.
            obj.userid = jsonObject.getString("userid");
            obj.loginid = jsonObject.getString("loginid");
            // The rest use opt readers, so a missing key gives an empty string, or 0 for sex,
            // instead of stopping the parse; nickname is read from the key realnickname.
            obj.password = jsonObject.optString("password");
            obj.nickname = jsonObject.optString("realnickname");
            obj.sex = jsonObject.optInt("sex");
            obj.position = jsonObject.optString("position");
            obj.email = jsonObject.optString("email");
            obj.mobilephone = jsonObject.optString("mobilephone");
            JSONArray ja = jsonObject.optJSONArray("roles");
            // The null check lets users without roles through; a role entry without roletype ends
            // the loop, keeping the roles already added.
            for (int i = 0; ja != null && i < ja.length(); i++) {
                Role role = new Role();
                role.setRoletype(ja.getJSONObject(i).getString("roletype"));
                obj.roles.add(role);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj;
    }

    public String getUserid() {
        return userid;
    }

    public String getLoginid() {
        return loginid;
    }

    public String getPassword() {
        return password;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getMobilephone() {
        return mobilephone;
    }

    public void setMobilephone(String mobilephone) {
        this.mobilephone = mobilephone;
    }

    public List<Role> getRoles() {
        return roles;
    }
}
