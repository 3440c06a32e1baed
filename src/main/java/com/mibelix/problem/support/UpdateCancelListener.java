/*
 * Cancel button of the download dialog: closes it and sets the flag that DownloadThread checks
 * after each chunk, which ends the loop without installing.
 */
package com.mibelix.problem.support;

import android.content.DialogInterface;

final class UpdateCancelListener implements android.content.DialogInterface.OnClickListener{
	final UpdateChecker updateChecker;

	UpdateCancelListener(UpdateChecker updateChecker) {
		this.updateChecker = updateChecker;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {

		dialog.dismiss();
		updateChecker.cancelled=true;
	}
}
