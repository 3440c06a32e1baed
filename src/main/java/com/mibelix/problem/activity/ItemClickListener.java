/*
 * Row click handler for the document list: it opens the tapped document's URL with whatever app
 * handles a view intent.
 */
package com.mibelix.problem.activity;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;

final class ItemClickListener implements AdapterView.OnItemClickListener{
	final WorldListActivity activity;
	ItemClickListener(WorldListActivity activity) {
		this.activity = activity;
		
	}
	@Override public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
			long arg3) {
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		// The row position indexes the activity's docs list, so the rows shown must stay in the
		// same order as that list.
		Uri uri = Uri.parse(activity.docs.get(arg2).getDoc_url());
		intent.setData(uri);
		activity.startActivity(intent);
	}
 }
