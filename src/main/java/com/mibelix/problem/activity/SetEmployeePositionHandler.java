/*
 * Middle step of the invite chain started by InviteClickListener. After the department request
 * succeeds, it posts a position update with the Employee type for the same eid, and
 * InviteSuccessHandler handles the reply. If the department request fails, the event message is
 * shown and the position is never sent.
 */
package com.mibelix.problem.activity;

import com.mibelix.problem.bean.PositionType;
import com.mibelix.problem.net.Event;
import com.mibelix.problem.net.HttpUtils;
import com.mibelix.problem.net.MyResponseHandler;
import com.mibelix.problem.net.bean.response.EmptyBaseBean;
import com.mibelix.problem.utils.CommonUtils;
import com.mibelix.problem.utils.RequestJsonBuilder;

final class SetEmployeePositionHandler extends MyResponseHandler<EmptyBaseBean>{
	final InviteClickListener clickListener;
	SetEmployeePositionHandler(InviteClickListener clickListener,EmptyBaseBean object, BaseActivity activity) {
		super(object, true, activity);
		this.clickListener = clickListener;
	}
	@Override protected void onEvent(Event event) {
		if (event.isSuccess()) {
			HttpUtils.getInstance().post(true,clickListener.activity.context,
					"https://service.example/gs/biz/employee/setPosition",
					RequestJsonBuilder.getInstance(MibelixApplication.appContext)
					.buildSetPositionJson(clickListener.activity.eid, PositionType.Employee.getType()),
					new InviteSuccessHandler(this,new EmptyBaseBean(),clickListener.activity));
		}else {
			CommonUtils.showEventMessage(event);
		}
	}
}
