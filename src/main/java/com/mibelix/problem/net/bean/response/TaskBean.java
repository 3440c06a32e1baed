/*
 * Holds one task record: string fields, an owner object and two lists, canyu of CanYuBean and
 * relate_docs of DocBean. Four helpers flatten those lists into single strings, with names joined
 * by commas and ids joined by pipes, and a fifth turns canyu into a new ArrayList of EmployeeBean.
 * All five read the lists at call time, so the setters must run first; a null list yields an empty
 * string or an empty list rather than an exception.
 */
package com.mibelix.problem.net.bean.response;

import com.mibelix.problem.bean.CanYuBean;
import com.mibelix.problem.bean.DocBean;
import com.mibelix.problem.bean.OwerBean;
import com.mibelix.problem.net.bean.BaseBean;

import java.util.ArrayList;
import java.util.List;

public class TaskBean extends BaseBean{
	
	private String task_time_week_str;
	
	private String unMsg;
	
	/**
	 * May be null; every helper that walks this list checks for null first.
	 */
	private List<CanYuBean> canyu;
	
	private String canyu_id;
	
	private String employee_id;

	private String finish_time;
	
	private String huanxin_id;
	
	private String obj_id;
	
	private String obj_time_type;
	
	private String obj_title;
	
	private OwerBean owner;
	
	private String owner_id;
	
	private String processmap_id;
	
	private String progress;
	
	private String start_time;
	
	private String task_detail;
	
	private String task_id;
	
	private String task_name;
	
	private String task_time;
	
	private String task_type;
	
	/**
	 * May also be null; getDocName and getDocId both treat null as no documents.
	 */
	private List<DocBean> relate_docs;
	
	public String getTask_time_week_str() {
		return task_time_week_str;
	}
	public void setTask_time_week_str(String task_time_week_str) {
		this.task_time_week_str = task_time_week_str;
	}
	public String getUnMsg() {
		return unMsg;
	}
	public void setUnMsg(String unMsg) {
		this.unMsg = unMsg;
	}
	public List<CanYuBean> getCanyu() {
		return canyu;
	}
	public void setCanyu(List<CanYuBean> canyu) {
		this.canyu = canyu;
	}
	public String getCanyu_id() {
		return canyu_id;
	}
	public void setCanyu_id(String canyu_id) {
		this.canyu_id = canyu_id;
	}
	public String getEmployee_id() {
		return employee_id;
	}
	public void setEmployee_id(String employee_id) {
		this.employee_id = employee_id;
	}
	public String getFinish_time() {
		return finish_time;
	}
	public void setFinish_time(String finish_time) {
		this.finish_time = finish_time;
	}
	public String getHuanxin_id() {
		return huanxin_id;
	}
	public void setHuanxin_id(String huanxin_id) {
		this.huanxin_id = huanxin_id;
	}
	public String getObj_id() {
		return obj_id;
	}
	public void setObj_id(String obj_id) {
		this.obj_id = obj_id;
	}
	public String getObj_time_type() {
		return obj_time_type;
	}
	public void setObj_time_type(String obj_time_type) {
		this.obj_time_type = obj_time_type;
	}
	public String getObj_title() {
		return obj_title;
	}
	public void setObj_title(String obj_title) {
		this.obj_title = obj_title;
	}
	public OwerBean getOwner() {
		return owner;
	}
	public void setOwner(OwerBean owner) {
		this.owner = owner;
	}
	public String getOwner_id() {
		return owner_id;
	}
	public void setOwner_id(String owner_id) {
		this.owner_id = owner_id;
	}
	public String getProcessmap_id() {
		return processmap_id;
	}
	public void setProcessmap_id(String processmap_id) {
		this.processmap_id = processmap_id;
	}
	public String getProgress() {
		return progress;
	}
	public void setProgress(String progress) {
		this.progress = progress;
	}
	public String getStart_time() {
		return start_time;
	}
	public void setStart_time(String start_time) {
		this.start_time = start_time;
	}
	public String getTask_detail() {
		return task_detail;
	}
	public void setTask_detail(String task_detail) {
		this.task_detail = task_detail;
	}
	public String getTask_id() {
		return task_id;
	}
	public void setTask_id(String task_id) {
		this.task_id = task_id;
	}
	public String getTask_name() {
		return task_name;
	}
	public void setTask_name(String task_name) {
		this.task_name = task_name;
	}
	public String getTask_time() {
		return task_time;
	}
	public void setTask_time(String task_time) {
		this.task_time = task_time;
	}
	public String getTask_type() {
		return task_type;
	}
	public void setTask_type(String task_type) {
		this.task_type = task_type;
	}
	public List<DocBean> getRelate_docs() {
		return relate_docs;
	}
	public void setRelate_docs(List<DocBean> relate_docs) {
		this.relate_docs = relate_docs;
	}
	
	/**
	 * Appends each participant's employee_name followed by a comma, then drops the final comma:
	 * names A and B give "A,B," and then "A,B". An empty list leaves the builder empty, which
	 * skips the trim and returns "". A null name is appended as the text null.
	 */
	public String getCanYuName(){
		if(canyu==null){
			return "";
		}
		StringBuilder builder=new StringBuilder();
		for(CanYuBean bean:canyu){
			builder.append(bean.getEmployee_name());
			builder.append(",");
		}
		// Only the one separator added last is removed; a comma inside a name is kept.
		if(builder.toString().endsWith(",")){
			return builder.toString().substring(0,builder.toString().length()-1);
		}
		return builder.toString();
	}
	/**
	 * Follows the same pattern as getCanYuName but over employee_id with a pipe, so ids 7 and 9
	 * give "7|9".
	 */
	public String getCanYuID(){
		if(canyu==null){
			return "";
		}
		StringBuilder builder=new StringBuilder();
		for(CanYuBean bean:canyu){
			builder.append(bean.getEmployee_id());
			builder.append("|");
		}
		if(builder.toString().endsWith("|")){
			return builder.toString().substring(0,builder.toString().length()-1);
		}
		return builder.toString();
	}
	
	/**
	 * Comma-joins each document's doc_name the way getCanYuName joins names; a null list and an
	 * empty list both return an empty string.
	 */
	public String getDocName(){
		if(relate_docs==null){
			return "";
		}
		StringBuilder builder=new StringBuilder();
		for(DocBean bean:relate_docs){
			builder.append(bean.getDoc_name());
			builder.append(",");
		}
		if(builder.toString().endsWith(",")){
			return builder.toString().substring(0,builder.toString().length()-1);
		}
		return builder.toString();
	}
	
	/**
	 * Pipe-joins doc_id values; ids 3 and 5 give "3|5|", trimmed to "3|5", matching the separator
	 * getCanYuID uses.
	 */
	public String getDocId(){
		if(relate_docs==null){
			return "";
		}
		StringBuilder builder=new StringBuilder();
		for(DocBean bean:relate_docs){
			builder.append(bean.getDoc_id());
			builder.append("|");
		}
		if(builder.toString().endsWith("|")){
			return builder.toString().substring(0,builder.toString().length()-1);
		}
		return builder.toString();
	}
	/**
	 * Returns a fresh list on each call, never null, and it is empty when canyu is null. Each
	 * CanYuBean becomes a new EmployeeBean, so changing the returned objects does not touch canyu.
	 */
	public ArrayList<EmployeeBean> getCanyuEmployeeList(){
		ArrayList<EmployeeBean> list=new ArrayList<EmployeeBean>();
		if(canyu==null){
			return list;
		}
		for(CanYuBean bean:canyu){
			// Only the values copied below are set; any other EmployeeBean property stays null.
			EmployeeBean employee=new EmployeeBean();
			employee.setAdmin(bean.getAdmin());
			employee.setCompany_id(bean.getCompany_id());
			employee.setCurrent_msg_id(bean.getCurrent_msg_id());
			employee.setCustomer_type(bean.getCustomer_type());
			employee.setDepart_id(bean.getDepart_id());
			employee.setEmployee_id(bean.getEmployee_id());
			employee.setEmployee_name(bean.getEmployee_name());
			employee.setMobilephone(bean.getMobilephone());
			employee.setPosition_title(bean.getPosition_title());
			employee.setTelephone(bean.getMobilephone());
			list.add(employee);
		}
		return list;
	}
	
	
	
}
