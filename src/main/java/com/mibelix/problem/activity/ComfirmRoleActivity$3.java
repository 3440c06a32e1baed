package com.mibelix.problem.activity;

import android.text.TextUtils;
import android.view.View;

import com.mibelix.problem.bean.PositionType;
import com.mibelix.problem.bean.RoleType;
import com.mibelix.problem.net.HttpUtils;
import com.mibelix.problem.net.bean.response.EmptyBaseBean;
import com.mibelix.problem.utils.CommonUtils;
import com.mibelix.problem.utils.RequestJsonBuilder;

/**
 * Next button: it sends the position that matches the chosen role, and the server call has to
 * succeed before the local cache changes.
 */
final class ComfirmRoleActivity$3 implements View.OnClickListener {
	final ComfirmRoleActivity activity;

	ComfirmRoleActivity$3(ComfirmRoleActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		// TextUtils.isEmpty also covers a null roleType, which is its value before any row is
		// tapped.
		if (TextUtils.isEmpty(this.activity.roleType)) {
			CommonUtils.showToast("请选择职位");
		} else if(this.activity.roleType.equals(RoleType.Manager.getType())){
			HttpUtils.getInstance().post(
					true,
					this.activity.context,
					"https://api.example/gs/biz/employee/setPosition",
					RequestJsonBuilder.getInstance(MibelixApplication.appContext).buildSetPositionJson(this.activity.userId, PositionType.Manager.getType()),
					new ComfirmRoleActivity$3$1(this, new EmptyBaseBean(), this.activity));
		}else if (this.activity.roleType.equals(RoleType.department.getType())) {
			HttpUtils.getInstance().post(
					true,
					this.activity.context,
					"https://api.example/gs/biz/employee/setPosition",
					RequestJsonBuilder.getInstance(MibelixApplication.appContext).buildSetPositionJson(this.activity.userId, PositionType.DepartMent.getType()),
					new ComfirmRoleActivity$3$2(this, new EmptyBaseBean(), this.activity));
		}
	}
}
