package com.mibelix.problem.activity;

import com.mibelix.problem.net.Event;
import com.mibelix.problem.net.MyResponseHandler;
import com.mibelix.problem.net.bean.response.EmptyBaseBean;
import com.mibelix.problem.utils.CommonUtils;

/**
 * Final step for Manager2 and Depart3 after the department is set: on success it confirms the
 * invite and closes the screen.
 */
final class ComfirmOwnScaleActivity$2$1$2 extends MyResponseHandler<EmptyBaseBean> {
	final ComfirmOwnScaleActivity$2$1 departHandler;

	ComfirmOwnScaleActivity$2$1$2(ComfirmOwnScaleActivity$2$1 departHandler, EmptyBaseBean bean, BaseActivity baseActivity) {
		super(bean, true, baseActivity);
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
