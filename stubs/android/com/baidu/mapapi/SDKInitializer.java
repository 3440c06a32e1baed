// Stand-in for the Baidu map SDK SDKInitializer (AAR-only with native code, no map renderer here): remembers the application context; no init order is enforced.
package com.baidu.mapapi;

import android.content.Context;

public final class SDKInitializer {

    private static volatile Context appContext;

    private SDKInitializer() {
    }

    public static void initialize(Context context) {
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /** Context given to initialize, or null before that. */
    public static Context getContext() {
        return appContext;
    }
}
