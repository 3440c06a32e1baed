/*
 * Decides what follows the splash screen, based on credentials saved in the "SPER" preferences.
 * With both values present, it waits and then logs in to the app server and to the EaseMob chat
 * server in parallel. A successful app login stores the user in GlobalModel, turns the role types
 * into permissions for ActivitySupport, and lets selectTable pick the main screen. Without saved
 * credentials, or after a failed or rejected app login, it opens HelpActivity.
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
import android.os.Handler;
import android.util.Log;
import android.view.WindowManager;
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

public class SplashActivity extends BaseActivity{
	
	Handler handler;
	Boolean firstUse;
	String username;
	String password;
	SharedPreferences preferences;
	private Context mContext;
	private ActivitySupport mActsup;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		preferences = getSharedPreferences("SPER", MODE_PRIVATE);
		mContext=this;
		username = preferences.getString("user", "");
		password = preferences.getString("pass", "");
		// Auto-login needs both values to be non-empty; either one missing leads to HelpActivity.
		if(username.length()>0&&password.length()>0)
			autoLogin=true;
		firstUse=true;
		// The field initializers have already run by now, so this only shortens the delays for the
		// HelpActivity path: 10 ms, then 0 ms.
		if(!autoLogin){
			interval = 0;
			interval2 = 10;
		}
		handler = new Handler();
		// go schedules a second delay, so the total wait is interval2 plus interval. For example,
		// with saved credentials that is 2000 + 1000 = 3000 ms before login().
		handler.postDelayed(go,interval2);
	}
	
	/**
	 * These defaults apply to the auto-login path; onCreate overrides the intervals only when
	 * autoLogin stays false.
	 */
	boolean autoLogin = false;
	int interval = 1000;
	int interval2 = 2000;
	Runnable go = new Runnable() {
		@Override
		public void run() {
			// A Handler created here is bound to the main looper, because go itself runs on the
			// main thread.
			new Handler().postDelayed(new Runnable() {
			
				@Override
				public void run() {
					if(autoLogin){
						try {
							login();
						} catch (NoSuchAlgorithmException e) {
							e.printStackTrace();
						}
					}else {
						Intent intent = new Intent(SplashActivity.this, HelpActivity.class);
						startActivity(intent);
						finish();
					}
				}
			}, interval);
			
		}
	};
	
	private void login() throws NoSuchAlgorithmException {
		// If any check fails, only a toast is shown and no screen is opened. For example, a stored
		// 7-character password stops here at the length check.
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
			// The app server gets the stored password as it is, while the chat login further down
			// sends its MD5 hash.
			params.put("userPassword", password);
			NetWork.getInstance().login(params, new CallBackListener() {
				@Override
				public void onError(Object object, Throwable error) {
					hidenLoadingView();
					ToastUtil.show("登录失败,请重试", mContext);
					Log.i("test", error+"");
					startActivity(new Intent(SplashActivity.this, HelpActivity.class));
					finish();
				}
				@Override
				public void onComplete(Object object, String methodName) {
					hidenLoadingView();
					JSONObject jo = (JSONObject)object;
					try {
						String result = jo.getString("result");
						String resultMess = jo.getString("resultMess");
						
						// resultMess is shown for every parsed response, whether or not it is
						// "success".
						ToastUtil.show(resultMess, mContext);
						if(result.equals("success")){
							JSONObject userObject=jo.getJSONObject("user");
							User user = User.getModelByJson(userObject);
							GlobalModel.getInstance().setUser(user);
							List<Role> roles = user.getRoles();
							List<String> proms = new ArrayList<String>();
							// Each role's type string becomes one permission entry, duplicates
							// included.
							for(Role role:roles){
								proms.add(role.getRoletype());
							}
							mActsup = new ActivitySupport();
							// The static flag is set before initUserPermissions runs.
							ActivitySupport.mPromission=1;
							mActsup.initUserPermissions(proms);
							getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
							// Registered users are asked about buying a membership, and the "购买"
							// button opens CartActivity. Execution does not wait for the dialog,
							// so the steps below still run straight away.
							if(GlobalModel.getInstance().isRegist()){
								Dialog alertDialog = new AlertDialog.Builder(mContext).
										setTitle("提示").
										setMessage("是否购买会员套餐").
										setNegativeButton("购买", new DialogInterface.OnClickListener() {
											
											@Override
											public void onClick(DialogInterface dialog, int which) {
												finish();
												//购买会员套餐
												startActivity(new Intent(mContext,CartActivity.class));
											}
										}).
										setPositiveButton("免费体验", new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialog, int whichButton) {
												finish();
											}
										}).create();
								alertDialog.show();
							}else {
								finish();
							}
							// selectTable relies on mActsup, which is set a few lines above only
							// on this success path.
							selectTable();
							GlobalModel.getInstance().setAdjustValue(mContext);
							finish();
						} else {
							// Any non-success result goes to HelpActivity, after the server's
							// message has been shown.
							startActivity(new Intent(SplashActivity.this, HelpActivity.class));
							finish();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					Log.i("test", object+"");
				}
			});
			// 调用sdk登陆方法登陆聊天服务器
			EMChatManager.getInstance().login(username, MD5.stringToMD5(password), new EMCallBack() {

				@Override
				public void onSuccess() {
					// The application object gets the plain stored password, not the hash used for
					// the chat login.
					MibelixApplication.getInstance().setUserName(username);
					MibelixApplication.getInstance().setPassword(password);
				}

				@Override
				public void onProgress(int progress, String status) {

				}

				@Override
				public void onError(int code, final String message) {
					// The message is posted to the UI thread, so the toast appears there whichever
					// thread the SDK calls back on.
					runOnUiThread(new Runnable() {
						public void run() {
							Toast.makeText(getApplicationContext(), "登录失败: " + message, Toast.LENGTH_SHORT).show();
						}
					});
				}
			});
		}
	}
	
	
	private void selectTable(){
		// The candidate main screens go to setselectTable in this order; the choice among them is
		// made by ActivitySupport.
		List<Class<?>> actlist = new ArrayList<Class<?>>();
		actlist.add(Main_Table_Executor.class);
		actlist.add(Main_Table_Manager.class);
		actlist.add(Main_Table_Leader.class);
		actlist.add(Main_Table_Official.class);
		actlist.add(Main_Table_LeadOfficial.class);
		actlist.add(Main_Table.class);
		if(mActsup!=null)
			mActsup.setselectTable(this, actlist);
	}
}
