/*
 * Collects free-text feedback from the logged-in user and posts it to the server, closing the
 * screen when the server reports success. initView wires the back and save views to this
 * activity's click handler. A save click checks GlobalModel for a user and then runs save. save
 * shows the loading overlay and sends userid and feedcontent through NetWork.addFeedback. Its
 * callback hides the overlay and toasts either a fixed failure text or the server's resultMess.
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
 * @Description (意见反馈)
 * @File FeedbackActivity.java
 */

public class FeedbackActivity extends BaseActivity implements View.OnClickListener{
	
	private ImageView mBackBtn;
	private Button   mProcessBtn;
	private Button   mSavaBtn;
	
	private RelativeLayout nickBtn;
	private EditText contentEt;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
		initView();
	}
	
	protected void initView(){
		mBackBtn = (ImageView)this.findViewById(R.id.backBtn);
		mBackBtn.setOnClickListener(this);
		
		mSavaBtn = (Button)this.findViewById(R.id.saveBtn);
		mSavaBtn.setOnClickListener(this);
		
		contentEt = (EditText)this.findViewById(R.id.content);
	}

	@Override
	public void onClick(View view) {
		
		// Clicks are dispatched by comparing the view's identity with the stored fields.
		if (view == mBackBtn) {
			finish();
		}else if (view == mProcessBtn) {
			Intent intent = new Intent(this,ProcessActivity.class);
			startActivity(intent);
		}else if (view == nickBtn) {
			Intent intent = new Intent(this,InputActivity.class);
			startActivity(intent);
		}else if (view == mSavaBtn) {
			// save reads the user id without its own null check, so this guard is what keeps a
			// logged-out click from reaching it.
			User user = GlobalModel.getInstance().getUser();
			if (user != null) {
				save();
			}
		}
	}
	
	private void save(){
		
		User user = GlobalModel.getInstance().getUser();
		
		// Every callback path hides this overlay first, so it does not stay up after either
		// success or error.
		showLoingView();
		RequestParams params = new RequestParams();

		params.put("userid",user.getUserid()); 
		// The text is sent as typed, including an empty string.
		params.put("feedcontent",contentEt.getText().toString());
		NetWork.getInstance().addFeedback(params, new CallBackListener(){

			@Override
			public void onError(Object object, Throwable error) {
				hidenLoadingView();
				ToastUtil.show("发送失败,请重试", FeedbackActivity.this);
				Log.i("test", error+"");
			}

			@Override
			public void onComplete(Object object, String methodName) {
				hidenLoadingView();
				JSONObject jo = (JSONObject) object;
				// getString throws JSONException if either key is missing; in that case there is
				// no toast and no finish, only a printed stack trace.
				try {
					String result  = jo.getString("result");
					String resultMess  = jo.getString("resultMess");
					ToastUtil.show(resultMess, FeedbackActivity.this);
					
					// Only the exact string "success" closes the screen; any other result leaves
					// the text in place so the user can read resultMess and retry.
					if (result.equals("success")) {
						finish();
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
				Log.i("test", ""+object);
				
			}});
	}
}
