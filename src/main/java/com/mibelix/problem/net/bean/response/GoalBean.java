/*
 * Holds one goal record as nine String properties on top of BaseBean, each exposed through a
 * getter and setter that pass the value through unchanged. The time fields (obj_duration_start,
 * obj_time, obj_time_type) and obj_cs_type are kept as raw text, so any parsing into dates or
 * codes is left to the caller. Unset properties read as null.
 */
package com.mibelix.problem.net.bean.response;

import com.mibelix.problem.net.bean.BaseBean;

public class GoalBean extends BaseBean{
	
	/**
	 * depart_id and employee_id are plain strings; nothing here ties them to an EmployeeBean.
	 */
	private String depart_id;
	
	private String employee_id;
	
	private String obj_cs_type;
	
	private String obj_detail;
	
	private String obj_duration_start;
	
	/**
	 * Shares its name with the single field that AddGoalBean carries.
	 */
	private String obj_id;
	
	private String obj_time;
	
	private String obj_time_type;
	
	private String title;

	public String getDepart_id() {
		return depart_id;
	}

	public void setDepart_id(String depart_id) {
		this.depart_id = depart_id;
	}

	public String getEmployee_id() {
		return employee_id;
	}

	public void setEmployee_id(String employee_id) {
		this.employee_id = employee_id;
	}

	public String getObj_cs_type() {
		return obj_cs_type;
	}

	public void setObj_cs_type(String obj_cs_type) {
		this.obj_cs_type = obj_cs_type;
	}

	public String getObj_detail() {
		return obj_detail;
	}

	public void setObj_detail(String obj_detail) {
		this.obj_detail = obj_detail;
	}

	public String getObj_duration_start() {
		return obj_duration_start;
	}

	public void setObj_duration_start(String obj_duration_start) {
		this.obj_duration_start = obj_duration_start;
	}

	public String getObj_id() {
		return obj_id;
	}

	public void setObj_id(String obj_id) {
		this.obj_id = obj_id;
	}

	public String getObj_time() {
		return obj_time;
	}

	public void setObj_time(String obj_time) {
		this.obj_time = obj_time;
	}

	public String getObj_time_type() {
		return obj_time_type;
	}

	public void setObj_time_type(String obj_time_type) {
		this.obj_time_type = obj_time_type;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
	
	
	
	
	
}
