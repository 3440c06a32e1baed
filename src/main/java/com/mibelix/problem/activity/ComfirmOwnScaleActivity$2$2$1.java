package com.mibelix.problem.activity;

import com.mibelix.problem.net.Event;
import com.mibelix.problem.net.MyResponseHandler;
import com.mibelix.problem.net.bean.response.EmptyBaseBean;
import com.mibelix.problem.utils.CommonUtils;

/**
 * Last step for Manager1 and Depart2: it closes the screen after the related departments are
 * saved.
 */
final class ComfirmOwnScaleActivity$2$2$1 extends MyResponseHandler<EmptyBaseBean> {
	final ComfirmOwnScaleActivity$2$2 departHandler;
	
	ComfirmOwnScaleActivity$2$2$1(ComfirmOwnScaleActivity$2$2 departHandler, EmptyBaseBean emptyBaseBean, BaseActivity baseActivity) {
		super(emptyBaseBean, true, baseActivity);
		this.departHandler = departHandler;
	}

	@Override
	protected final void onEvent(Event event) {
		if (event.isSuccess()) {
			CommonUtils.showToast("邀请成功");
			departHandler.listener.activity.finish();
		} else {
			CommonUtils.showEventMessage(event);
		}
	}
}
