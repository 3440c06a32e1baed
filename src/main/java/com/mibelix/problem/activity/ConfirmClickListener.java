/*
 * Confirm-button handler: hands the activity's current document list back to the calling screen as
 * an OK result, including any deletions made on this screen, and then closes the list.
 */
package com.mibelix.problem.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

final class ConfirmClickListener implements View.OnClickListener{
	final WorldListActivity activity;
	ConfirmClickListener(WorldListActivity activity) {
		this.activity = activity;
	}
	@Override public void onClick(View v) {
		Intent intent = new Intent();
		intent.putExtra("key_WorldListActivity_result", activity.docs);
		activity.setResult(Activity.RESULT_OK,intent);
		activity.finish();
	}
 }
