/*
 * Static helpers over the default SharedPreferences. They cover a first-launch flag,
 * Gson-serialized objects, plain strings and a stored uuid. Every write uses commit(), so it
 * finishes writing before returning.
 */
package com.mibelix.problem.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.gson.Gson;

/**
 * 功能描述：偏好管理
 */
public final class PreferenceUtils {

    private static Gson gson = new Gson();

    public static void markFirstLaunchDone(Context context) {
        // isFirstLaunch defaults to true, so it reports a first launch until this has stored
        // false.
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putBoolean("app_first", false).commit();
    }
    public static boolean isFirstLaunch(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("app_first", true);
    }

    public static <T> void putObject(Context context, String key, T t) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        // Gson serializes the runtime fields of t. A generic container read back with a plain
        // Class loses its element types.
        String str = gson.toJson(t);
        sharedPreferences.edit().putString(key, str).commit();
    }

    public static <T> T getObject(Context context, String key, Class<T> classOfT) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        // A missing key gives null rather than an exception or an empty object.
        String str = sharedPreferences.getString(key, null);
        if (str != null) {
            return gson.fromJson(str, classOfT);
        } else {
            return null;
        }
    }

    public static void putString2(Context context, String key, String s) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, s).commit();
    }

    public static String getString2(Context context, String key) {
        // Returns null when the key was never written.
        return PreferenceManager.getDefaultSharedPreferences(context).getString(key, null);
    }


    public static void setUuid (Context context,String uuid){
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("uuid",uuid).commit();
    }

    public static String getUuid (Context context){
        // Falls back to an empty string when no uuid was stored.
        return PreferenceManager.getDefaultSharedPreferences(context).getString("uuid","");
    }

}
