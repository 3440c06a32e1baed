/*
 * Update button handler: replaces the prompt with a progress dialog and starts the download.
 */
package com.mibelix.problem.support;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;

import com.mibelix.problem.R;

final class UpdateConfirmListener implements android.content.DialogInterface.OnClickListener{

	final UpdateChecker updateChecker;

	UpdateConfirmListener(UpdateChecker updateChecker) {
		this.updateChecker = updateChecker;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		// 显示下载对话框
		AlertDialog.Builder builder = new AlertDialog.Builder(updateChecker.context, R.style.dialog);
		builder.setTitle(R.string.soft_updating);
		final LayoutInflater inflater = LayoutInflater.from(updateChecker.context);
		View v = inflater.inflate(R.layout.softupdate_progress, null);
		// progressBar and progressDialog are stored on the checker before the thread starts, since
		// the handler moves that bar and the thread dismisses that dialog when it ends.
		updateChecker.progressBar = (ProgressBar) v.findViewById(R.id.update_progress);
		builder.setView(v);
		// 取消更新
		builder.setNegativeButton(R.string.soft_update_cancel,
				new UpdateCancelListener(updateChecker) );
		updateChecker.progressDialog = builder.create();
		updateChecker.progressDialog.show();
		// The download runs off the UI thread; the dialog's cancel button stops it through
		// UpdateCancelListener.
		updateChecker.new DownloadThread().start();
	}
}
