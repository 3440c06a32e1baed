// Stand-in for the EaseUI EaseCommonUtils (AAR-only): network check through ConnectivityManager.
package com.hyphenate.easeui.utils;

import android.content.Context;

import com.hyphenate.util.NetUtils;

public final class EaseCommonUtils {
    private EaseCommonUtils() {
    }

    public static boolean isNetWorkConnected(Context context) {
        return NetUtils.hasNetwork(context);
    }
}
