/*
 * Last step of the set-department chain. Once the position update succeeds, it opens RightActivity
 * and finishes the department screen, so pressing back does not return to it. On failure, the
 * event message is shown and the screen stays.
 */
package com.mibelix.problem.activity;

import android.content.Intent;

import com.mibelix.problem.net.Event;
import com.mibelix.problem.net.MyResponseHandler;
import com.mibelix.problem.net.bean.response.EmptyBaseBean;
import com.mibelix.problem.utils.CommonUtils;

final class SetDepartSuccessHandler extends MyResponseHandler<EmptyBaseBean>{
	final SetDepartResponseHandler handler;
	SetDepartSuccessHandler(SetDepartResponseHandler handler,EmptyBaseBean object, BaseActivity activity) {
		super(object, true, activity);
		this.handler = handler;
	}
	@Override protected void onEvent(Event event) {
		if (event.isSuccess()) {
			Intent intent = new Intent(handler.clickListener.activity,RightActivity.class);
			handler.clickListener.activity.startActivity(intent);
			handler.clickListener.activity.finish();
		}else {
			CommonUtils.showEventMessage(event);
		}
	}
}
