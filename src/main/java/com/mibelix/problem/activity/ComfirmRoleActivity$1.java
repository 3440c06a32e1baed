package com.mibelix.problem.activity;

import android.view.View;

import com.mibelix.problem.bean.RoleType;

/**
 * Selects the manager role, and the two check marks are kept mutually exclusive.
 */
final class ComfirmRoleActivity$1 implements View.OnClickListener {
	final ComfirmRoleActivity activity;
	
	ComfirmRoleActivity$1(ComfirmRoleActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		this.activity.managerCheck.setVisibility(View.VISIBLE);
		this.activity.departmentCheck.setVisibility(View.GONE);
		this.activity.roleType = RoleType.Manager.getType();
	}
}
