/*
 * Sends HTTP requests after pointing each address at the configured server through
 * URLUtils.rewrite. doUpload posts a multipart form synchronously with 30-second connect and read
 * timeouts and returns the body as text. get and post hand the request to an AsyncHttpClient,
 * whose handler receives the reply. get and post also store the caller's context in mContext,
 * which showLoadingDialog uses to build its dialog.
 */
package com.mibelix.problem.net;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.mibelix.problem.utils.CommonUtils;
import com.lidroid.xutils.http.client.multipart.MultipartEntity;
import com.lidroid.xutils.http.client.multipart.content.FileBody;
import com.lidroid.xutils.http.client.multipart.content.StringBody;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class HttpUtils {
	// 请求超时
	private final static int TIMEOUT_CONNECTION = 30000;
	// 读取超时
	private final static int TIMEOUT_SO = 30000;
	public Dialog mLoadingDialog;
	private Context mContext;

	/**
	 * Built on the first call to getInstance and reused afterwards, so every caller shares
	 * mContext and mLoadingDialog.
	 */
	private static HttpUtils instance = null;

	private HttpUtils() {
	}

	public static HttpUtils getInstance() {
		if (instance == null) {
			instance = new HttpUtils();
		}
		return instance;
	}

	/**
	 * 上传文件
	 */
	public static String doUpload(String fileUrl,
			HashMap<String, Object> fileParam) {
		// An empty string comes back whenever the status is not 200 or any step throws, so a
		// failure looks the same as an empty body.
		String result = "";
		fileUrl = URLUtils.rewrite(fileUrl);
		try {
			HttpPost request = new HttpPost(fileUrl);
			MultipartEntity entity = new MultipartEntity();
			for (String key : fileParam.keySet()) {
				// Only the key myfiles becomes a file part, and its value must be a File; every
				// other value is cast to String, and a value of another type throws, which the
				// outer catch swallows.
				if ("myfiles".equals(key)) {
					File file = (File) fileParam.get(key);
					FileBody fileBody = new FileBody(file);
					entity.addPart(key, fileBody);
				} else {
					StringBody stringBody = new StringBody(
							(String) fileParam.get(key));
					entity.addPart(key, stringBody);

				}

			}
			request.setEntity(entity);
			DefaultHttpClient client = new DefaultHttpClient();
			HttpParams httpParams = client.getParams();
			HttpConnectionParams.setConnectionTimeout(httpParams,
					TIMEOUT_CONNECTION);
			HttpConnectionParams.setSoTimeout(httpParams, TIMEOUT_SO);
			HttpResponse response = client.execute(request);
			if (isResponseAvailable(response)) {
				try {
					result = EntityUtils.toString(response.getEntity(), "UTF-8");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Accepts only status 200, so other success codes such as 204 also yield an empty result.
	 */
	private static boolean isResponseAvailable(HttpResponse response) {
		return response != null
				&& response.getStatusLine().getStatusCode() == HttpStatus.SC_OK;
	}

	public void get(boolean isShowLoadingDialog, Context context, String url,
			JsonHttpResponseHandler handler) {
		// A null or empty address shows a toast and sends nothing, so the handler never runs.
		if (TextUtils.isEmpty(url)) {
			CommonUtils.showToast("请求数据有误");
			return;
		}
		url = URLUtils.rewrite(url);
		mContext = context;
		if (isShowLoadingDialog) {
			if (mLoadingDialog != null) {
				showLoadingDialog();
			}
		}
		Log.i("url_request", "url: " + url);
		AsyncHttpClient client = new AsyncHttpClient();
		client.get(context, url, null, "application/json", handler);
	}

	/**
	 * json格式数据请求
	 */
	public void post(boolean isShowLoadingDialog, Context context, String url,
			JSONObject requestParams, JsonHttpResponseHandler handler) {
		// Same guard as get, except that a null JSON object is rejected as well.
		if (requestParams == null || TextUtils.isEmpty(url)) {
			CommonUtils.showToast("请求数据有误");
			return;
		}
		url = URLUtils.rewrite(url);
		mContext = context;
		if (isShowLoadingDialog) {
			if (mLoadingDialog != null) {
				showLoadingDialog();
			}
		}
		Log.i("url_request", "url: " + url);
		Log.i("url_request", "requestjson: " + requestParams.toString());
		AsyncHttpClient client = new AsyncHttpClient();
		client.addHeader("user-agent", "android");
		// The JSON text is sent as UTF-8 bytes with content type application/json and a user-agent
		// header of android.
		ByteArrayEntity bEntity = null;
		try {
			bEntity = new ByteArrayEntity(requestParams.toString().getBytes(
					"UTF-8"));
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		client.post(context, String.valueOf(url), bEntity,
				"application/json", handler);
	}

	public void showLoadingDialog() {
		// Only builds a ProgressDialog, from the context stored by the last get or post, when none
		// exists yet; it does not show it.
		if (mLoadingDialog == null) {
			mLoadingDialog = new ProgressDialog(mContext);
		}
	}

}
