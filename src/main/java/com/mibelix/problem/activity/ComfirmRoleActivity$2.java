package com.mibelix.problem.activity;

import android.view.View;

import com.mibelix.problem.bean.RoleType;

/**
 * Selects the department-manager role, and the two check marks are kept mutually exclusive.
 */
final class ComfirmRoleActivity$2 implements View.OnClickListener {
	final ComfirmRoleActivity activity;
	
	ComfirmRoleActivity$2(ComfirmRoleActivity activity) {
	this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		this.activity.managerCheck.setVisibility(View.GONE);
		this.activity.departmentCheck.setVisibility(View.VISIBLE);
		this.activity.roleType = RoleType.department.getType();
	}
}
