/*
 * Logs a user in by checking the form, then sending the credentials to the app server and, at the
 * same time, to the chat service with an MD5 of the password. On server success it stores the User
 * in GlobalModel and feeds the role types to ActivitySupport. selectTable then hands over the
 * candidate main screens. On chat success it records the credentials in the application object and
 * in the "SPER" preferences. The two requests run independently, so either can finish first and a
 * failure of one does not stop the other.
 */
package com.mibelix.problem.activity;

import ActSupport.ActivitySupport;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.mibelix.model.GlobalModel;
import com.mibelix.model.Role;
import com.mibelix.model.User;
import com.mibelix.network.CallBackListener;
import com.mibelix.network.NetWork;
import com.mibelix.problem.R;
import com.mibelix.util.MD5;
import com.mibelix.util.StringUtils;
import com.mibelix.util.ToastUtil;
import com.loopj.android.http.RequestParams;

import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登陆页面
 * 
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {
	private Context mContext;
	private ImageView mBackBtn;
	private Button mRegistBtn, mLoginBtn;
	private EditText mUsernameEd;
	private EditText mPasswordEd;
	/**
	 * Created only after a successful server login. selectTable does nothing while it is null.
	 */
	private ActivitySupport mActsup;// 权限
	private SharedPreferences mySharePre;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.activity_login);
		initView();

		// Obtained after initView but before any click can happen, so saveSharePre in the chat
		// callback always finds it set.
		mySharePre = mContext.getSharedPreferences("SPER", mContext.MODE_PRIVATE);
	}

	protected void initView() {
		mBackBtn = (ImageView) findViewById(R.id.backBtn);
		mBackBtn.setOnClickListener(this);
		mRegistBtn = (Button) findViewById(R.id.registBtn);
		mRegistBtn.setOnClickListener(this);
		mLoginBtn = (Button) findViewById(R.id.loginBtn);
		mLoginBtn.setOnClickListener(this);
		mUsernameEd = (EditText) findViewById(R.id.usernameEd);
		mPasswordEd = (EditText) findViewById(R.id.passwordEd);
	}

	@Override
	public void onClick(View view) {
		if (view == mBackBtn) {
			this.finish();
		} else if (view == mRegistBtn) {
			this.startActivity(new Intent(this, RegistActivity.class));
		} else if (view == mLoginBtn) {
			try {
				login();
			} catch (NoSuchAlgorithmException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 登录
	 * 
	 * @throws NoSuchAlgorithmException
	 */
	private void login() throws NoSuchAlgorithmException {
		final String username = mUsernameEd.getText().toString();
		final String password = mPasswordEd.getText().toString();
		// Checks run in this order: empty name, empty password, then a password shorter than 8.
		// Example: "abc1234" has 7 characters and stops at the third check. Eight or more
		// characters pass.
		if (StringUtils.isEmpty(username)) {
			ToastUtil.show("用户账号不能为空", this);
		} else if (StringUtils.isEmpty(password)) {
			ToastUtil.show("密码不能为空", this);
		} else if (password.length() < 8) {
			ToastUtil.show("请输入8位密码", this);
		} else {
			showLoingView();
			RequestParams params = new RequestParams();
			params.put("userNameId", username);
			params.put("userPassword", password);
			NetWork.getInstance().login(params, new CallBackListener() {
				@Override
				public void onError(Object object, Throwable error) {
					hidenLoadingView();
					ToastUtil.show("登录失败,请重试", LoginActivity.this);
					Log.i("test", "" + error);
				}

				@Override
				public void onComplete(Object object, String methodName) {
					hidenLoadingView();
					JSONObject jo = (JSONObject) object;
					try {
						String result = jo.getString("result");
						String resultMess = jo.getString("resultMess");
						// The server message is shown whether login succeeded or not.
						ToastUtil.show(resultMess, LoginActivity.this);
						if (result.equals("success")) {
							JSONObject userObject = jo.getJSONObject("user");
							User user = User.getModelByJson(userObject);
							GlobalModel.getInstance().setUser(user);
							List<Role> roles = user.getRoles();
							List<String> proms = new ArrayList<String>();
							// Each role contributes its role type string in list order, and
							// duplicates are kept.
							for (Role role : roles) {
								proms.add(role.getRoletype());
							}
							mActsup = new ActivitySupport();
							mActsup.mPromission = 1;
							mActsup.initUserPermissions(proms);

							// 隐藏软键盘
							LoginActivity.this
									.getWindow()
									.setSoftInputMode(
											WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

							// 跳转
							if (GlobalModel.getInstance().isRegist()) {
								Dialog alertDialog = new AlertDialog.Builder(
										LoginActivity.this)
										.setTitle("提示")
										.setMessage("是否购买会员套餐")
										.setNegativeButton(
												"购买",
												new DialogInterface.OnClickListener() {
													@Override
													public void onClick(
															DialogInterface arg0,
															int arg1) {
														LoginActivity.this
																.finish();
														LoginActivity.this
																.startActivity(new Intent(
																		LoginActivity.this,
																		CartActivity.class));
													}
												})
										.setPositiveButton(
												"免费体验",
												new DialogInterface.OnClickListener() {
													@Override
													public void onClick(
															DialogInterface arg0,
															int arg1) {
														LoginActivity.this
																.finish();
													}
												}).create();
								alertDialog.show();
							} else {
								LoginActivity.this.finish();
							}

							// Runs after finish() has been called. finish only schedules
							// destruction, so this activity can still start the chosen main
							// screen.
							selectTable();
							GlobalModel.getInstance().setAdjustValue(mContext);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					Log.i("test", "" + object);
				}
			});
			// 登录easemob聊天服务器
			EMChatManager.getInstance().login(username,
					MD5.stringToMD5(password), new EMCallBack() {

						@Override
						public void onSuccess() {

							MibelixApplication
									.getInstance().setUserName(username);
							MibelixApplication
									.getInstance().setPassword(password);
							// Saves the raw password, not the MD5 sent to the chat service.
							saveSharePre(username, password);

						}

						@Override
						public void onProgress(int progress, String status) {

						}

						@Override
						public void onError(int code, final String message) {

							// The toast is posted through runOnUiThread so it appears on the main
							// thread whatever thread calls this callback.
							runOnUiThread(new Runnable() {
								@Override
								public void run() {

									Toast.makeText(
											getApplicationContext(),
											"登录失败: " + message,
											0).show();

								}
							});
						}
					});
		}
	}

	/**
	 * 权限处理
	 */
	private void selectTable() {
		// Candidate main screens are listed in this fixed order and passed, together with this
		// activity, to setselectTable. That call uses the permissions loaded from the user's
		// roles.
		List<Class<?>> actlist = new ArrayList<Class<?>>();
		actlist.add(com.mibelix.problem.activity.Main_Table_Executor.class);
		actlist.add(com.mibelix.problem.activity.Main_Table_Manager.class);
		actlist.add(com.mibelix.problem.activity.Main_Table_Leader.class);
		actlist.add(com.mibelix.problem.activity.Main_Table_Official.class);
		actlist.add(com.mibelix.problem.activity.Main_Table_LeadOfficial.class);
		actlist.add(com.mibelix.problem.activity.Main_Table.class);
		if (this.mActsup != null)
			mActsup.setselectTable(this, actlist);
	}

	/**
	 * 保存用户名和密码
	 */
	private void saveSharePre(String user, String pass){
		// commit writes the two keys synchronously on the thread that called the chat success
		// callback.
		SharedPreferences.Editor editor = mySharePre.edit();
		editor.putString("user", user);
		editor.putString("pass", pass);
		editor.commit();
	}
}
