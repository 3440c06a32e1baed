package com.mibelix.problem.activity;

import com.mibelix.problem.bean.ContactType;
import com.mibelix.problem.net.Event;
import com.mibelix.problem.net.MyResponseHandler;
import com.mibelix.problem.net.bean.response.DepartBean;
import com.mibelix.problem.utils.AppConstants;
import com.mibelix.problem.utils.CommonUtils;
import com.mibelix.problem.view.MultiNodeTreeView;

import java.util.ArrayList;

/**
 * Handles the department-tree fetch when nothing is cached: it fills the shared cache and then
 * builds the tree view.
 */
final class ComfirmOwnScaleActivity$3 extends MyResponseHandler<DepartBean> {
	final ComfirmOwnScaleActivity activity;

	ComfirmOwnScaleActivity$3(ComfirmOwnScaleActivity activity, DepartBean bean, BaseActivity baseActivity) {
		// Passes false where the other handlers pass true; what that flag does is decided by
		// MyResponseHandler.
		super(bean, false, baseActivity);
		this.activity = activity;
	}

	@Override
	protected final void onEvent(Event event) {
		if (event.isSuccess()) {
			ArrayList departList = (ArrayList) event.getReturnParamAtIndex(0);
			// A null list leaves both the cache and the view unset, with no message.
			if (departList != null) {
				AppConstants.nodeList = CommonUtils.departToNodes(departList);

				// As in onCreate, Manager3 and Depart4 get the full tree, and Manager2 and Depart3
				// get the subtree.
				if (this.activity.contactType.equals(ContactType.Manager3.getType())
						|| this.activity.contactType.equals(ContactType.Depart4.getType())) {
					this.activity.departNodes = AppConstants.nodeList;
					this.activity.selectView = new MultiNodeTreeView(this.activity, true);
				} else if (this.activity.contactType.equals(ContactType.Manager2.getType())
						|| this.activity.contactType.equals(ContactType.Depart3.getType())) {
					ComfirmOwnScaleActivity.addDepartChildrenOf(this.activity, this.activity.loginUser.getDepartId(), AppConstants.nodeList);
					this.activity.selectView = new MultiNodeTreeView(this.activity, true);
				} else if (this.activity.contactType.equals(ContactType.Manager1.getType())) {
					this.activity.departNodes = AppConstants.nodeList;
					this.activity.selectView = new MultiNodeTreeView(this.activity, false);
				} else if (this.activity.contactType.equals(ContactType.Depart2.getType())) {
					ComfirmOwnScaleActivity.addDepartChildrenOf(this.activity, this.activity.loginUser.getDepartId(), AppConstants.nodeList);
					this.activity.selectView = new MultiNodeTreeView(this.activity, false);
				}
				// An unmatched contactType leaves selectView null here as well, and the empty hint
				// is never shown on this path.
				this.activity.selectView.setCallback(this.activity.selectListener);
				this.activity.selectView.loadNodes(this.activity, this.activity.departNodes);
				this.activity.scaleLayout.addView(this.activity.selectView, this.activity.layoutParams);
			}
		} else {
			CommonUtils.showEventMessage(event);
		}
	}
}
