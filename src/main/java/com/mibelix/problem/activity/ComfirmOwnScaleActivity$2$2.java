package com.mibelix.problem.activity;

import com.mibelix.problem.net.Event;
import com.mibelix.problem.net.HttpUtils;
import com.mibelix.problem.net.MyResponseHandler;
import com.mibelix.problem.net.bean.response.EmptyBaseBean;
import com.mibelix.problem.utils.CommonUtils;
import com.mibelix.problem.utils.RequestJsonBuilder;

/**
 * Second step for Manager1 and Depart2: after the employee is put in the login user's department,
 * the selected departments are linked as related ones.
 */
final class ComfirmOwnScaleActivity$2$2 extends MyResponseHandler<EmptyBaseBean> {
	final ComfirmOwnScaleActivity$2 listener;
	
	ComfirmOwnScaleActivity$2$2(ComfirmOwnScaleActivity$2 listener, EmptyBaseBean bean, BaseActivity baseActivity) {
		super(bean, true, baseActivity);
		this.listener = listener;
	}

	@Override
	protected final void onEvent(Event event) {
		if (event.isSuccess()) {
			// selected department ids joined with '|'
			String departids = "";
			for (String string : this.listener.activity.selectedDepartIds) {
				departids += string + "|";
			}
			if (departids.length()>1) {
				departids = departids.substring(0, departids.length()-1);
			}

			HttpUtils.getInstance().post(true, this.listener.activity.getApplicationContext(), "https://api.example/gs/biz/employee/setRelatedDapart",
					RequestJsonBuilder.getInstance(this.listener.activity.getApplicationContext()).buildRelateEmployeeJson(this.listener.activity.employeeId, departids),
					new ComfirmOwnScaleActivity$2$2$1(this, new EmptyBaseBean(), this.listener.activity));
		} else {
			CommonUtils.showEventMessage(event);
		}
	}
}
