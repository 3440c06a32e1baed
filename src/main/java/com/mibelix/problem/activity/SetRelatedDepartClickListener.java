/*
 * Confirm handler for the Depart2 mode, where several departments may be chosen. It joins the ids
 * of all selected nodes with "|" and posts them as the employee's related departments.
 * SetRelatedDepartResponseHandler then continues the chain.
 */
package com.mibelix.problem.activity;

import android.view.View;

import com.mibelix.problem.bean.Node;
import com.mibelix.problem.net.HttpUtils;
import com.mibelix.problem.net.bean.response.EmptyBaseBean;
import com.mibelix.problem.utils.CommonUtils;
import com.mibelix.problem.utils.RequestJsonBuilder;

final class SetRelatedDepartClickListener implements View.OnClickListener{
	final YaoQingDepartmentActivity activity;
	SetRelatedDepartClickListener(YaoQingDepartmentActivity activity) {
		this.activity = activity;
	}
	@Override public void onClick(View v) {
		// 提交部门到服务器
		if (activity.selectedNodes != null && activity.selectedNodes.size() > 0) {
			// Builds "id1|id2|" from the selection; nodes with ids 5 and 8 give "5|8|", which the
			// trim below turns into "5|8".
			String did = "";
			for (Node node : activity.selectedNodes) {
				// 部门识别码1|部门识别码2|部门识别码3|
				did = did + node.getCurId() + "|";	
			}
			// Each appended id ends with "|", so dropping the last character removes the trailing
			// separator. A result only one character long is kept as is.
			if (did.length() > 1) {
				did = did.substring(0, did.length() - 1);
			}
			HttpUtils.getInstance().post(true, activity.getApplicationContext(),
					"https://service.example/gs/biz/employee/setRelatedDapart",
					RequestJsonBuilder.getInstance(activity.getApplicationContext())
					.buildRelateEmployeeJson(activity.eid, did)
					, new SetRelatedDepartResponseHandler(this,new EmptyBaseBean(),activity));
		}else {
			CommonUtils.showToast("请选择部门");
		}
	}
}
