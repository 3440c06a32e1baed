/*
 * Keeps one xUtils DbUtils object for the whole process behind a lazily built singleton.
 */
package com.mibelix.problem.db;

import android.content.Context;

import com.lidroid.xutils.DbUtils;

public class DbHelper {
    private DbUtils dbUtils;
    /**
     * Marked volatile so the double-checked read in getInstance cannot see a half-built object
     * from another thread.
     */
    private static volatile DbHelper instance;

    private DbHelper(Context context) {
        dbUtils = DbUtils.create(context);
    }

    public static DbHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (DbHelper.class) {
                if (instance == null) {
                    // Only the first caller's context is used, and later contexts are ignored.
                    // Passing the application context keeps the singleton from holding a
                    // short-lived context.
                    instance = new DbHelper(context.getApplicationContext());
                }
            }
        }

        return instance;
    }

    public final DbUtils getDbUtils() {
        return dbUtils;
    }
}
