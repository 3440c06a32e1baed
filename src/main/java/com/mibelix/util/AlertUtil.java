/*
 * Returns an AlertDialog builder with a fixed title and the given string as its message, for the
 * caller to finish and show.
 */
package com.mibelix.util;

import android.app.AlertDialog;
import android.content.Context;

public class AlertUtil {

	public static AlertDialog.Builder createBuilder(Context context,
			String message_id) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context)
				.setTitle("提示")
				.setMessage(message_id);
		return builder;
	}
}
