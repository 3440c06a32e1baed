/*
 * Dialog callback that runs once the user confirms. It removes the chosen document from the
 * activity's list and refreshes the adapter so that the row disappears.
 */
package com.mibelix.problem.activity;

import com.mibelix.problem.bean.DocBean;
import com.mibelix.problem.view.BaseDialog;

final class DeleteConfirmListener implements BaseDialog.CategoryCallback{
	final DeleteClickListener deleteListener;
	final DocBean doc;
	DeleteConfirmListener(DeleteClickListener deleteListener, DocBean doc) {
		this.deleteListener = deleteListener;
		this.doc = doc;
	}
	@Override public void onConfirmed() {
		deleteListener.activity.docs.remove(doc);
		deleteListener.activity.adapter.notifyDataSetChanged();
	}
 }
