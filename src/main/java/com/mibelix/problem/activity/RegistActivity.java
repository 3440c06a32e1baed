/*
 * Collects an account name, password, password confirmation and phone number, checks them locally,
 * then registers the account with the server. The agreement checkbox state starts accepted and is
 * toggled by its image, and registration is refused while it is not accepted. On success the
 * returned login id is shown in a dialog whose confirm button closes the screen, and GlobalModel
 * is flagged as just registered.
 */
package com.mibelix.problem.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.mibelix.model.GlobalModel;
import com.mibelix.network.CallBackListener;
import com.mibelix.network.NetWork;
import com.mibelix.problem.R;
import com.mibelix.util.AlertUtil;
import com.mibelix.util.StringUtils;
import com.mibelix.util.ToastUtil;
import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

public class RegistActivity extends BaseActivity implements View.OnClickListener {
	private ImageView mBackBtn;
	private TextView protocelBtn;
	private Button mRegistBtn;
	private EditText mPasswordEd;
	private EditText mPhoneEd;
	private EditText mUsernameEd;
	private EditText mRePasswordEd;
	/**
	 * Whether the user protocol is accepted. Image select1 marks accepted and select marks not
	 * accepted, both at start and on each toggle.
	 */
	private boolean isCheck=true;
	private ImageView checkBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_regist);
		initView();
	}

	protected void initView() {
		mBackBtn = (ImageView) findViewById(R.id.backBtn);
		mBackBtn.setOnClickListener(this);
		mRegistBtn = (Button) findViewById(R.id.registBtn);
		mRegistBtn.setOnClickListener(this);
		mUsernameEd = (EditText) findViewById(R.id.usernameEd);
		mPasswordEd = (EditText) findViewById(R.id.passwordEd);
		mPhoneEd = (EditText) findViewById(R.id.phoneEd);
		mRePasswordEd = (EditText) findViewById(R.id.repasswordEd);
		protocelBtn = (TextView) findViewById(R.id.protocol);
		protocelBtn.setOnClickListener(this);
		checkBtn = (ImageView) findViewById(R.id.selectBtn);
		checkBtn.setOnClickListener(this);
		if(isCheck){
			checkBtn.setImageResource(R.drawable.select1);
		}else{
			
			checkBtn.setImageResource(R.drawable.select);
		}
	}

	@Override
	public void onClick(View view) {
		if (view == mBackBtn) {
			finish();
		} else if (view == mRegistBtn) {
			regist();
		} else if (view == protocelBtn) {

			startActivity(new Intent(RegistActivity.this, Protocolctivity.class));
		} else if (view == checkBtn) {
			isCheck=!isCheck;
			if(isCheck){
				checkBtn.setImageResource(R.drawable.select1);
			}else{
				
				checkBtn.setImageResource(R.drawable.select);
				
			}
		}
	}

	private void regist() {
		if(!isCheck){
			ToastUtil.show("请接受用户协议", RegistActivity.this);
			return;
		}
		String username = mUsernameEd.getText().toString();
		String password = mPasswordEd.getText().toString();
		String rePassword = mRePasswordEd.getText().toString();
		String mobilephone = mPhoneEd.getText().toString();
		// Checks run in order and only the first failure is reported: empty fields, then mismatch,
		// then lengths. Lengths are minimums only, so a 7-character password or a 10-digit phone
		// is rejected while a 12-digit phone passes.
		if (StringUtils.isEmpty(username)) {
			ToastUtil.show("用户账号不能为空", RegistActivity.this);
		} else if (StringUtils.isEmpty(password)) {
			ToastUtil.show("密码不能为空", RegistActivity.this);
		} else if (StringUtils.isEmpty(rePassword)) {
			ToastUtil.show("确认密码不能为空", RegistActivity.this);
		} else if (StringUtils.isEmpty(mobilephone)) {
			ToastUtil.show("手机号不能为空", RegistActivity.this);
		}else if (!password.equals(rePassword)) {
			ToastUtil.show("两次密码不一致", RegistActivity.this);
		}else if(password.length()<8){
			ToastUtil.show("请输入8位密码", RegistActivity.this);
		}else if (mobilephone.length()<11){
			ToastUtil.show("请输入11位手机号", RegistActivity.this);
		}  else {
			showLoingView();
			RequestParams params = new RequestParams();
			params.put("userName", username);
			params.put("userPassword", password);
			params.put("mobilephone", mobilephone);
			NetWork.getInstance().regist(params, new CallBackListener() {
				@Override
				public void onError(Object object, Throwable error) {
					// Network errors only hide the loading view; no message is shown.
					Log.i("test", error + "");
					hidenLoadingView();
				}

				@Override
				public void onComplete(Object object, String methodName) {
					JSONObject jo = (JSONObject) object;
					try {
						String result = jo.getString("result");
						String resultMess = jo.getString("resultMess");
						if (result.equals("success")) {
							// loginid is read only on success; if it is missing, the JSONException
							// skips the dialog.
							String id = jo.getString("loginid");
							GlobalModel.getInstance().setRegist(true);
							AlertUtil
									.createBuilder(RegistActivity.this,
											"注册成功,您登录的账号是:" + id + "\n      (请截图或记录保存账号)")
									.setPositiveButton("确定",
											new DialogInterface.OnClickListener() {

												@Override
												public void onClick(DialogInterface dialog, int which) {
													finish();
												}
											}).create().show();
						} else {
							ToastUtil.show(resultMess, RegistActivity.this);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					Log.i("test", object + "");
					// Placed after the catch, so the loading view is hidden even when the response
					// cannot be parsed.
					hidenLoadingView();
				}
			});
		}
	}
}
