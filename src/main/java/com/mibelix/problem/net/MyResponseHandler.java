/*
 * Turns the server's JSON reply into an Event for subclasses. onSuccess with a JSON object checks
 * "status", converts "detail" with Gson into the class of the constructor's model, and calls
 * onEvent with success or failure. Status "000005" also shows a forced-logout message through the
 * activity. Every callback first closes the loading dialog when asked to, and transport failures
 * only show a toast and never call onEvent.
 */
package com.mibelix.problem.net;

import android.util.Log;

import com.google.gson.Gson;
import com.mibelix.problem.activity.BaseActivity;
import com.mibelix.problem.activity.MibelixApplication;
import com.mibelix.problem.utils.CommonUtils;
import com.mibelix.problem.utils.PreferenceUtils;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class MyResponseHandler<T> extends JsonHttpResponseHandler {

    private final String STATUS = "000000";
    private final String STATUS_INVALID = "000005";

    /**
     * Only its runtime class is used, as the Gson target type, so it must be non-null whenever a
     * detail is present.
     */
    private T model;
    private Gson gson = new Gson();
    private boolean needMissDialog = false;

    private BaseActivity baseActivity;

    public MyResponseHandler(T model, boolean needMissDialog,
	    BaseActivity baseActivity) {
	this.model = model;
	this.needMissDialog = needMissDialog;
	this.baseActivity = baseActivity;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
	super.onSuccess(statusCode, headers, response);
	dealDialog();
	Log.i("url_response", "statusCode: " + statusCode);
	Log.i("url_response", "response: " + response.toString());
	try {
	    // Without a status the handler shows a toast and returns without calling onEvent.
	    if (!response.has("status")) {
		CommonUtils.showToast("服务器数据有误");
		return;
	    }
	    Event event = new Event();
	    if (STATUS.equals(response.getString("status"))) {
		if (response.has("detail")) {
		    // getString returns an object or array value as its JSON text, so the first character
		    // picks the shape: "{" gives one model object, "[" gives a list of them, and anything
		    // else adds no parameter.
		    if (response.getString("detail").startsWith("{")) {
			JSONObject obj = new JSONObject(response
				.getString("detail"));
			// A uuid inside an object detail is saved to preferences before the model is built.
			if (obj.has("uuid")) {
			    PreferenceUtils.setUuid(MibelixApplication.context,
				    obj.getString("uuid"));
			}

			event.addReturnParam(gson.fromJson(
				response.getString("detail"), model.getClass()));

		    }
		    if (response.getString("detail").startsWith("[")) {

			JSONArray dataArray = response.getJSONArray("detail");
			ArrayList list = new ArrayList();
			for (int i = 0; i < dataArray.length(); i++) {
			    list.add(gson.fromJson(dataArray.getJSONObject(i)
				    .toString(), model.getClass()));
			}
			event.addReturnParam(list);

		    }

		}
		event.setSuccess(true);
		onEvent(event);

	    } else if (STATUS_INVALID.equals(response.getString("status"))) {
		// The event goes out with no parameters before the message is built; if desc is absent,
		// getString throws and the catch below only logs it, so no offline message appears.
		event.setSuccess(false);
		onEvent(event);
		String desc=response.getString("desc");
		desc="此账号已在"+desc+"登录，被迫下线";
		if (null != baseActivity) {
		    baseActivity.showOfflineMessage(desc);
		}

	    } else {
		// On other statuses the event carries one string: the server's desc, or a message naming
		// the status code.
		if (response.has("desc")) {
		    event.addReturnParam(response.getString("desc"));
		} else {
		    Log.i("url_response",
			    "失败原因：status = " + response.getString("status"));
		    event.addReturnParam("失败原因：status = "
			    + response.getString("status"));
		}
		event.setSuccess(false);
		onEvent(event);
	    }
	} catch (JSONException e) {
	    // A parse error is only logged, so onEvent may not be called at all for this reply.
	    e.printStackTrace();
	    Log.e("url_error", "数据返回JSON解析错误：" + e.toString());
	}
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers,
	    JSONArray response) {
	super.onSuccess(statusCode, headers, response);
	dealDialog();
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers,
	    String responseString) {
	super.onSuccess(statusCode, headers, responseString);
	dealDialog();
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable e,
	    JSONObject errorResponse) {
	super.onFailure(statusCode, headers, e, errorResponse);
	dealDialog();
	CommonUtils.showToast("网络不给力，请稍后重试");
    }

    @Override
    public void onFailure(int statusCode, Header[] headers,
	    String responseString, Throwable e) {
	super.onFailure(statusCode, headers, responseString, e);
	dealDialog();
	CommonUtils.showToast("网络不给力，请稍后重试");
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable e,
	    JSONArray errorResponse) {
	super.onFailure(statusCode, headers, e, errorResponse);
	dealDialog();
	CommonUtils.showToast("网络不给力，请稍后重试");
    }

    /**
     * Dismisses the activity's loading dialog only when the constructor asked for it and an
     * activity was given.
     */
    private void dealDialog() {
	if (needMissDialog) {
	    if (null != baseActivity) {
		baseActivity.dismissLoadingDialog();
	    }
	}
    }

    protected abstract void onEvent(Event<T> event);
}
