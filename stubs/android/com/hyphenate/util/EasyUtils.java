// Stand-in for the Hyphenate 3.x chat SDK EasyUtils (AAR-only): tells whether an activity is alone in its task.
package com.hyphenate.util;

import android.app.Activity;
import android.content.Context;

public final class EasyUtils {
    private EasyUtils() {
    }

    /** True when {@code context} is an activity at the root of its task, i.e. nothing lies below it. */
    public static boolean isSingleActivity(Context context) {
        return context instanceof Activity && ((Activity) context).isTaskRoot();
    }
}
