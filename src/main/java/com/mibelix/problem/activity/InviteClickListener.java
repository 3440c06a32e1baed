/*
 * Confirm handler for the invite mode of the department screen. It posts the employee's
 * department, and SetEmployeePositionHandler then sets the position before InviteSuccessHandler
 * closes the screen.
 */
package com.mibelix.problem.activity;

import android.view.View;

import com.mibelix.problem.net.HttpUtils;
import com.mibelix.problem.net.bean.response.EmptyBaseBean;
import com.mibelix.problem.utils.CommonUtils;
import com.mibelix.problem.utils.RequestJsonBuilder;

final class InviteClickListener implements View.OnClickListener{
	final YaoQingDepartmentActivity activity;
	InviteClickListener(YaoQingDepartmentActivity activity) {
		this.activity = activity;
	}
	@Override public void onClick(View v) {
		// 提交部门到服务器
		if (activity.selectedNodes != null && activity.selectedNodes.size() > 0) {
			// Only the first selected node's id is sent, so a multi-selection still assigns one
			// department. If nothing is selected, a toast appears and nothing is posted.
			HttpUtils.getInstance().post(true,activity.context,
					"https://service.example/gs/biz/employee/setDepart",
					RequestJsonBuilder.getInstance(MibelixApplication.appContext)
					.buildSetDepartJson(activity.eid, activity.selectedNodes.get(0).getCurId())
					, new SetEmployeePositionHandler(this,new EmptyBaseBean(),activity));
		}else {
			CommonUtils.showToast("请选择部门");
		}
	}
}
