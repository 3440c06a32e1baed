/*
 * Holds one employee record as eleven String properties on top of BaseBean. Each getter and setter
 * stores or returns its value unchanged, with no validation or defaults, so any property never set
 * reads as null. Besides being filled field by field, instances are also assembled by
 * TaskBean.getCanyuEmployeeList, which copies values across from each CanYuBean.
 */
package com.mibelix.problem.net.bean.response;

import com.mibelix.problem.net.bean.BaseBean;

public class EmployeeBean extends BaseBean{
	private String company_id;
	private String depart_id;
	private String employee_id;
	private String employee_name;
	private String mobilephone;
	private String position_title;
	private String customer_type;
	private String headimg;
	/**
	 * Kept as a String rather than a boolean, so callers must compare its text to test it.
	 */
	private String admin;
	private String current_msg_id;
	/**
	 * Separate from mobilephone; each has its own accessors, and neither is derived from the other
	 * in this class.
	 */
	private String telephone;
	public String getCompany_id() {
		return company_id;
	}
	public void setCompany_id(String company_id) {
		this.company_id = company_id;
	}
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
	public String getEmployee_name() {
		return employee_name;
	}
	public void setEmployee_name(String employee_name) {
		this.employee_name = employee_name;
	}
	public String getMobilephone() {
		return mobilephone;
	}
	public void setMobilephone(String mobilephone) {
		this.mobilephone = mobilephone;
	}
	public String getPosition_title() {
		return position_title;
	}
	public void setPosition_title(String position_title) {
		this.position_title = position_title;
	}
	public String getCustomer_type() {
		return customer_type;
	}
	public void setCustomer_type(String customer_type) {
		this.customer_type = customer_type;
	}
	public String getHeadimg() {
		return headimg;
	}
	public void setHeadimg(String headimg) {
		this.headimg = headimg;
	}
	public String getAdmin() {
		return admin;
	}
	public void setAdmin(String admin) {
		this.admin = admin;
	}
	public String getCurrent_msg_id() {
		return current_msg_id;
	}
	public void setCurrent_msg_id(String current_msg_id) {
		this.current_msg_id = current_msg_id;
	}
	public String getTelephone() {
		return telephone;
	}
	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}
	
	
	
}
