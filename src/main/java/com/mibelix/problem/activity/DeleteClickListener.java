/*
 * Delete handler for the document list adapter. It asks the user to confirm before a document is
 * removed, creates the activity's confirm dialog on first use and then reuses it.
 */
package com.mibelix.problem.activity;

import com.mibelix.problem.adapter.DocListAdapter;
import com.mibelix.problem.bean.DocBean;
import com.mibelix.problem.view.DeleteConfirmDialog;

final class DeleteClickListener implements DocListAdapter.OnDocDeleteListener{
	final WorldListActivity activity;
	DeleteClickListener(WorldListActivity activity) {
		this.activity = activity;
	}
	@Override public void onDelete(final DocBean doc) {
    	if (activity.confirmDialog == null) {
    		activity.confirmDialog = new DeleteConfirmDialog(activity,"确认删除该文档？");
		}
    	// The callback is replaced on every tap, so the shared dialog always acts on the document
    	// that was tapped last.
    	activity.confirmDialog.setCallback(new DeleteConfirmListener(DeleteClickListener.this,doc));
		activity.confirmDialog.show();
	}
 }
