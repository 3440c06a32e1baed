/*
 * "Later" button: only closes the prompt and changes no state, so the next checkUpdate prompts
 * again.
 */
package com.mibelix.problem.support;

import android.content.DialogInterface;

final class UpdateLaterListener implements android.content.DialogInterface.OnClickListener{
	final UpdateChecker updateChecker;

	UpdateLaterListener(UpdateChecker updateChecker) {
		this.updateChecker = updateChecker;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
