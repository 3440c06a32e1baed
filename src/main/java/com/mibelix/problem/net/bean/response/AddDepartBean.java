/*
 * Carries a single depart_id string on top of whatever fields BaseBean already supplies.
 */
package com.mibelix.problem.net.bean.response;

import com.mibelix.problem.net.bean.BaseBean;

public class AddDepartBean extends BaseBean{
	
	private String depart_id;

	public String getDepart_id() {
		return depart_id;
	}

	public void setDepart_id(String depart_id) {
		this.depart_id = depart_id;
	}

	
	
}
