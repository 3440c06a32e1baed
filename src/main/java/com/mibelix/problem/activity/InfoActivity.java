/*
 * Shows and edits the logged-in user's profile held in GlobalModel, and handles logout. On each
 * resume the fields are filled from the in-memory User; with no user it toasts and closes. Save
 * sends all five edited fields to updateUserInfo and copies them into the in-memory User only
 * after the server answers "success". Logout blanks the stored credentials in the "SPER"
 * preferences and logs out of EMChatManager. It then closes the activities tracked by
 * ActivityTaskManager and opens HelpActivity.
 */
package com.mibelix.problem.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.easemob.chat.EMChatManager;
import com.mibelix.model.GlobalModel;
import com.mibelix.model.User;
import com.mibelix.network.CallBackListener;
import com.mibelix.network.NetWork;
import com.mibelix.problem.R;
import com.mibelix.util.ActivityTaskManager;
import com.mibelix.util.ToastUtil;
import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description (个人信息)
 * @File InfoActivity.java
 */

public class InfoActivity extends BaseActivity implements View.OnClickListener{

	private ImageView mBackBtn;
	private Button   mSaveBtn;
	private Button   mExitBtn;
	private RelativeLayout nickBtn;
	private RelativeLayout sexBtn;
	private RelativeLayout jobBtn;
	private RelativeLayout emailBtn;
	private RelativeLayout phoneBtn;
	private RelativeLayout changePwdBtn;
	/**
	 * Private "SPER" preferences that hold the saved "user" and "pass" entries cleared on logout.
	 */
	private SharedPreferences mySharePre;
	
	private EditText nickNameTv;
	private EditText sexTv;
	private EditText jobTv;
	private EditText emailTv;
	private EditText phoneTv;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_info);
		mySharePre = this.getSharedPreferences("SPER", MODE_PRIVATE);
		initView();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Loading runs on every resume, not only on creation, so values are redisplayed after
		// returning from another screen; this also overwrites any unsaved edits in the fields.
		loadData();
	}
	
	private void loadData(){
		User user = GlobalModel.getInstance().getUser();
		if (user != null) {
			nickNameTv.setText(user.getNickname());
			// Sex is stored as an int: 0 is shown as "男", and any other value is shown as "女".
			sexTv.setText(user.getSex()==0?"男":"女");
			jobTv.setText(user.getPosition());
			emailTv.setText(user.getEmail());
			phoneTv.setText(user.getMobilephone());
		}else{
			ToastUtil.show("请先登录",this);
			// Without a logged-in user the screen closes at once, so the user id reads in save are
			// only reached while a user exists.
			finish();
		}
		
	}
	
	protected void initView(){
		mBackBtn = (ImageView)this.findViewById(R.id.backBtn);
		mBackBtn.setOnClickListener(this);
		
		mSaveBtn = (Button)this.findViewById(R.id.saveBtn);
		mExitBtn = (Button)this.findViewById(R.id.exit_btn);
		mSaveBtn.setOnClickListener(this);
		mExitBtn.setOnClickListener(this);
		
		nickBtn = (RelativeLayout)this.findViewById(R.id.nickName);
		sexBtn = (RelativeLayout)this.findViewById(R.id.sex);
		jobBtn = (RelativeLayout)this.findViewById(R.id.job);
		emailBtn = (RelativeLayout)this.findViewById(R.id.email);
		phoneBtn = (RelativeLayout)this.findViewById(R.id.phone);
		changePwdBtn = (RelativeLayout)this.findViewById(R.id.changpwd);
		changePwdBtn.setOnClickListener(this);
		
		nickNameTv  = (EditText)this.findViewById(R.id.nickNameTv);
		sexTv       = (EditText)this.findViewById(R.id.sexTv);
		jobTv       = (EditText)this.findViewById(R.id.jobTv);
		emailTv     = (EditText)this.findViewById(R.id.emailTv);
		phoneTv     = (EditText)this.findViewById(R.id.phoneTv);
		
	}

	@Override
	public void onClick(View view) {
		
		if (view == mBackBtn) {
			finish();
		}else if (view == mSaveBtn) {
			save();
		}else if (view == mExitBtn) {
			// Credentials are overwritten before the chat logout and the activity shutdown below.
			clearSharePre();
			EMChatManager.getInstance().logout();
			// ActivityTaskManager closes the activities registered with it; HelpActivity is then
			// started, and this screen is finished explicitly.
			ActivityTaskManager.getInstance().closeAllActivity();
			Intent intent = new Intent(this,HelpActivity.class);
			startActivity(intent);
			finish();
		}
		else if (view == changePwdBtn) {
			Intent intent = new Intent(this,ChangePasswordActivity.class);
			startActivity(intent);
		}
	}
	
	private void clearSharePre(){
		// commit writes synchronously; its boolean result is not checked here.
		SharedPreferences.Editor localEditor = mySharePre.edit();  
		localEditor.putString("user", "");  
		localEditor.putString("pass", ""); 
		localEditor.commit();
	}
	
	private void save(){
		
		// Values are captured as finals so the callback can write exactly what was sent, even if
		// the fields change while the request is running.
		final String   nickName = nickNameTv.getText().toString();
		final String   sex      = sexTv.getText().toString();
		final String   job      = jobTv.getText().toString();
		final String   email    = emailTv.getText().toString();
		final String   phone    = phoneTv.getText().toString();
		
		
		User user = GlobalModel.getInstance().getUser();
		showLoingView();
		RequestParams params = new RequestParams();

		params.put("userid",user.getUserid()); 
		params.put("realnickname",nickName); 
		// Only text equal to "男" maps to 0; anything else, including empty or misspelled text,
		// maps to 1. For example "男" gives 0 and "女" gives 1.
		params.put("sex",sex.equals("男")?0:1);
		params.put("email",email);
		params.put("position",job);
		params.put("mobilephone",phone);
		
		NetWork.getInstance().updateUserInfo(params, new CallBackListener(){

			@Override
			public void onError(Object object, Throwable error) {
				hidenLoadingView();
				ToastUtil.show("修改失败,请重试", InfoActivity.this);
				Log.i("test", error+"");
			}

			@Override
			public void onComplete(Object object, String methodName) {
				// On error or a non-success result the activity stays open with the edits in
				// place, so the user can retry.
				hidenLoadingView();
				JSONObject jo = (JSONObject) object;
				try {
					String result  = jo.getString("result");
					String resultMess  = jo.getString("resultMess");
					ToastUtil.show(resultMess, InfoActivity.this);
					boolean issuccess = "success".equals(result);
					if (issuccess) {
						  
						  // The in-memory User is changed only after the server confirms, so a
						  // failed update leaves GlobalModel matching the server.
						  User userb = GlobalModel.getInstance().getUser();
						  userb.setNickname(nickName);
						  userb.setSex(sex.equals("男")?0:1);
						  userb.setPosition(job);
						  userb.setEmail(email);
						  userb.setMobilephone(phone);
						  finish();
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
				Log.i("test", ""+object);
				
			}});
		
	}
}
