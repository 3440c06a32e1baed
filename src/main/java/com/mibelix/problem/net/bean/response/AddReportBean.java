/*
 * Carries a single report_id string on top of the fields inherited from BaseBean.
 */
package com.mibelix.problem.net.bean.response;

import com.mibelix.problem.net.bean.BaseBean;

public class AddReportBean extends BaseBean{
	
	private String report_id;

	public String getReport_id() {
		return report_id;
	}

	public void setReport_id(String report_id) {
		this.report_id = report_id;
	}
	
	
}
