/*
 * Last step of the invite chain. When the position request succeeds, it shows a toast and finishes
 * the department screen reached through the earlier handlers. A failure shows the event's message
 * and leaves the screen open.
 */
package com.mibelix.problem.activity;

import com.mibelix.problem.net.Event;
import com.mibelix.problem.net.MyResponseHandler;
import com.mibelix.problem.net.bean.response.EmptyBaseBean;
import com.mibelix.problem.utils.CommonUtils;

final class InviteSuccessHandler extends MyResponseHandler<EmptyBaseBean>{
	final SetEmployeePositionHandler handler;
	InviteSuccessHandler(SetEmployeePositionHandler handler,EmptyBaseBean object, BaseActivity activity) {
		super(object, true, activity);
		this.handler = handler;
	}
	@Override protected void onEvent(Event event) {
		if (event.isSuccess()) {
			CommonUtils.showToast("邀请成功");
			handler.clickListener.activity.finish();
		}else {
			CommonUtils.showEventMessage(event);
		}
	}
}
