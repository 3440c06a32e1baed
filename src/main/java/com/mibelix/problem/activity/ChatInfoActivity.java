/*
 * Sends the text from the content field as feedback for the signed-in user. Tapping save first
 * checks that GlobalModel holds a user. save then posts userid and feedcontent through
 * NetWork.addFeedback while the loading view is shown, and both callbacks hide it. resultMess is
 * toasted on reply, and only result "success" closes the screen.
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

public class ChatInfoActivity extends BaseActivity implements View.OnClickListener {

	private ImageView mBackBtn;
	private RelativeLayout nickBtn;
	private Button mProcessBtn;
	private Button mSavaBtn;
	private EditText contentEt;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_chatinfo);
		initView();
	}
	/**
	 * 初始化控件
	 */
	protected void initView(){
		mBackBtn=(ImageView)findViewById(R.id.backBtn);
		mBackBtn.setOnClickListener(this);
		mSavaBtn=(Button)findViewById(R.id.saveBtn);
		mSavaBtn.setOnClickListener(this);
		contentEt=(EditText)findViewById(R.id.content);
	}

	@Override
	public void onClick(View view) {
		if(view==mBackBtn){
			this.finish();
		}else if(view==mProcessBtn){
            this.startActivity(new Intent(this,ProcessActivity.class));
		}else if(view==nickBtn){
			this.startActivity(new Intent(this,InputActivity.class));
		}else if(view==mSavaBtn){
			User user=GlobalModel.getInstance().getUser();
			// Without a signed-in user the tap does nothing, so save can read the user id without
			// its own null check.
			if(user!=null){
				save();
			}
		}
	}
    private void save(){
    	User user=GlobalModel.getInstance().getUser();
    	showLoingView();
        RequestParams params=new RequestParams();
		params.put("userid", user.getUserid());
		// The text goes out as typed; an empty field is not rejected here.
		params.put("feedcontent", contentEt.getText().toString());
		NetWork.getInstance().addFeedback(params, new CallBackListener() {
			
			@Override
			public void onError(Object object, Throwable exception) {
				// On a failed request the screen stays open, so the user can retry with the same
				// text.
				hidenLoadingView();
				ToastUtil.show("发送失败,请重试", ChatInfoActivity.this);
				Log.i("test", exception+"");
			}
			
			@Override
			public void onComplete(Object object, String methodName) {
				hidenLoadingView();
				// A reply lacking result or resultMess throws JSONException, which is only
				// printed, and the screen stays open.
				JSONObject jo=(JSONObject)object;
				try {
					String result=jo.getString("result");
					String mess=jo.getString("resultMess");
					ToastUtil.show(mess, ChatInfoActivity.this);
					if(result.equals("success")){
						ChatInfoActivity.this.finish();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				Log.i("test", object+"");
			}
		});
    }
}
