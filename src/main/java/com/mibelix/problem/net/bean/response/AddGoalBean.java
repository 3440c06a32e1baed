/*
 * Carries a single obj_id string on top of the fields inherited from BaseBean.
 */
package com.mibelix.problem.net.bean.response;

import com.mibelix.problem.net.bean.BaseBean;

public class AddGoalBean extends BaseBean{

	private String obj_id;
	
	public String getObj_id() {
		return obj_id;
	}

	public void setObj_id(String obj_id) {
		this.obj_id = obj_id;
	}
	
}
