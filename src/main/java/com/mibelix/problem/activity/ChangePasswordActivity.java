/*
 * Lets the signed-in user change their password. initView wires the back and submit controls, and
 * onClick sends submit taps to modity. modity checks the three fields, compares the old password
 * with the one on the GlobalModel user, then posts the new one through NetWork.updatePassword. A
 * loading view is shown before the request and hidden in both callbacks. The screen closes only
 * when the reply's result is "success".
 */
package com.mibelix.problem.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.mibelix.model.GlobalModel;
import com.mibelix.model.User;
import com.mibelix.network.CallBackListener;
import com.mibelix.network.NetWork;
import com.mibelix.problem.R;
import com.mibelix.util.ToastUtil;
import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改密码界面
 */
public class ChangePasswordActivity extends BaseActivity implements View.OnClickListener {

	private ImageView mBackBtn;
	private RelativeLayout nickBtn;
	private Button mProcessBtn;
	private Button mModity;
	
	/**
	 * Old, new and confirmation password inputs, read only when the submit button is tapped.
	 */
	private EditText oldPasswordEd,newPasswordEd,reNewPasswordEd;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_changpwd);
		initView();
	}
	/**
	 * 初始化控件
	 */
	protected void initView(){
		mBackBtn=(ImageView)findViewById(R.id.backBtn);
		mBackBtn.setOnClickListener(this);
		mModity=(Button)findViewById(R.id.modityBtn);
		mModity.setOnClickListener(this);
		
		oldPasswordEd=(EditText)findViewById(R.id.oldpasswordEd);
		newPasswordEd=(EditText)findViewById(R.id.newpasswordEd);
		reNewPasswordEd=(EditText)findViewById(R.id.confpasswordEd);
		
	}

	@Override
	public void onClick(View view) {
		if(view==mBackBtn){
			this.finish();
		}else if(view==mProcessBtn){
            this.startActivity(new Intent(this,ProcessActivity.class));
		}else if(view==nickBtn){
			this.startActivity(new Intent(this,InputActivity.class));
		}else if(view==mModity){
			modity();
		}
	}
	/**
	 * 密码修改
	 */
	private void modity(){
		// Checks run in order and stop at the first failure, so only one toast appears; with all
		// fields empty, only the old-password prompt shows.
		String pwd=oldPasswordEd.getText().toString();
		String newPwd=newPasswordEd.getText().toString();
		String reNewPwd=reNewPasswordEd.getText().toString();
		if(pwd.equals("")){
			ToastUtil.show("请输入旧密码", ChangePasswordActivity.this);
		}else if(newPwd.equals("")){
			ToastUtil.show("请输入新密码", ChangePasswordActivity.this);
		}else if(reNewPwd.equals("")){
			ToastUtil.show("请输入确认密码", ChangePasswordActivity.this);
		}else if(pwd.length()<8||newPwd.length()<8||reNewPwd.length()<8){
			ToastUtil.show("密码不能小于8位", ChangePasswordActivity.this);
		}else if(!newPwd.equals(reNewPwd)){
			ToastUtil.show("请输入相同的新密码", ChangePasswordActivity.this);
		}else {
			User user=GlobalModel.getInstance().getUser();
			// The old password is compared locally with the cached User, so a mismatch returns
			// before any request is made.
			if(!pwd.equals(user.getPassword())){
				ToastUtil.show("原始密码错误", ChangePasswordActivity.this);
				return;
			}
			showLoingView();
			RequestParams params=new RequestParams();
			params.put("userid", user.getUserid());
			// The confirmation text is sent; at this point it equals newPwd because of the match
			// check above.
			params.put("password", reNewPasswordEd.getText().toString());
			NetWork.getInstance().updatePassword(params, new CallBackListener() {
				
				@Override
				public void onError(Object object, Throwable exception) {
					hidenLoadingView();
					ToastUtil.show("发送失败,请重试", ChangePasswordActivity.this);
					Log.i("test", exception+"");
				}
				
				@Override
				public void onComplete(Object object, String methodName) {
					hidenLoadingView();
					// The reply is expected as a JSONObject with string keys result and
					// resultMess; if either is missing, the catch runs and the screen stays open
					// with no toast.
					JSONObject jo=(JSONObject)object;
					try {
						String result=jo.getString("result");
						String mess=jo.getString("resultMess");
						ToastUtil.show(mess, ChangePasswordActivity.this);
						if(result.equals("success")){
							ChangePasswordActivity.this.finish();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					Log.i("test", object+"");
				}
			});
		}
	}
}
