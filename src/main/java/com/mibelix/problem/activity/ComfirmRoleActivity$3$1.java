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
 * After the Manager position is saved on the server, it mirrors that position into the cached
 * login user so later screens read the new value.
 */
final class ComfirmRoleActivity$3$1 extends MyResponseHandler<EmptyBaseBean> {
	final ComfirmRoleActivity$3 listener;

	ComfirmRoleActivity$3$1(ComfirmRoleActivity$3 listener, EmptyBaseBean bean, BaseActivity baseActivity) {
		super(bean, true, baseActivity);
		this.listener = listener;
	}

	@Override
	protected final void onEvent(Event event) {
		if (event.isSuccess()) {
			
			// Assumes the login user was stored earlier; if nothing was stored and getObject
			// returns null, the next line throws.
			LoginBean temp = PreferenceUtils.getObject(this.listener.activity.getApplicationContext(), "KEY_LOGIN_USER", LoginBean.class);
			temp.setPosition(PositionType.Manager.getType());
			PreferenceUtils.putObject(this.listener.activity.getApplicationContext(), "KEY_LOGIN_USER", temp);
			Intent intent = new Intent(this.listener.activity, AddDepartmentActivity.class);
			intent.putExtra("key_adddepartmentactivity_comId", this.listener.activity.companyId);
			// The chosen roleType is passed on as the mode of the next screen.
			intent.putExtra("key_adddepartmentactivity_mode", this.listener.activity.roleType);
			intent.putExtra("key_adddepartmentactivity_userid", this.listener.activity.userId);
			this.listener.activity.startActivity(intent);
			// This screen is finished after the next one starts, so back cannot return here.
			this.listener.activity.finish();
		}else {
			CommonUtils.showEventMessage(event);
		}
		
	}
}
