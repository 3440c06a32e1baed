/*
 * Checks whether any broadcast receiver on the device matches an intent, by querying
 * PackageManager with no flags.
 */
package com.mibelix.problem.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import java.util.List;

/**
 * @Description:intent相关辅助类
 */
public final class IntentUtils {

    /**
     * 检测系统中是否有指定的广播接收者
     */
    public static boolean hasBroadcastReceiver(Context context, Intent intent) {
        PackageManager manager = context.getPackageManager();
        List<ResolveInfo> list = manager.queryBroadcastReceivers(intent, 0);
        // A null result and an empty result both mean there is no receiver.
        return list != null && list.size() > 0;
    }

}
