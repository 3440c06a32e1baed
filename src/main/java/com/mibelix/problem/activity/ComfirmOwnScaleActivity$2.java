package com.mibelix.problem.activity;

import android.text.TextUtils;
import android.view.View;

import com.mibelix.problem.bean.ContactType;
import com.mibelix.problem.net.HttpUtils;
import com.mibelix.problem.net.bean.response.EmptyBaseBean;
import com.mibelix.problem.utils.CommonUtils;
import com.mibelix.problem.utils.RequestJsonBuilder;

/**
 * Confirm button: it validates the input, then starts the request chain that matches contactType.
 */
final class ComfirmOwnScaleActivity$2 implements View.OnClickListener {
	final ComfirmOwnScaleActivity activity;
	
	ComfirmOwnScaleActivity$2(ComfirmOwnScaleActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		System.out.println(this.activity.employeeId);
		System.out.println(this.activity.selectedDepartIds.size());
		// An empty selection is rejected for every type, even the ones that send the login user's
		// department instead.
		if (TextUtils.isEmpty(this.activity.employeeId) || this.activity.selectedDepartIds.size() <= 0) {
			CommonUtils.showToast("数据有误");
		} else {
			// Only the first selected id is sent, although a multi-select tree may return several.
			if (this.activity.contactType.equals(ContactType.Manager3.getType())
					|| this.activity.contactType.equals(ContactType.Manager2.getType())
					|| this.activity.contactType.equals(ContactType.Depart3.getType())
					|| this.activity.contactType.equals(ContactType.Depart4.getType())) {
				HttpUtils.getInstance().post(
						true,
						this.activity.context,
						"https://api.example/gs/biz/employee/setDepart",
						RequestJsonBuilder.getInstance(MibelixApplication.appContext).buildSetDepartJson(this.activity.employeeId,
								this.activity.selectedDepartIds.get(0)),
						new ComfirmOwnScaleActivity$2$1(this, new EmptyBaseBean(), this.activity));
			} 
			// These types put the employee in the login user's own department, and the selection
			// is sent later as related departments.
			if (this.activity.contactType.equals(ContactType.Manager1.getType()) 
					|| this.activity.contactType.equals(ContactType.Depart2.getType())) {
				
				HttpUtils.getInstance().post(
						true,
						activity.getApplicationContext(),
						"https://api.example/gs/biz/employee/setDepart",
						RequestJsonBuilder.getInstance(activity.getApplicationContext()).buildSetDepartJson(activity.employeeId,
								activity.loginUser.getDepartId()),
						new ComfirmOwnScaleActivity$2$2(this, new EmptyBaseBean(), activity));
			} 
		}
	}
}
