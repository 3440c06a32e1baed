/*
 * Second step of the set-department chain. When the department request succeeds, it posts a
 * position update with the DepartMent type for the same employee and hands the reply to
 * SetDepartSuccessHandler. A failure shows the event message and ends the chain.
 */
package com.mibelix.problem.activity;

import com.mibelix.problem.bean.PositionType;
import com.mibelix.problem.net.Event;
import com.mibelix.problem.net.HttpUtils;
import com.mibelix.problem.net.MyResponseHandler;
import com.mibelix.problem.net.bean.response.EmptyBaseBean;
import com.mibelix.problem.utils.CommonUtils;
import com.mibelix.problem.utils.RequestJsonBuilder;

final class SetDepartResponseHandler extends MyResponseHandler<EmptyBaseBean>{
	final SetDepartClickListener clickListener;
	SetDepartResponseHandler(SetDepartClickListener clickListener,EmptyBaseBean object, BaseActivity activity) {
		super(object, true, activity);
		this.clickListener = clickListener;
	}
	@Override protected void onEvent(Event event) {
		if (event.isSuccess()) {
			// The activity is reached through the click listener, so eid is the same employee id
			// that the first request used.
			HttpUtils.getInstance().post(true,clickListener.activity.context,
					"https://service.example/gs/biz/employee/setPosition",
					RequestJsonBuilder.getInstance(MibelixApplication.appContext)
					.buildSetPositionJson(clickListener.activity.eid, PositionType.DepartMent.getType()),
					new SetDepartSuccessHandler(this,new EmptyBaseBean(),clickListener.activity));
		}else {
			CommonUtils.showEventMessage(event);
		}
	}
}
