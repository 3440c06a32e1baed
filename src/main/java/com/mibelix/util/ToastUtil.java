/*
 * Shows a message as a short-duration toast in the given context.
 */
package com.mibelix.util;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {

	public static void show(String msg, Context context) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

}
