/*
 * Second step of the related-department chain. If saving the related departments succeeds, it
 * posts a position update with the DepartMentCopy type for the same employee and passes the reply
 * to SetRelatedDepartSuccessHandler. Otherwise it shows the event's message and stops.
 */
package com.mibelix.problem.activity;

import com.mibelix.problem.bean.PositionType;
import com.mibelix.problem.net.Event;
import com.mibelix.problem.net.HttpUtils;
import com.mibelix.problem.net.MyResponseHandler;
import com.mibelix.problem.net.bean.response.EmptyBaseBean;
import com.mibelix.problem.utils.CommonUtils;
import com.mibelix.problem.utils.RequestJsonBuilder;

final class SetRelatedDepartResponseHandler extends MyResponseHandler<EmptyBaseBean>{
	final SetRelatedDepartClickListener clickListener;
	SetRelatedDepartResponseHandler(SetRelatedDepartClickListener clickListener,EmptyBaseBean object, BaseActivity activity) {
		super(object, true, activity);
		this.clickListener = clickListener;
	}
	@Override protected void onEvent(Event event) {
		if (event.isSuccess()) {
			// This post runs only after the first request succeeded, so a failed save never
			// changes the position.
			HttpUtils.getInstance().post(true,clickListener.activity.context,
					"https://service.example/gs/biz/employee/setPosition",
					RequestJsonBuilder.getInstance(MibelixApplication.appContext)
					.buildSetPositionJson(clickListener.activity.eid, PositionType.DepartMentCopy.getType()),
					new SetRelatedDepartSuccessHandler(this,new EmptyBaseBean(),clickListener.activity));
		}else {
			CommonUtils.showEventMessage(event);
		}
	}
}
