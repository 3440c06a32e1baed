/*
 * Confirm handler for the Depart3 mode. It posts the first selected department for the employee
 * eid. SetDepartResponseHandler then sets the position, and SetDepartSuccessHandler moves on to
 * RightActivity.
 */
package com.mibelix.problem.activity;

import android.view.View;

import com.mibelix.problem.net.HttpUtils;
import com.mibelix.problem.net.bean.response.EmptyBaseBean;
import com.mibelix.problem.utils.CommonUtils;
import com.mibelix.problem.utils.RequestJsonBuilder;

final class SetDepartClickListener implements View.OnClickListener{
	final YaoQingDepartmentActivity activity;
	SetDepartClickListener(YaoQingDepartmentActivity activity) {
		this.activity = activity;
	}
	@Override public void onClick(View v) {
		// 提交部门到服务器
		if (activity.selectedNodes != null && activity.selectedNodes.size() > 0) {
			// Only the first selected node's id is sent. With no selection, a toast asks for one
			// and nothing is posted.
			HttpUtils.getInstance().post(true,activity.context,
					"https://service.example/gs/biz/employee/setDepart",
					RequestJsonBuilder.getInstance(MibelixApplication.appContext)
					.buildSetDepartJson(activity.eid, activity.selectedNodes.get(0).getCurId())
					, new SetDepartResponseHandler(this,new EmptyBaseBean(),activity));
		}else {
			CommonUtils.showToast("请选择部门");
		}
	}
}
