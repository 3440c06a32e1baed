package com.mibelix.problem.activity;

import com.mibelix.problem.bean.ContactType;
import com.mibelix.problem.bean.PositionType;
import com.mibelix.problem.net.Event;
import com.mibelix.problem.net.HttpUtils;
import com.mibelix.problem.net.MyResponseHandler;
import com.mibelix.problem.net.bean.response.EmptyBaseBean;
import com.mibelix.problem.utils.CommonUtils;
import com.mibelix.problem.utils.RequestJsonBuilder;

/**
 * Second step of the invite: once setDepart succeeds, it sets the employee's position according to
 * contactType.
 */
final class ComfirmOwnScaleActivity$2$1 extends MyResponseHandler<EmptyBaseBean> {
	final ComfirmOwnScaleActivity$2 listener;

	ComfirmOwnScaleActivity$2$1(ComfirmOwnScaleActivity$2 listener, EmptyBaseBean bean, BaseActivity baseActivity) {
		super(bean, true, baseActivity);
		this.listener = listener;
	}

	@Override
	protected final void onEvent(Event event) {
		if (event.isSuccess()) {
			// Manager3 and Depart4 give the employee the Employee position, while Manager2 and
			// Depart3 give the DepartMent position. These two checks are separate ifs, but the
			// types never overlap, so at most one request is sent.
			if (this.listener.activity.contactType.equals(ContactType.Manager3.getType())
					|| this.listener.activity.contactType.equals(ContactType.Depart4.getType())) {
				HttpUtils.getInstance().post(true, this.listener.activity.context, "https://api.example/gs/biz/employee/setPosition",
						RequestJsonBuilder.getInstance(MibelixApplication.appContext).buildSetPositionJson(this.listener.activity.employeeId, PositionType.Employee.getType()),
						new ComfirmOwnScaleActivity$2$1$1(this, new EmptyBaseBean(), this.listener.activity));
			} 
			if (this.listener.activity.contactType.equals(ContactType.Manager2.getType())
					|| this.listener.activity.contactType.equals(ContactType.Depart3.getType())) {
				HttpUtils.getInstance().post(true, this.listener.activity.context, "https://api.example/gs/biz/employee/setPosition",
						RequestJsonBuilder.getInstance(MibelixApplication.appContext).buildSetPositionJson(this.listener.activity.employeeId, PositionType.DepartMent.getType()),
						new ComfirmOwnScaleActivity$2$1$2(this, new EmptyBaseBean(), this.listener.activity));
			}															
		} else {
			CommonUtils.showEventMessage(event);
		}
		
	}
}
