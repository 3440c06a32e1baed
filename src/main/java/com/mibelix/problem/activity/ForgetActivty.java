/*
 * Lets a user reset a password by phone verification. The code button checks the phone number,
 * asks the server for a code and turns itself into a per-second countdown. The submit button
 * checks all four fields and posts the new password with the phone and code. The fields countdown
 * and isCounting are shared by the first request callback, countdownTask on the handler and
 * resetCodeButton, which ends the countdown after a failed or null reply; onDestroy drops pending
 * ticks.
 */
package com.mibelix.problem.activity;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.mibelix.problem.R;
import com.mibelix.problem.net.Event;
import com.mibelix.problem.net.HttpUtils;
import com.mibelix.problem.net.MyResponseHandler;
import com.mibelix.problem.net.bean.response.EmptyBaseBean;
import com.mibelix.problem.utils.CommonUtils;
import com.mibelix.problem.utils.RequestJsonBuilder;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.loopj.android.http.JsonHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

@ContentView(R.layout.activity_forget)
public class ForgetActivty extends BaseActivity {
	@ViewInject(R.id.phone)
	EditText phoneEdit;
	@ViewInject(R.id.passWord)
	EditText codeEdit;
	@ViewInject(R.id.edt_loginpwd)
	EditText passwordEdit;
	@ViewInject(R.id.edt_confpwd)
	EditText confirmPasswordEdit;
	@ViewInject(R.id.codeBt)
	Button codeButton;
	@ViewInject(R.id.loginButton)
	private TextView submitButton;

	/**
	 * Seconds before another code may be requested; each request sets it back to 60 and each tick
	 * takes one off.
	 */
	int countdown = 60;
	/**
	 * Ticks act only while this is true, so clearing it is how reaching zero and resetCodeButton
	 * stop the loop.
	 */
	boolean isCounting = false;
	/**
	 * Made on the activity's thread, so posted ticks run there and may change views.
	 */
	Handler handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initViews();
		titleView.setText("重置密码");

		codeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String phone = phoneEdit.getText().toString();
				if (TextUtils.isEmpty(phone)) {
					CommonUtils.showToast("请输入手机号");
					return;
				} else {
					// String.matches needs the whole input to match, so only 11-character numbers
					// beginning with 1 pass.
					if (!phone.matches("1[3|4|5|6|7|8|9][0-9]{9}")) {
						CommonUtils.showToast("手机号码格式不正确");
						return;
					}
				}
				// The button is disabled before the request is sent, so more taps cannot send more
				// requests while one is in flight.
				countdown = 60;
				isCounting = true;
				codeButton.setEnabled(false);
				StringBuffer sb = new StringBuffer(
						"https://www.app.example/gs/common/verifycode?");
				sb.append("phonenum=").append(phone);
				HttpUtils.getInstance().get(false, ForgetActivty.this,
						sb.toString(), new JsonHttpResponseHandler() {

							@Override
							public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
								super.onSuccess(statusCode, headers, response);
								// The countdown starts only on a non-null JSON reply; a null reply
								// puts the button back as at zero.
								if (response != null) {
									if(isCounting){
										codeButton.setEnabled(false);
										// This is the first tick, done inline: countdown goes from
										// 60 to 59 and shows at once, then countdownTask carries
										// on every 1000 ms.
										if (countdown <= 60 && countdown > 0) {
											countdown--;
											codeButton.setText(countdown + "");
											codeButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_btn_gray));
											codeButton.setEnabled(false);
											isCounting = true;
											handler.postDelayed(countdownTask, 1000);
										}
										if(countdown == 0){
											codeButton.setText("重新获取");
											codeButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_btn_small));
											codeButton.setEnabled(true);
											isCounting = false;
										}
									}
									// A server desc message is shown whether or not the countdown
									// started.
									if (response.has("desc")) {
										try {
											CommonUtils.showToast(response.getString("desc"));
										} catch (JSONException e) {
											e.printStackTrace();
										}
									}
								} else {
									resetCodeButton();
								}
							}

							// Both failure overloads, for a JSON error body and for a plain-text
							// body, give the button back.
							@Override
							public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
								super.onFailure(statusCode, headers, throwable, errorResponse);
								resetCodeButton();
							}

							@Override
							public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
								super.onFailure(statusCode, headers, responseString, throwable);
								resetCodeButton();
							}
						});
			}
		});

		submitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (TextUtils.isEmpty(phoneEdit.getText().toString())) {
					CommonUtils.showToast("手机号不能为空");
					return;
				} else {
					if (!phoneEdit.getText().toString()
							.matches("1[3|4|5|6|7|8|9][0-9]{9}")) {

						CommonUtils.showToast("手机号格式不正确");

						return;
					}
				}
				if (TextUtils.isEmpty(codeEdit.getText().toString())) {
					CommonUtils.showToast("请输入验证码");
					return;
				}
				if (TextUtils.isEmpty(passwordEdit.getText().toString())) {
					CommonUtils.showToast("请输入登陆密码");
					return;
				}
				// Both entries are trimmed only for this comparison; the password is sent
				// untrimmed.
				if ((TextUtils.isEmpty(confirmPasswordEdit.getText().toString())
						|| !confirmPasswordEdit.getText().toString().trim().equals(passwordEdit.getText().toString().trim()))) {
					CommonUtils.showToast("密码不一致");
					return;
				}else {
				// The request body is built from the new password, the phone and the code, in that
				// argument order.
				HttpUtils
						.getInstance()
						.post(true,
								context,
								"https://www.app.example/gs/biz/employee/resetPassword",
								RequestJsonBuilder
										.getInstance(MibelixApplication.context)
										.buildResetPwdJson(
												passwordEdit.getText()
														.toString(),
												phoneEdit.getText().toString(),
												codeEdit.getText().toString()),
								new MyResponseHandler<EmptyBaseBean>(
										new EmptyBaseBean(), true,
										ForgetActivty.this) {
									@Override
									protected void onEvent(Event event) {
										// On success the screen closes; any other result shows the
										// event's message and keeps the form open.
										if (event.isSuccess()) {
											CommonUtils.showToast("密码重置成功");
											finish();
										} else {
											CommonUtils.showEventMessage(event);
										}
									}
								});
				}
			}
		});

	}

	// Counts the verification-code button down once per second until it can be used again
	Runnable countdownTask = new Runnable() {
		@Override
		public void run() {
			if(isCounting){
				codeButton.setEnabled(false);
				// Example: at countdown 1 this branch drops it to 0, shows 0 and posts one more
				// tick. The zero branch then runs in the same call and shows the retry text, so
				// that posted tick finds isCounting false and does nothing.
				if (countdown <= 60 && countdown > 0) {
					countdown--;
					codeButton.setText(countdown+"");
					codeButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_btn_gray));
					codeButton.setEnabled(false);
					isCounting = true;
					handler.postDelayed(countdownTask, 1000);
				}
				if(countdown == 0){
					codeButton.setText("重新获取");
					codeButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_btn_small));
					codeButton.setEnabled(true);
					isCounting = false;
				}
			}
		}
	};

	/**
	 * Leaves countdown as it is, since the next code request sets it to 60; clearing isCounting
	 * makes any pending tick do nothing.
	 */
	private void resetCodeButton() {
		isCounting = false;
		codeButton.setEnabled(true);
		codeButton.setText("重新获取");
		codeButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_btn_small));
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes queued ticks so none runs and changes the button after the activity is
		// destroyed.
		if (handler != null && countdownTask != null) {
			handler.removeCallbacks(countdownTask);
		}
	}
}
