package com.mibelix.problem.activity;

import android.content.Intent;

import com.mibelix.problem.bean.PositionType;
import com.mibelix.problem.net.Event;
import com.mibelix.problem.net.MyResponseHandler;
import com.mibelix.problem.net.bean.response.EmptyBaseBean;
import com.mibelix.problem.net.bean.response.LoginBean;
import com.mibelix.problem.utils.CommonUtils;
import com.mibelix.problem.utils.PreferenceUtils;

/**
 * Same as the manager handler, but it records the DepartMent position in the cached login user.
 */
final class ComfirmRoleActivity$3$2 extends MyResponseHandler<EmptyBaseBean> {
	final ComfirmRoleActivity$3 listener;

	ComfirmRoleActivity$3$2(ComfirmRoleActivity$3 listener, EmptyBaseBean bean, BaseActivity baseActivity) {
		super(bean, true, baseActivity);
		this.listener = listener;
	}

	@Override
	protected final void onEvent(Event event) {
		if (event.isSuccess()) {
			
			LoginBean temp = PreferenceUtils.getObject(this.listener.activity.getApplicationContext(), "KEY_LOGIN_USER", LoginBean.class);
			temp.setPosition(PositionType.DepartMent.getType());
			PreferenceUtils.putObject(this.listener.activity.getApplicationContext(), "KEY_LOGIN_USER", temp);
			Intent intent = new Intent(this.listener.activity, AddDepartmentActivity.class);
			intent.putExtra("key_adddepartmentactivity_comId", this.listener.activity.companyId);
			intent.putExtra("key_adddepartmentactivity_mode", this.listener.activity.roleType);
			intent.putExtra("key_adddepartmentactivity_userid", this.listener.activity.userId);
			this.listener.activity.startActivity(intent);
			this.listener.activity.finish();
		}else {
			CommonUtils.showEventMessage(event);
		}
		
	}
}
