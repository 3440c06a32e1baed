/*
 * Builds the JSON bodies for the app's server requests, one public build method per operation.
 * Most build methods fill a request parameter bean, put it under params of a new BaseRequest,
 * usually pass it through attachBaseInfo so the uuid saved in preferences goes under base, then
 * turn it into a JSONObject by serializing with Gson and parsing the text with org.json. All
 * builders share one lazily created instance that holds the first Context, one Gson and one date
 * formatter. Any exception inside a builder is printed and turned into a null return, so callers
 * must check for null before sending.
 */
package com.mibelix.problem.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.mibelix.problem.bean.BillType;
import com.mibelix.problem.bean.PingJiaTaskParam;
import com.mibelix.problem.bean.ProcessData;
import com.mibelix.problem.bean.QueryType;
import com.mibelix.problem.bean.TaskQuryType;
import com.mibelix.problem.bean.TimeType;
import com.mibelix.problem.net.BaseRequest;
import com.mibelix.problem.net.bean.QrybaseBean;
import com.mibelix.problem.net.bean.UUidBean;
import com.mibelix.problem.net.bean.request.AddCommentParam;
import com.mibelix.problem.net.bean.request.AddEmployeeParam;
import com.mibelix.problem.net.bean.request.AddGoalParam;
import com.mibelix.problem.net.bean.request.AddKpiParam;
import com.mibelix.problem.net.bean.request.AddProcessParam;
import com.mibelix.problem.net.bean.request.AddSignParamBean;
import com.mibelix.problem.net.bean.request.AddTaskParam;
import com.mibelix.problem.net.bean.request.AuthParam;
import com.mibelix.problem.net.bean.request.CategoryParam;
import com.mibelix.problem.net.bean.request.CreateGroupParam;
import com.mibelix.problem.net.bean.request.DeleteCategoryParam;
import com.mibelix.problem.net.bean.request.DeleteDepartParam;
import com.mibelix.problem.net.bean.request.DeleteEmployeeParam;
import com.mibelix.problem.net.bean.request.DeleteGoalParam;
import com.mibelix.problem.net.bean.request.DeleteKpiParam;
import com.mibelix.problem.net.bean.request.DeleteMessageParam;
import com.mibelix.problem.net.bean.request.DeleteTaskParam;
import com.mibelix.problem.net.bean.request.GenerateParam;
import com.mibelix.problem.net.bean.request.GetAllNoteParam;
import com.mibelix.problem.net.bean.request.GetMessagesListParam;
import com.mibelix.problem.net.bean.request.GetMessagesParam;
import com.mibelix.problem.net.bean.request.GetRelatedDepartParam;
import com.mibelix.problem.net.bean.request.KpiSetPercentParam;
import com.mibelix.problem.net.bean.request.ListCommentParam;
import com.mibelix.problem.net.bean.request.ListCompanyParam;
import com.mibelix.problem.net.bean.request.ListGoalParam;
import com.mibelix.problem.net.bean.request.ListKpiParam;
import com.mibelix.problem.net.bean.request.ListProcessParam;
import com.mibelix.problem.net.bean.request.LoginParam;
import com.mibelix.problem.net.bean.request.NoteContentUpdateParam;
import com.mibelix.problem.net.bean.request.NoteDeleteItemParam;
import com.mibelix.problem.net.bean.request.NotePersonRemindSettingParam;
import com.mibelix.problem.net.bean.request.NoteRemindSetParam;
import com.mibelix.problem.net.bean.request.NoteStateUpdateParam;
import com.mibelix.problem.net.bean.request.NotesAddParam;
import com.mibelix.problem.net.bean.request.RegisterParam;
import com.mibelix.problem.net.bean.request.RelateParam;
import com.mibelix.problem.net.bean.request.ReportAddParam;
import com.mibelix.problem.net.bean.request.ReportListParam;
import com.mibelix.problem.net.bean.request.ReportPingJiaParam;
import com.mibelix.problem.net.bean.request.ResetPwdParam;
import com.mibelix.problem.net.bean.request.SetDepartParam;
import com.mibelix.problem.net.bean.request.SetMessageReadParam;
import com.mibelix.problem.net.bean.request.SetPositionParam;
import com.mibelix.problem.net.bean.request.SignParamBean;
import com.mibelix.problem.net.bean.request.SignStateParamBean;
import com.mibelix.problem.net.bean.request.TaskQuryByGroupIdParam;
import com.mibelix.problem.net.bean.request.TaskQuryParam;
import com.mibelix.problem.net.bean.request.TaskSingleQueryParam;
import com.mibelix.problem.net.bean.request.UpdateCategoryParam;
import com.mibelix.problem.net.bean.request.UpdateCompanyParam;
import com.mibelix.problem.net.bean.request.UpdateDepartParam;
import com.mibelix.problem.net.bean.request.UpdateEmployeeParam;
import com.mibelix.problem.net.bean.request.UpdateGoalParam;
import com.mibelix.problem.net.bean.request.UpdateNoteItemOrder;
import com.mibelix.problem.net.bean.request.UpdateProcessParam;
import com.mibelix.problem.net.bean.request.UpdatePwdParam;
import com.mibelix.problem.net.bean.request.UpdateReportParam;
import com.mibelix.problem.net.bean.request.UpdateTaskParam;
import com.mibelix.problem.net.bean.request.ViewEmploeeParam;
import com.mibelix.problem.net.bean.request.ViewEmployeeParam;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stateless apart from the three fields, so one instance serves every screen; the only per-call
 * input besides the arguments is the uuid that attachBaseInfo reads from preferences at build
 * time.
 */
public final class RequestJsonBuilder {
	/**
	 * Kept only so attachBaseInfo can reach the preferences; it is set once by the constructor and
	 * never replaced, so it is the Context passed on the first getInstance call.
	 */
	private Context context;

	/**
	 * Private so the only way to obtain a builder is getInstance, which keeps a single shared
	 * instance.
	 */
	private RequestJsonBuilder(Context context) {
		this.context = context;

	}

	/**
	 * Created on the first getInstance call and then reused for the life of the process.
	 */
	private static RequestJsonBuilder instance;

	/**
	 * The context argument matters only on the first call; once instance is non-null, later calls
	 * return the existing builder and their context is not used.
	 */
	public static RequestJsonBuilder getInstance(Context context) {
		if (instance == null) {
			instance = new RequestJsonBuilder(context);
		}
		return instance;
	}

	/**
	 * 生成只带基础信息的请求json
	 * 
	 * @return
	 */
	public JSONObject buildBaseJson() {
		// Starts from an empty BaseRequest with no params, so the result holds at most the base
		// block with the stored uuid; if no uuid is saved, nothing is attached.
		BaseRequest base = attachBaseInfo(new BaseRequest());

		// gson is a field initialised when the instance is constructed, so it is already set here
		// even though its declaration appears further down the class.
		String baseString = gson.toJson(base);
		try {
			// The Gson string is reparsed because callers take an org.json JSONObject rather than
			// the bean or the raw string.
			JSONObject baseJSON = new JSONObject(baseString);
			return baseJSON;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Reached only when parsing failed; the null tells the caller that no request body could
		// be built.
		return null;
	}

	/**
	 * One Gson instance is shared by every builder; with Gson's default settings, null bean fields
	 * are left out of the output, so an unset parameter produces no key at all.
	 */
	private Gson gson = new Gson();
	/**
	 * Used only by buildUpdateGoalJson to turn epoch milliseconds into a day string such as
	 * 2020-03-05; it formats in the device's default time zone.
	 */
	private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

	/**
	 * 生成登录参数json
	 * 
	 * @param username
	 * @param password
	 * @return
	 */
	public JSONObject buildLoginJson(String username, String password) {
		// Sends only the credentials under params and never calls attachBaseInfo, so the request
		// carries no stored uuid, which fits a call made before a session exists.
		try {
			LoginParam param = new LoginParam();
			param.setUsername(username);
			param.setPassword(password);

			Log.i("url_request", "number: " + username);
			// The password is logged as a fixed mask, so the log shows that the field was sent but
			// not its value.
			Log.i("url_request", "pwd: ***");

			BaseRequest req = new BaseRequest();
			req.setParams(param);

			String baseString = gson.toJson(req);

			JSONObject jsonObject = new JSONObject(baseString);
			return jsonObject;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	// 注册
	public JSONObject buildRegisterJson(String phone_num,
			String verification_code, String username, String password,
			String company_name, String hy_type,String gm_type) {
		// Like login, registration skips attachBaseInfo, so no saved uuid is sent with the new
		// account details.
		try {
			RegisterParam param = new RegisterParam();
			param.setPhone_num(phone_num);
			param.setVerification_code(verification_code);
			param.setUsername(username);
			param.setPassword(password);
			param.setCompany_name(company_name);
			param.setHy_type(hy_type);
			param.setGm_type(gm_type);

			Log.i("url_request", "phone_num: " + phone_num);
			// The verification code and password are masked in the log, while the phone number,
			// username, company and type fields are logged as passed.
			Log.i("url_request", "verification_code: ***");
			Log.i("url_request", "username: " + username);
			Log.i("url_request", "password: ***");
			Log.i("url_request", "company_name: " + company_name);
			Log.i("url_request", "hy_type: " + hy_type);
			Log.i("url_request", "gm_type: " + gm_type);

			// A fresh BaseRequest is built per call, so no fields carry over from earlier
			// requests.
			BaseRequest request = new BaseRequest();
			request.setParams(param);
			String baseString = gson.toJson(request);

			JSONObject jsonObject = new JSONObject(baseString);
			return jsonObject;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Produces the same request shape as buildAddDepartJson: an UpdateDepartParam without
	 * depart_id, plus the stored uuid.
	 */
	public JSONObject buildAddDepartmentJson(String company_id,
			String depart_name, String parent_depart, String depart_type) {
		try {
			UpdateDepartParam param = new UpdateDepartParam();
			param.setCompany_id(company_id);
			param.setDepart_name(depart_name);
			param.setParent_depart(parent_depart);
			param.setDepat_type(depart_type);

			Log.i("url_request", "depart_type: " + depart_type);
			Log.i("url_request", "company_id: " + company_id);
			Log.i("url_request", "depart_name: " + depart_name);
			Log.i("url_request", "parent_depart: " + parent_depart);

			BaseRequest request = new BaseRequest();
			request.setParams(param);
			// attachBaseInfo sets base on the same object and returns it, so request and
			// requestWithBase refer to the same BaseRequest.
			BaseRequest requestWithBase = attachBaseInfo(request);

			String baseString = gson.toJson(requestWithBase);

			JSONObject jsonObject = new JSONObject(baseString);
			return jsonObject;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	// 重置密码
	public JSONObject buildResetPwdJson(String password, String phone_num,
			String verification_code) {
		// Password reset, like login and registration, builds its body without attachBaseInfo, so
		// it relies only on the phone number and verification code.
		try {
			ResetPwdParam param = new ResetPwdParam();
			param.setPassword(password);
			param.setPhone_num(phone_num);
			param.setVerification_code(verification_code);

			// Both secret fields are masked in the log; only the phone number appears in clear.
			Log.i("url_request", "password: ***");
			Log.i("url_request", "phone_num: " + phone_num);
			Log.i("url_request", "verification_code: ***");

			BaseRequest request = new BaseRequest();
			request.setParams(param);
			String baseString = gson.toJson(request);

			JSONObject jsonObject = new JSONObject(baseString);
			return jsonObject;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	// 设置职务
	public JSONObject buildSetPositionJson(String eid, String position) {
		// Assigns a position string to the employee with the given eid; both values are passed
		// through unchanged and the stored uuid is attached.
		try {
			SetPositionParam param = new SetPositionParam();
			param.setEid(eid);
			param.setPosition(position);

			Log.i("url_request", "eid: " + eid);
			Log.i("url_request", "position: " + position);

			BaseRequest request = new BaseRequest();
			request.setParams(param);
			BaseRequest requestWithBase = attachBaseInfo(request);

			String baseString = gson.toJson(requestWithBase);

			JSONObject jsonObject = new JSONObject(baseString);
			return jsonObject;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	// 设置部门
	public JSONObject buildSetDepartJson(String eid, String did) {
		// Moves the employee eid into department did; no validation happens here, so empty or null
		// ids reach the server as sent, or are left out by Gson when null.
		try {
			SetDepartParam param = new SetDepartParam();
			param.setEid(eid);
			param.setDid(did);

			Log.i("url_request", "eid: " + eid);
			Log.i("url_request", "did: " + did);

			BaseRequest request = new BaseRequest();
			request.setParams(param);
			BaseRequest requestWithBase = attachBaseInfo(request);

			String baseString = gson.toJson(requestWithBase);

			JSONObject jsonObject = new JSONObject(baseString);
			return jsonObject;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * The start date goes into obj_duration_start exactly as the caller gives it, whereas
	 * buildUpdateGoalJson receives milliseconds and formats them itself.
	 */
	public JSONObject buildAddGoalJson(String title, String objDetail,
			String objCsType, String objTimeType, String objDurationStart) {
		try {
			AddGoalParam param = new AddGoalParam();
			param.setTitle(title);
			param.setObj_cs_type(objCsType);
			param.setObj_detail(objDetail);
			param.setObj_time_type(objTimeType);
			param.setObj_duration_start(objDurationStart);

			Log.i("url_request", "title: " + title);
			Log.i("url_request", "obj_cs_type" + objCsType);
			Log.i("url_request", "obj_detail: " + objDetail);
			Log.i("url_request", "obj_time_type: " + objTimeType);
			Log.i("url_request", "obj_duration_start: " + objDurationStart);
			BaseRequest request = new BaseRequest();
			request.setParams(param);
			BaseRequest requestWithBase = attachBaseInfo(request);

			String baseString = gson.toJson(requestWithBase);

			JSONObject jsonObject = new JSONObject(baseString);
			return jsonObject;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Lists goals filtered by type, department, employee, time type and a start/end range, and
	 * asks for the first page only.
	 */
	public JSONObject buildListGoalJson(String objCsType, String departId,
			String eid, String objTimeType, String start_time, String end_time) {
		try {
			ListGoalParam param = new ListGoalParam();
			param.setObj_cs_type(objCsType);
			param.setDepart_id(departId);
			param.setEid(eid);
			param.setEnd_time(end_time);
			param.setObj_time_type(objTimeType);
			param.setStart_time(start_time);

			Log.i("url_request", "obj_cs_type: " + objCsType);
			Log.i("url_request", "depart_id:" + departId);
			Log.i("url_request", "eid: " + eid);
			Log.i("url_request", "obj_time_type: " + objTimeType);
			Log.i("url_request", "end_time: " + end_time);
			Log.i("url_request", "start_time: " + start_time);

			BaseRequest request = new BaseRequest();
			request.setParams(param);
			BaseRequest requestWithBase = attachBaseInfo(request);

			// The qrybase block carries paging; page is fixed to "1" and size comes from
			// AppConstants.pageSize, so later pages cannot be requested through this builder.
			QrybaseBean query = new QrybaseBean();
			query.setPage("1");
			// Appending "" converts the page size to text, for example a pageSize of 20 becomes
			// "20", because the QrybaseBean setters take strings.
			query.setSize(AppConstants.pageSize + "");
			requestWithBase.setQrybase(query);

			String baseString = gson.toJson(requestWithBase);

			JSONObject jsonObject = new JSONObject(baseString);
			return jsonObject;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Fetches comments attached to one object, identified by the pair of relate type and relate
	 * id.
	 */
	public JSONObject buildListCommentJson(String relateType, String relateId) {
		try {
			ListCommentParam param = new ListCommentParam();
			param.setRelate_id(relateId);
			param.setRelate_type(relateType);

			Log.i("url_request", "relate_id: " + relateId);
			Log.i("url_request", "relate_type:" + relateType);

			BaseRequest request = new BaseRequest();
			request.setParams(param);
			BaseRequest requestWithBase = attachBaseInfo(request);

			String baseString = gson.toJson(requestWithBase);

			JSONObject jsonObject = new JSONObject(baseString);
			return jsonObject;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Uses the same relate type and id pair as buildListCommentJson, plus the comment text, so a
	 * new comment lands on the object that the list call reads.
	 */
	public JSONObject buildAddCommentJson(String relateType, String relateId,
			String message) {
		try {
			AddCommentParam param = new AddCommentParam();
			param.setRelate_id(relateId);
			param.setRelate_type(relateType);
			param.setMessage(message);

			Log.i("url_request", "relate_id: " + relateId);
			Log.i("url_request", "relate_type:" + relateType);
			Log.i("url_request", "message:" + message);

			BaseRequest request = new BaseRequest();
			request.setParams(param);
			BaseRequest requestWithBase = attachBaseInfo(request);

			String baseString = gson.toJson(requestWithBase);

			JSONObject jsonObject = new JSONObject(baseString);
			return jsonObject;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Deleting a goal needs only its obj_id; the stored uuid is attached by attachBaseInfo.
	 */
	public JSONObject buildDeleteGoalJson(String objId) {
		try {
			DeleteGoalParam param = new DeleteGoalParam();
			param.setObj_id(objId);

			Log.i("url_request", "obj_id: " + objId);

			BaseRequest request = new BaseRequest();
			request.setParams(param);
			BaseRequest requestWithBase = attachBaseInfo(request);

			String baseString = gson.toJson(requestWithBase);

			JSONObject jsonObject = new JSONObject(baseString);
			return jsonObject;

		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * Unlike buildAddGoalJson, the start arrives as epoch milliseconds in text form and is turned
	 * into a day string before being sent.
	 */
	public JSONObject buildUpdateGoalJson(String objId, String title,
			String objDetail, String objCsType, String objTimeType,
			String durationStartMillis) {
		try {
			UpdateGoalParam param = new UpdateGoalParam();
			param.setObj_cs_type(objCsType);
			param.setObj_detail(objDetail);

			// Long.valueOf throws NumberFormatException for null or non-numeric text, which the
			// catch turns into a null result; for "0", a UTC device yields 1970-01-01 and a device
			// west of UTC yields 1969-12-31.
			String durationStart = dateFormat.format(new Date(Long
					.valueOf(durationStartMillis)));
			param.setObj_duration_start(durationStart);

			param.setObj_id(objId);
			param.setObj_time_type(objTimeType);
			param.setTitle(title);

			Log.i("url_request", "obj_cs_type: " + objCsType);
			Log.i("url_request", "obj_detail: " + objDetail);
			// The log shows the formatted day, not the milliseconds the caller passed.
			Log.i("url_request", "obj_duration_start: " + durationStart);
			Log.i("url_request", "obj_id: " + objId);
			Log.i("url_request", "obj_time_type: " + objTimeType);
			Log.i("url_request", "title: " + title);

			BaseRequest request = new BaseRequest();
			request.setParams(param);
			BaseRequest requestWithBase = attachBaseInfo(request);

			String baseString = gson.toJson(requestWithBase);

			JSONObject jsonObject = new JSONObject(baseString);
			return jsonObject;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Invites a person by name and phone number; both are logged in clear and sent with the stored
	 * uuid.
	 */
	public JSONObject buildAddEmployeeJson(String invite_name,
			String invite_phone) {
		try {
			AddEmployeeParam param = new AddEmployeeParam();
			param.setInvite_name(invite_name);
			param.setInvite_phone(invite_phone);

			Log.i("url_request", "invite_name: " + invite_name);
			Log.i("url_request", "invite_phone: " + invite_phone);
			BaseRequest request = new BaseRequest();
			request.setParams(param);
			BaseRequest requestWithBase = attachBaseInfo(request);

			String baseString = gson.toJson(requestWithBase);

			JSONObject jsonObject = new JSONObject(baseString);
			return jsonObject;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Links employee eid to the department given in relate_depart.
	 */
	public JSONObject buildRelateEmployeeJson(String eid, String relate_depart) {
		try {
			RelateParam param = new RelateParam();
			param.setEid(eid);
			param.setRelate_depart(relate_depart);

			Log.i("url_request", "eid: " + eid);
			Log.i("url_request", "relate_depart: " + relate_depart);

			BaseRequest request = new BaseRequest();
			request.setParams(param);
			BaseRequest requestWithBase = attachBaseInfo(request);

			String baseString = gson.toJson(requestWithBase);

			JSONObject jsonObject = new JSONObject(baseString);
			return jsonObject;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Queries the employees of department departId using the given qry_type; both go into a
	 * ViewEmploeeParam.
	 */
	public JSONObject buildViewEmployeeByTypeJson(String departId,
			String qry_type) {
		try {
			ViewEmploeeParam param = new ViewEmploeeParam();
			param.setDid(departId);
			param.setQry_type(qry_type);

			Log.i("url_request", "depart_id: " + departId);
			Log.i("url_request", "qry_type: " + qry_type);

			BaseRequest request = new BaseRequest();
			request.setParams(param);
			BaseRequest requestWithBase = attachBaseInfo(request);

			String baseString = gson.toJson(requestWithBase);

			JSONObject jsonObject = new JSONObject(baseString);
			return jsonObject;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Fills only the department id of the ViewEmploeeParam, so any other field keeps whatever the
	 * bean starts with.
	 */
	public JSONObject buildViewDepartEmployeeJson(String departId,
			String qry_type) {
		try {
			ViewEmploeeParam param = new ViewEmploeeParam();
			param.setDid(departId);
			Log.i("url_request", "depart_id: " + departId);
			Log.i("url_request", "qry_type: " + qry_type);

			BaseRequest request = new BaseRequest();
			request.setParams(param);
			BaseRequest requestWithBase = attachBaseInfo(request);

			String baseString = gson.toJson(requestWithBase);

			JSONObject jsonObject = new JSONObject(baseString);
			return jsonObject;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Adds a department under parent_depart within company_id; depart_id stays unset because the
	 * server assigns it.
	 */
	public JSONObject buildAddDepartJson(String company_id,
			String depart_name, String parent_depart, String depart_type) {
		try {
			UpdateDepartParam param = new UpdateDepartParam();
			param.setCompany_id(company_id);
			param.setDepart_name(depart_name);
			param.setParent_depart(parent_depart);
			param.setDepat_type(depart_type);

			Log.i("url_request", "depart_type: " + depart_type);
			Log.i("url_request", "company_id: " + company_id);
			Log.i("url_request", "depart_name: " + depart_name);
			Log.i("url_request", "parent_depart: " + parent_depart);

			BaseRequest request = new BaseRequest();
			request.setParams(param);
			BaseRequest requestWithBase = attachBaseInfo(request);

			String baseString = gson.toJson(requestWithBase);

			JSONObject jsonObject = new JSONObject(baseString);
			return jsonObject;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Same bean as the add builders with depart_id also set, which is what selects the existing
	 * department to change.
	 */
	public JSONObject buildUpdateDepartJson(String company_id,
			String depart_name, String parent_depart, String depart_id,
			String depart_type) {
		try {
			UpdateDepartParam param = new UpdateDepartParam();
			param.setCompany_id(company_id);
			param.setDepart_name(depart_name);
			param.setParent_depart(parent_depart);

			param.setDepart_id(depart_id);
			param.setDepat_type(depart_type);

			Log.i("url_request", "depart_type: " + depart_type);
			Log.i("url_request", "company_id: " + company_id);
			Log.i("url_request", "depart_name: " + depart_name);
			Log.i("url_request", "parent_depart: " + parent_depart);
			Log.i("url_request", "depart_id: " + depart_id);

			BaseRequest request = new BaseRequest();
			request.setParams(param);
			BaseRequest requestWithBase = attachBaseInfo(request);

			String baseString = gson.toJson(requestWithBase);

			JSONObject jsonObject = new JSONObject(baseString);
			return jsonObject;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Deleting a department sends only its did along with the stored uuid.
	 */
	public JSONObject buildDeleteDepartJson(String did) {
		try {
			DeleteDepartParam param = new DeleteDepartParam();
			param.setDid(did);

			Log.i("url_request", "depart_id: " + did);
			BaseRequest request = new BaseRequest();
			request.setParams(param);
			BaseRequest requestWithBase = attachBaseInfo(request);

			String baseString = gson.toJson(requestWithBase);

			JSONObject jsonObject = new JSONObject(baseString);
			return jsonObject;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Queries tasks belonging to group gid using the caller's qry_type.
	 */
	public JSONObject buildTaskQueryByGroupJson(String qry_type, String gid) {
		try {
			TaskQuryByGroupIdParam param = new TaskQuryByGroupIdParam();
			param.setQry_type(qry_type);
			param.setGid(gid);

			Log.i("url_request", "gid: " + gid);
			Log.i("url_request", "qry_type: " + qry_type);

			BaseRequest request = new BaseRequest();
			request.setParams(param);
			BaseRequest requestWithBase = attachBaseInfo(request);

			String baseString = gson.toJson(requestWithBase);

			JSONObject jsonObject = new JSONObject(baseString);
			return jsonObject;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Queries tasks for employee eid between start_time and end_time; the time strings are passed
	 * through unchanged.
	 */
	public JSONObject buildTaskQueryJson(String eid, String start_time,
			String end_time) {
		try {
			TaskQuryParam param = new TaskQuryParam();
			param.setEid(eid);
			param.setEnd_time(end_time);

			// The query type is not a parameter: it is always TaskQuryType.RELATIVE, converted to
			// its wire value by getType.
			param.setQry_type(TaskQuryType.RELATIVE.getType());
			param.setStart_time(start_time);

			Log.i("url_request", "eid: " + eid);
			Log.i("url_request", "qry_type: "
					+ TaskQuryType.RESPONSABILITY.getType());
			Log.i("url_request", "end_time: " + end_time);
			Log.i("url_request", "start_time: " + start_time);

			BaseRequest request = new BaseRequest();
			request.setParams(param);
			BaseRequest requestWithBase = attachBaseInfo(request);

			String baseString = gson.toJson(requestWithBase);

			JSONObject jsonObject = new JSONObject(baseString);
			return jsonObject;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Lists process maps; qry_type is always sent, while mapid, all and category_id are optional
	 * filters.
	 */
	public JSONObject buildListProcessJson(String qry_type, String mapid,
			String all, String category_id) {
		try {
			ListProcessParam param = new ListProcessParam();
			param.setQry_type(qry_type);

			// TextUtils.isEmpty is true for both null and "", so an absent filter is never set on
			// the bean and, with Gson's defaults, does not appear in the JSON, assuming the bean
			// field starts null.
			if (!TextUtils.isEmpty(mapid)) {
				param.setMapid(mapid);
				Log.i("url_request", "mapid: " + mapid);
			}

			if (!TextUtils.isEmpty(all)) {
				param.setAll(all);
				Log.i("url_request", "all: " + all);
			}

			if (!TextUtils.isEmpty(category_id)) {
				param.setCategory_id(category_id);
				Log.i("url_request", "category_id: " + category_id);
			}

			// Only the mandatory qry_type is logged unconditionally; the optional filters were
			// logged above only when present.
			Log.i("url_request", "qry_type: " + qry_type);
			

			BaseRequest request = new BaseRequest();
			request.setParams(param);
			BaseRequest requestWithBase = attachBaseInfo(request);

			String baseString = gson.toJson(requestWithBase);

			JSONObject jsonObject = new JSONObject(baseString);
			return jsonObject;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Creates a task with an owner, participants in canyu_id, a goal link through obj_id, a time
	 * window, an optional process map and related documents, all passed through as strings.
	 */
	public JSONObject buildAddTaskJson(String owner_id, String canyu_id,
			String task_name, String task_detail, String obj_id,
			String obj_time_type, String start_time, String finish_time,
			String processmap_id, String relate_docs) {
		try {
			AddTaskParam param = new AddTaskParam();
			param.setCanyu_id(canyu_id);
			param.setFinish_time(finish_time);
			param.setObj_id(obj_id);
			param.setObj_time_type(obj_time_type);
			param.setOwner_id(owner_id);
			param.setProcessmap_id(processmap_id);
			param.setRelate_docs(relate_docs);
			param.setStart_time(start_time);
			param.setTask_detail(task_detail);
			param.setTask_name(task_name);

			Log.i("url_request", "owner_id: " + owner_id);
			Log.i("url_request", "canyu_id: " + canyu_id);
			Log.i("url_request", "task_name: " + task_name);
			Log.i("url_request", "task_detail: " + task_detail);
			Log.i("url_request", "obj_id: " + obj_id);
			Log.i("url_request", "obj_time_type: " + obj_time_type);
			Log.i("url_request", "start_time: " + start_time);
			Log.i("url_request", "finish_time: " + finish_time);
			Log.i("url_request", "processmap_id: " + processmap_id);
			Log.i("url_request", "relate_docs: " + relate_docs);

			BaseRequest request = new BaseRequest();
			request.setParams(param);
			BaseRequest requestWithBase = attachBaseInfo(request);

			String baseString = gson.toJson(requestWithBase);

			JSONObject jsonObject = new JSONObject(baseString);
			return jsonObject;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Records progress on task task_id; progress and its detail text are sent as given, with no
	 * range check here.
	 */
	public JSONObject buildPingJiaTaskJson(String task_id, String progress,
			String progress_detail) {
		try {
			PingJiaTaskParam param = new PingJiaTaskParam();
			param.setProgress(progress);
			param.setTask_id(task_id);
			param.setProgress_detail(progress_detail);

			Log.i("url_request", "task_id: " + task_id);
			Log.i("url_request", "progress: " + progress);
			Log.i("url_request", "progress_detail: " + progress_detail);

			BaseRequest request = new BaseRequest();
			request.setParams(param);
			BaseRequest requestWithBase = attachBaseInfo(request);

			String baseString = gson.toJson(requestWithBase);

			JSONObject jsonObject = new JSONObject(baseString);
			return jsonObject;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Deleting a task needs only its id.
	 */
	public JSONObject buildDeleteTaskJson(String taskId) {
		try {
			DeleteTaskParam param = new DeleteTaskParam();
			param.setTask_id(taskId);

			Log.i("url_request", "task_id: " + taskId);

			BaseRequest request = new BaseRequest();
			request.setParams(param);
			BaseRequest requestWithBase = attachBaseInfo(request);

			String baseString = gson.toJson(requestWithBase);

			JSONObject jsonObject = new JSONObject(baseString);
			return jsonObject;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Fetches one task; the id is sent under the key set by setTid.
	 */
	public JSONObject buildTaskSingleQueryJson(String tId) {
		try {
			TaskSingleQueryParam param = new TaskSingleQueryParam();
			param.setTid(tId);

			Log.i("url_request", "task_id: " + tId);

			BaseRequest request = new BaseRequest();
			request.setParams(param);
			BaseRequest requestWithBase = attachBaseInfo(request);

			String baseString = gson.toJson(requestWithBase);

			JSONObject jsonObject = new JSONObject(baseString);
			return jsonObject;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Takes the same fields as buildAddTaskJson plus task_id, which identifies the task being
	 * replaced.
	 */
	public JSONObject buildUpdateTaskJson(String task_id, String owner_id,
			String canyu_id, String task_name, String task_detail,
			String obj_id, String obj_time_type, String start_time,
			String finish_time, String processmap_id, String relate_docs) {
		try {
			UpdateTaskParam param = new UpdateTaskParam();
			param.setCanyu_id(canyu_id);
			param.setFinish_time(finish_time);
			param.setObj_id(obj_id);
			param.setObj_time_type(obj_time_type);
			param.setOwner_id(owner_id);
			param.setProcessmap_id(processmap_id);
			param.setRelate_docs(relate_docs);
			param.setStart_time(start_time);
			param.setTask_detail(task_detail);
			param.setTask_id(task_id);
			param.setTask_name(task_name);

			Log.i("url_request", "canyu_id: " + canyu_id);
			Log.i("url_request", "finish_time: " + finish_time);
			Log.i("url_request", "obj_id: " + obj_id);
			Log.i("url_request", "obj_time_type: " + obj_time_type);
			Log.i("url_request", "owner_id: " + owner_id);
			Log.i("url_request", "processmap_id: " + processmap_id);
			Log.i("url_request", "relate_docs: " + relate_docs);
			Log.i("url_request", "start_time: " + start_time);
			Log.i("url_request", "task_detail: " + task_detail);
			Log.i("url_request", "task_id: " + task_id);
			Log.i("url_request", "task_name: " + task_name);

			BaseRequest request = new BaseRequest();
			request.setParams(param);
			BaseRequest requestWithBase = attachBaseInfo(request);

			String baseString = gson.toJson(requestWithBase);

			JSONObject jsonObject = new JSONObject(baseString);
			return jsonObject;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Adds a report on task task_id for a period described by time and time_type.
	 */
	public JSONObject buildAddReportJson(String time, String time_type,
			String task_id, String report_content) {
		try {
			ReportAddParam param = new ReportAddParam();
			param.setReport_content(report_content);
			param.setTask_id(task_id);
			param.setTime(time);
			param.setTime_type(time_type);

			Log.i("url_request", "report_content: " + report_content);
			Log.i("url_request", "task_id: " + task_id);
			Log.i("url_request", "time_type: " + time_type);
			Log.i("url_request", "time: " + time);

			BaseRequest request = new BaseRequest();
			request.setParams(param);
			BaseRequest requestWithBase = attachBaseInfo(request);

			String baseString = gson.toJson(requestWithBase);

			JSONObject jsonObject = new JSONObject(baseString);
			return jsonObject;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * qry_type and time_type are enums converted with getType; passing null for either throws
	 * NullPointerException, which the catch turns into a null result.
	 */
	public JSONObject buildReportListJson(QueryType qry_type, String did,
			String eid, TimeType time_type, String start_time, String end_time) {
		try {
			ReportListParam param = new ReportListParam();
			param.setDid(did);
			param.setEid(eid);
			param.setEnd_time(end_time);
			param.setQry_type(qry_type.getType());
			param.setStart_time(start_time);
			param.setTime_type(time_type.getType());

			Log.i("url_request", "did: " + did);
			Log.i("url_request", "eid: " + eid);
			Log.i("url_request", "end_time: " + end_time);
			Log.i("url_request", "qry_type: " + qry_type.getType());
			Log.i("url_request", "start_time: " + start_time);
			Log.i("url_request", "time_type: " + time_type.getType());

			BaseRequest request = new BaseRequest();
			request.setParams(param);
			BaseRequest requestWithBase = attachBaseInfo(request);

			String baseString = gson.toJson(requestWithBase);

			JSONObject jsonObject = new JSONObject(baseString);
			return jsonObject;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Lists KPI entries for employee eid in one period, given by a time type and a start string.
	 */
	public JSONObject buildListKpiJson(String eid, String kpi_time_type,
			String kpi_duration_start) {
		try {
			ListKpiParam param = new ListKpiParam();
			param.setEid(eid);
			param.setKpi_duration_start(kpi_duration_start);
			param.setKpi_time_type(kpi_time_type);

			Log.i("url_request", "eid: " + eid);
			Log.i("url_request", "kpi_duration_start: " + kpi_duration_start);
			Log.i("url_request", "kpi_time_type: " + kpi_time_type);

			BaseRequest request = new BaseRequest();
			request.setParams(param);
			BaseRequest requestWithBase = attachBaseInfo(request);

			String baseString = gson.toJson(requestWithBase);

			JSONObject jsonObject = new JSONObject(baseString);
			return jsonObject;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Deleting a KPI needs only kpi_id.
	 */
	public JSONObject buildDeleteKpiJson(String kpi_id) {
		try {
			DeleteKpiParam param = new DeleteKpiParam();
			param.setKpi_id(kpi_id);

			Log.i("url_request", "kpi_id: " + kpi_id);

			BaseRequest request = new BaseRequest();
			request.setParams(param);
			BaseRequest requestWithBase = attachBaseInfo(request);

			String baseString = gson.toJson(requestWithBase);

			JSONObject jsonObject = new JSONObject(baseString);
			return jsonObject;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Adds one KPI item with a name, score and weight percent for the employee and period; the
	 * numbers stay strings and are not checked here.
	 */
	public JSONObject buildAddKpiJson(String eid, String kpi_time_type,
			String kpi_duration_start, String name, String score, String percent) {
		try {
			AddKpiParam param = new AddKpiParam();
			param.setEid(eid);
			param.setKpi_duration_start(kpi_duration_start);
			param.setKpi_time_type(kpi_time_type);
			param.setName(name);
			param.setPercent(percent);
			param.setScore(score);

			Log.i("url_request", "eid: " + eid);
			Log.i("url_request", "kpi_duration_start: " + kpi_duration_start);
			Log.i("url_request", "kpi_time_type: " + kpi_time_type);
			Log.i("url_request", "name: " + name);
			Log.i("url_request", "percent: " + percent);
			Log.i("url_request", "score " + score);

			BaseRequest request = new BaseRequest();
			request.setParams(param);
			BaseRequest requestWithBase = attachBaseInfo(request);

			String baseString = gson.toJson(requestWithBase);

			JSONObject jsonObject = new JSONObject(baseString);
			return jsonObject;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Sets the percent for employee eid in the period given by kpi_time_type and
	 * kpi_duration_start, the same period key that buildListKpiJson and buildAddKpiJson use.
	 */
	public JSONObject buildSetKpiPercentJson(String eid, String kpi_time_type,
			String kpi_duration_start, String percent) {
		try {
			KpiSetPercentParam param = new KpiSetPercentParam();
			param.setEid(eid);
			param.setKpi_duration_start(kpi_duration_start);
			param.setKpi_time_type(kpi_time_type);
			param.setPercent(percent);

			Log.i("url_request", "eid: " + eid);
			Log.i("url_request", "kpi_duration_start: " + kpi_duration_start);
			Log.i("url_request", "kpi_time_type: " + kpi_time_type);
			Log.i("url_request", "percent: " + percent);

			BaseRequest request = new BaseRequest();
			request.setParams(param);
			BaseRequest requestWithBase = attachBaseInfo(request);

			String baseString = gson.toJson(requestWithBase);

			JSONObject jsonObject = new JSONObject(baseString);
			return jsonObject;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Same fields as buildAddReportJson plus report_id, which selects the report to overwrite.
	 */
	public JSONObject buildUpdateReportJson(String report_id, String time,
			String time_type, String task_id, String report_content) {
		try {
			UpdateReportParam param = new UpdateReportParam();
			param.setReport_content(report_content);
			param.setReport_id(report_id);
			param.setTask_id(task_id);
			param.setTime(time);
			param.setTime_type(time_type);

			Log.i("url_request", "report_content: " + report_content);
			Log.i("url_request", "report_id: " + report_id);
			Log.i("url_request", "task_id: " + task_id);
			Log.i("url_request", "time_type: " + time_type);
			Log.i("url_request", "time: " + time);

			BaseRequest request = new BaseRequest();
			request.setParams(param);
			BaseRequest requestWithBase = attachBaseInfo(request);

			String baseString = gson.toJson(requestWithBase);

			JSONObject jsonObject = new JSONObject(baseString);
			return jsonObject;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Posts a review comment on one report.
	 */
	public JSONObject buildReportPingJiaJson(String report_id, String dp_content) {
		try {
			ReportPingJiaParam param = new ReportPingJiaParam();
			param.setDp_content(dp_content);
			param.setReport_id(report_id);
			// Progress is not a parameter here; every review built by this method sends "1".
			param.setProgress("1");

			Log.i("url_request", "dp_content: " + dp_content);
			Log.i("url_request", "report_id: " + report_id);
			Log.i("url_request", "progress: 1");

			BaseRequest request = new BaseRequest();
			request.setParams(param);
			BaseRequest requestWithBase = attachBaseInfo(request);

			String baseString = gson.toJson(requestWithBase);

			JSONObject jsonObject = new JSONObject(baseString);
			return jsonObject;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Adds a category under the given parent id.
	 */
	public JSONObject buildAddCategoryJson(String name, String parent) {
		try {
			CategoryParam param = new CategoryParam();
			param.setName(name);
			param.setParent(parent);

			Log.i("url_request", "name: " + name);
			Log.i("url_request", "parent: " + parent);

			BaseRequest request = new BaseRequest();
			request.setParams(param);
			BaseRequest requestWithBase = attachBaseInfo(request);

			String baseString = gson.toJson(requestWithBase);

			JSONObject jsonObject = new JSONObject(baseString);
			return jsonObject;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Same fields as buildAddCategoryJson plus id, which selects the category to change.
	 */
	public JSONObject buildUpdateCategoryJson(String id, String name,
			String parent) {
		try {
			UpdateCategoryParam param = new UpdateCategoryParam();
			param.setName(name);
			param.setParent(parent);
			param.setId(id);

			Log.i("url_request", "id: " + id);
			Log.i("url_request", "name: " + name);
			Log.i("url_request", "parent: " + parent);

			BaseRequest request = new BaseRequest();
			request.setParams(param);
			BaseRequest requestWithBase = attachBaseInfo(request);

			String baseString = gson.toJson(requestWithBase);

			JSONObject jsonObject = new JSONObject(baseString);
			return jsonObject;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Deleting a category sends only its id.
	 */
	public JSONObject buildDeleteCategoryJson(String id) {
		try {
			DeleteCategoryParam param = new DeleteCategoryParam();
			param.setId(id);

			Log.i("url_request", "id: " + id);

			BaseRequest request = new BaseRequest();
			request.setParams(param);
			BaseRequest requestWithBase = attachBaseInfo(request);

			String baseString = gson.toJson(requestWithBase);

			JSONObject jsonObject = new JSONObject(baseString);
			return jsonObject;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * The process map name sits one level deeper than category_id, inside a ProcessData object
	 * under data, so the JSON becomes params.data.processmap_name.
	 */
	public JSONObject buildAddProcessJson(String category_id,
			String processmap_name) {
		try {
			AddProcessParam param = new AddProcessParam();
			ProcessData data = new ProcessData();
			data.setProcessmap_name(processmap_name);
			param.setData(data);
			param.setCategory_id(category_id);

			Log.i("url_request", "category_id: " + category_id);
			Log.i("url_request", "processmap_name: " + processmap_name);

			BaseRequest request = new BaseRequest();
			request.setParams(param);
			BaseRequest requestWithBase = attachBaseInfo(request);

			String baseString = gson.toJson(requestWithBase);

			JSONObject jsonObject = new JSONObject(baseString);
			return jsonObject;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Renames or moves process pid; unlike buildAddProcessJson, the name sits directly in the
	 * params as pname, not in a nested data object.
	 */
	public JSONObject buildUpdateProcessJson(String pid, String pname,
			String category_id) {
		try {
			UpdateProcessParam param = new UpdateProcessParam();
			param.setCategory_id(category_id);
			param.setPid(pid);
			param.setPname(pname);

			Log.i("url_request", "pid: " + pid);
			Log.i("url_request", "pname: " + pname);
			Log.i("url_request", "category_id: " + category_id);

			BaseRequest request = new BaseRequest();
			request.setParams(param);
			BaseRequest requestWithBase = attachBaseInfo(request);

			String baseString = gson.toJson(requestWithBase);

			JSONObject jsonObject = new JSONObject(baseString);
			return jsonObject;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Registers a group with its name and the group id passed in huanxin_id.
	 */
	public JSONObject buildCreateGroupJson(String group_name, String huanxin_id) {
		try {
			CreateGroupParam param = new CreateGroupParam();
			param.setGroup_name(group_name);
			param.setHuanxin_id(huanxin_id);

			Log.i("url_request", "group_name: " + group_name);
			Log.i("url_request", "huanxin_id: " + huanxin_id);

			BaseRequest request = new BaseRequest();
			request.setParams(param);
			BaseRequest requestWithBase = attachBaseInfo(request);

			String baseString = gson.toJson(requestWithBase);

			JSONObject jsonObject = new JSONObject(baseString);
			return jsonObject;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Queries sign-in records for employee eid between start_time and end_time with the caller's
	 * qry_type.
	 */
	public JSONObject buildSignJson(String qry_type, String eid,
			String start_time, String end_time) {
		try {
			SignParamBean param = new SignParamBean();
			param.setEid(eid);
			param.setEnd_time(end_time);
			param.setQry_type(qry_type);
			param.setStart_time(start_time);

			Log.i("url_request", "eid: " + eid);
			Log.i("url_request", "end_time: " + end_time);
			Log.i("url_request", "qry_type: " + qry_type);
			Log.i("url_request", "start_time: " + start_time);

			BaseRequest request = new BaseRequest();
			request.setParams(param);
			BaseRequest requestWithBase = attachBaseInfo(request);

			String baseString = gson.toJson(requestWithBase);

			JSONObject jsonObject = new JSONObject(baseString);
			return jsonObject;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Takes the same arguments as buildSignJson but fills a SignStateParamBean, so it goes to a
	 * separate endpoint that reports sign-in state.
	 */
	public JSONObject buildSignStateJson(String qry_type, String eid,
			String start_time, String end_time) {
		try {
			SignStateParamBean param = new SignStateParamBean();
			param.setEid(eid);
			param.setEnd_time(end_time);
			param.setStart_time(start_time);
			param.setQry_type(qry_type);

			Log.i("url_request", "eid: " + eid);
			Log.i("url_request", "end_time: " + end_time);
			Log.i("url_request", "start_time: " + start_time);

			BaseRequest request = new BaseRequest();
			request.setParams(param);
			BaseRequest requestWithBase = attachBaseInfo(request);

			String baseString = gson.toJson(requestWithBase);

			JSONObject jsonObject = new JSONObject(baseString);
			return jsonObject;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Adds a sign-in at the given address text; the time of the sign-in is not part of this body.
	 */
	public JSONObject buildAddSignJson(String addr) {
		try {
			AddSignParamBean param = new AddSignParamBean();
			param.setAddr(addr);

			Log.i("url_request", "addr: " + addr);

			BaseRequest request = new BaseRequest();
			request.setParams(param);
			BaseRequest requestWithBase = attachBaseInfo(request);

			String baseString = gson.toJson(requestWithBase);

			JSONObject jsonObject = new JSONObject(baseString);
			return jsonObject;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Updates company cid; logo is passed as a string and sent as given.
	 */
	public JSONObject buildUpdateCompanyJson(String cid, String company_name,
			String telephone, String gm_type, String hy_type, String logo) {
		try {
			UpdateCompanyParam param = new UpdateCompanyParam();
			param.setCid(cid);
			param.setCompany_name(company_name);
			param.setGm_type(gm_type);
			param.setHy_type(hy_type);
			param.setLogo(logo);
			param.setTelephone(telephone);

			Log.i("url_request", "cid: " + cid);
			Log.i("url_request", "company_name: " + company_name);
			Log.i("url_request", "gm_type: " + gm_type);
			Log.i("url_request", "hy_type: " + hy_type);
			Log.i("url_request", "logo: " + logo);
			Log.i("url_request", "telephone: " + telephone);

			BaseRequest request = new BaseRequest();
			request.setParams(param);
			BaseRequest requestWithBase = attachBaseInfo(request);

			String baseString = gson.toJson(requestWithBase);

			JSONObject jsonObject = new JSONObject(baseString);
			return jsonObject;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * The cid argument is stored in the eid field of the bean and logged as eid.
	 */
	public JSONObject buildViewEmployeeJson(String qry_type, String cid) {
		try {
			ViewEmployeeParam param = new ViewEmployeeParam();
			param.setEid(cid);
			param.setQry_type(qry_type);

			Log.i("url_request", "eid: " + cid);
			Log.i("url_request", "qry_type: " + qry_type);

			BaseRequest request = new BaseRequest();
			request.setParams(param);
			BaseRequest requestWithBase = attachBaseInfo(request);

			String baseString = gson.toJson(requestWithBase);

			JSONObject jsonObject = new JSONObject(baseString);
			return jsonObject;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Updates the current user's profile; no employee id is passed, so the user is known to the
	 * server only from the uuid that attachBaseInfo adds.
	 */
	public JSONObject buildUpdateEmployeeJson(String ename, String phone,
			String email, String headimg) {
		try {
			UpdateEmployeeParam param = new UpdateEmployeeParam();
			param.setEmail(email);
			param.setEname(ename);
			param.setHeadimg(headimg);
			param.setPhone(phone);

			Log.i("url_request", "email: " + email);
			Log.i("url_request", "ename: " + ename);
			Log.i("url_request", "headimg: " + headimg);
			Log.i("url_request", "phone: " + phone);

			BaseRequest request = new BaseRequest();
			request.setParams(param);
			BaseRequest requestWithBase = attachBaseInfo(request);

			String baseString = gson.toJson(requestWithBase);

			JSONObject jsonObject = new JSONObject(baseString);
			return jsonObject;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Changing the password sends only the new password; the user is identified by the stored
	 * uuid, and the value is masked in the log.
	 */
	public JSONObject buildUpdatePwdJson(String password) {
		try {
			UpdatePwdParam param = new UpdatePwdParam();
			param.setPassword(password);

			Log.i("url_request", "password: ***");

			BaseRequest request = new BaseRequest();
			request.setParams(param);
			BaseRequest requestWithBase = attachBaseInfo(request);

			String baseString = gson.toJson(requestWithBase);

			JSONObject jsonObject = new JSONObject(baseString);
			return jsonObject;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Sends authentication details: a name, an id card number, a licence and an auth type, all
	 * logged in clear.
	 */
	public JSONObject buildAuthJson(String authname, String idcard,
			String licence, String authtype) {
		try {
			AuthParam param = new AuthParam();
			param.setAuthname(authname);
			param.setAuthtype(authtype);
			param.setIdcard(idcard);
			param.setLicence(licence);

			Log.i("url_request", "authname: " + authname);
			Log.i("url_request", "authtype: " + authtype);
			Log.i("url_request", "idcard: " + idcard);
			Log.i("url_request", "licence: " + licence);

			BaseRequest request = new BaseRequest();
			request.setParams(param);
			BaseRequest requestWithBase = attachBaseInfo(request);

			String baseString = gson.toJson(requestWithBase);

			JSONObject jsonObject = new JSONObject(baseString);
			return jsonObject;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;

	}

	/**
	 * Fetches messages filtered by qry_type.
	 */
	public JSONObject buildGetMessagesJson(String qry_type) {
		try {
			GetMessagesParam param = new GetMessagesParam();
			param.setQry_type(qry_type);
			Log.i("url_request", "qry_type: " + qry_type);

			BaseRequest request = new BaseRequest();
			request.setParams(param);
			BaseRequest requestWithBase = attachBaseInfo(request);

			String baseString = gson.toJson(requestWithBase);

			JSONObject jsonObject = new JSONObject(baseString);
			return jsonObject;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Lists messages in one category, asking for a single very large page instead of paging.
	 */
	public JSONObject buildGetMessagesListJson(String category) {
		try {
			GetMessagesListParam param = new GetMessagesListParam();
			param.setCategory(category);
			Log.i("url_request", "category: " + category);

			BaseRequest request = new BaseRequest();
			request.setParams(param);
			// Set before attachBaseInfo, which only touches base, so qrybase survives; page "0"
			// with size "10000" asks for up to 10000 messages in one response, and the page
			// numbering starts at 0 here but at 1 in buildListGoalJson.
			QrybaseBean qrybase = new QrybaseBean();
			qrybase.setPage("0");
			qrybase.setSize("10000");
			request.setQrybase(qrybase);
			BaseRequest requestWithBase = attachBaseInfo(request);

			String baseString = gson.toJson(requestWithBase);

			JSONObject jsonObject = new JSONObject(baseString);
			return jsonObject;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Looks up company data for cid with the given qry_type.
	 */
	public JSONObject buildListCompanyJson(String qry_type, String cid) {
		try {
			ListCompanyParam param = new ListCompanyParam();
			param.setQry_type(qry_type);
			param.setCid(cid);
			Log.i("url_request", "qry_type: " + qry_type);
			Log.i("url_request", "cid: " + cid);

			BaseRequest request = new BaseRequest();
			request.setParams(param);
			BaseRequest requestWithBase = attachBaseInfo(request);

			String baseString = gson.toJson(requestWithBase);

			JSONObject jsonObject = new JSONObject(baseString);
			return jsonObject;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Builds a bill request with subject, body and total_fee passed through as strings.
	 */
	public JSONObject buildGenerateJson(String subject, String body,
			String total_fee, BillType bill_type) {
		try {
			GenerateParam param = new GenerateParam();
			// bill_type is an enum converted with getType; a null bill_type throws
			// NullPointerException before anything is logged, and the method returns null.
			param.setBill_type(bill_type.getType());
			param.setBody(body);
			param.setSubject(subject);
			param.setTotal_fee(total_fee);

			Log.i("url_request", "bill_type: " + bill_type.getType());
			Log.i("url_request", "body: " + body);
			Log.i("url_request", "subject: " + subject);
			Log.i("url_request", "total_fee: " + total_fee);

			BaseRequest request = new BaseRequest();
			request.setParams(param);
			BaseRequest requestWithBase = attachBaseInfo(request);

			String baseString = gson.toJson(requestWithBase);

			JSONObject jsonObject = new JSONObject(baseString);
			return jsonObject;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Deleting a message sends its id as msgid.
	 */
	public JSONObject buildDeleteMessageJson(String msgId) {
		try {
			DeleteMessageParam param = new DeleteMessageParam();
			param.setMsgid(msgId);

			Log.i("url_request", "msgid: " + msgId);

			BaseRequest request = new BaseRequest();
			request.setParams(param);
			BaseRequest requestWithBase = attachBaseInfo(request);

			String baseString = gson.toJson(requestWithBase);

			JSONObject jsonObject = new JSONObject(baseString);
			return jsonObject;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Deleting an employee sends only eid.
	 */
	public JSONObject buildDeleteEmployeeJson(String eid) {
		try {
			DeleteEmployeeParam param = new DeleteEmployeeParam();
			param.setEid(eid);

			Log.i("url_request", "eid: " + eid);

			BaseRequest request = new BaseRequest();
			request.setParams(param);
			BaseRequest requestWithBase = attachBaseInfo(request);

			String baseString = gson.toJson(requestWithBase);

			JSONObject jsonObject = new JSONObject(baseString);
			return jsonObject;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * Marks one message as read, using the same msgid key as buildDeleteMessageJson.
	 */
	public JSONObject buildSetMessageReadJson(String msgId) {
		try {
			SetMessageReadParam param = new SetMessageReadParam();

			param.setMsgid(msgId);

			Log.i("url_request", "msgid: " + msgId);

			BaseRequest request = new BaseRequest();
			request.setParams(param);
			BaseRequest requestWithBase = attachBaseInfo(request);

			String baseString = gson.toJson(requestWithBase);

			JSONObject jsonObject = new JSONObject(baseString);
			return jsonObject;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Fetches the departments related to employee eid, the links created by
	 * buildRelateEmployeeJson.
	 */
	public JSONObject buildGetRelatedDepartJson(String eid) {
		try {
			GetRelatedDepartParam param = new GetRelatedDepartParam();

			param.setEid(eid);

			Log.i("url_request", "eid: " + eid);

			BaseRequest request = new BaseRequest();
			request.setParams(param);
			BaseRequest requestWithBase = attachBaseInfo(request);

			String baseString = gson.toJson(requestWithBase);

			JSONObject jsonObject = new JSONObject(baseString);
			return jsonObject;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	// 有保存的uuid时附加到请求的base中
	private BaseRequest attachBaseInfo(BaseRequest request) {
		// The uuid is read from preferences on every call, so a login or logout that changes it
		// affects the next request built, with no cache in this class.
		String uuid = PreferenceUtils.getUuid(context);

		// With no saved uuid (null or ""), base is left as it was on the request, so the body goes
		// out without a session id instead of with an empty one.
		if (!TextUtils.isEmpty(uuid)) {
			UUidBean id = new UUidBean();
			id.setUuid(uuid);
			request.setBase(id);
		}

		return request;
	}

	// 获取备忘录列表
	public JSONObject buildGetAllNoteJson(int qry_type) {
		// The query type is an int here, so Gson writes it as a JSON number rather than a string.
		try {
			GetAllNoteParam param = new GetAllNoteParam();
			param.setQry_type(qry_type);

			Log.i("url_request", "userid: " + qry_type);

			BaseRequest request = new BaseRequest();
			request.setParams(param);
			BaseRequest requestWithBase = attachBaseInfo(request);

			String baseString = gson.toJson(requestWithBase);

			JSONObject jsonObject = new JSONObject(baseString);
			return jsonObject;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	// 删除 备忘录item
	public JSONObject buildDeleteNoteItemJson(int notesId) {
		// The note id is an int and is written as a JSON number.
		try {
			NoteDeleteItemParam param = new NoteDeleteItemParam();
			param.setNotesId(notesId);

			Log.i("url_request", "noteid: " + notesId);

			BaseRequest request = new BaseRequest();
			request.setParams(param);
			BaseRequest requestWithBase = attachBaseInfo(request);

			String baseString = gson.toJson(requestWithBase);

			JSONObject jsonObject = new JSONObject(baseString);
			return jsonObject;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	// 添加备忘录
	public JSONObject buildAddNoteJson(String notesType, String notesContent) {
		// Adds a note of the given type with its content; none of the note builders log their
		// fields.
		try {
			NotesAddParam param = new NotesAddParam();
			param.setNotesType(notesType);
			param.setNotesContent(notesContent);

			BaseRequest request = new BaseRequest();
			request.setParams(param);
			BaseRequest requestWithBase = attachBaseInfo(request);

			String baseString = gson.toJson(requestWithBase);

			JSONObject jsonObject = new JSONObject(baseString);
			return jsonObject;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	// 更新备忘录内容
	public JSONObject buildUpdateNoteContentJson(String notesId,
			String notesContent) {
		// notesId is passed as a string here, while the state and order builders convert it to an
		// Integer.
		try {
			NoteContentUpdateParam param = new NoteContentUpdateParam();
			param.setNotesId(notesId);
			param.setNotesContent(notesContent);

			BaseRequest request = new BaseRequest();
			request.setParams(param);
			BaseRequest requestWithBase = attachBaseInfo(request);

			String baseString = gson.toJson(requestWithBase);

			JSONObject jsonObject = new JSONObject(baseString);
			return jsonObject;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;

	}

	// 更新备忘录状态
	public JSONObject buildUpdateNoteStateJson(String notesId,
			String notesStatus) {
		try {
			NoteStateUpdateParam param = new NoteStateUpdateParam();
			// Integer.valueOf turns "12" into 12 so the id is sent as a number; null or
			// non-numeric text throws NumberFormatException, which the catch turns into a null
			// result.
			param.setNotesId(Integer.valueOf(notesId));
			param.setNotesStatus(notesStatus);

			BaseRequest request = new BaseRequest();
			request.setParams(param);
			BaseRequest requestWithBase = attachBaseInfo(request);

			String baseString = gson.toJson(requestWithBase);

			JSONObject jsonObject = new JSONObject(baseString);
			return jsonObject;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;

	}

	// 备忘录提醒设置
	public JSONObject buildNoteRemindJson(String notesId, String circulation,
			String remindTime, String remind) {
		// Sets reminder options for one note: whether to remind, when, and the repeat setting in
		// circulation.
		try {
			NoteRemindSetParam param = new NoteRemindSetParam();
			param.setNotesId(notesId);
			param.setCirculation(circulation);
			param.setRemind(remind);
			param.setRemindTime(remindTime);

			BaseRequest request = new BaseRequest();
			request.setParams(param);
			BaseRequest requestWithBase = attachBaseInfo(request);

			String baseString = gson.toJson(requestWithBase);

			JSONObject jsonObject = new JSONObject(baseString);
			return jsonObject;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	// 备忘录个人提醒设置
	public JSONObject buildPersonRemindSettingJson(int frequency,
			int intervals, int cueTone) {
		// Per-user reminder preferences as three ints, written as JSON numbers; no note id is
		// involved.
		try {
			NotePersonRemindSettingParam param = new NotePersonRemindSettingParam();
			param.setCueTone(cueTone);
			param.setFrequency(frequency);
			param.setIntervals(intervals);

			BaseRequest request = new BaseRequest();
			request.setParams(param);
			BaseRequest requestWithBase = attachBaseInfo(request);

			String baseString = gson.toJson(requestWithBase);

			JSONObject jsonObject = new JSONObject(baseString);
			return jsonObject;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	// 调整备忘录顺序
	public JSONObject buildUpdateNoteOrderJson(String notesId, int index) {
		try {
			UpdateNoteItemOrder param = new UpdateNoteItemOrder();
			// The string id is converted as in buildUpdateNoteStateJson, so a non-numeric id
			// returns null; index is the note's new position and is not range-checked here.
			param.setNotesId(Integer.valueOf(notesId));
			param.setIndex(index);

			BaseRequest request = new BaseRequest();
			request.setParams(param);
			BaseRequest requestWithBase = attachBaseInfo(request);

			String baseString = gson.toJson(requestWithBase);

			JSONObject jsonObject = new JSONObject(baseString);
			return jsonObject;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
