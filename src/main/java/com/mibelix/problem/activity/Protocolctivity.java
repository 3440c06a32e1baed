/*
 * Shows the bundled process.html page in a WebView, with a back button that closes the screen.
 * onClick also routes other views to ProcessActivity, to InputActivity, or to save(). save() posts
 * the user's id and the text of contentEt as feedback and closes the screen once the server
 * reports success.
 */
package com.mibelix.problem.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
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

public class Protocolctivity extends BaseActivity implements View.OnClickListener {
	private ImageView mBackBtn;
	private Button mProcessBtn;
	private Button mSavaBtn;
	private EditText contentEt;
	private RelativeLayout nickBtn;
	private WebView webview;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_protocol);
		initView();
	}

	protected void initView() {
		mBackBtn = (ImageView) findViewById(R.id.backBtn);
		mBackBtn.setOnClickListener(this);
		webview=(WebView) findViewById(R.id.webview);
		// Loaded from the app's packaged assets rather than over the network.
		webview.loadUrl("file:///android_asset/process.html");
	}

	@Override
	public void onClick(View view) {
		if (view == mBackBtn) {
			finish();
		} else if (view == mProcessBtn) {
			startActivity(new Intent(Protocolctivity.this, ProcessActivity.class));
		} else if (view == nickBtn) {
			startActivity(new Intent(Protocolctivity.this, InputActivity.class));
		} else if (view == mSavaBtn) {
			User user = GlobalModel.getInstance().getUser();
			// Feedback is sent only when a user is held in GlobalModel, since save() reads that
			// user's id.
			if (user != null) {
				save();
			}
		}
	}

	private void save() {
		User user = GlobalModel.getInstance().getUser();
		showLoingView();
		RequestParams params = new RequestParams();
		params.put("userid", user.getUserid());
		params.put("feedcontent", contentEt.getText().toString());
		NetWork.getInstance().addFeedback(params, new CallBackListener() {
			@Override
			public void onError(Object object, Throwable error) {
				hidenLoadingView();
				ToastUtil.show("发送失败,请重试", Protocolctivity.this);
				Log.i("test", error + "");
			}

			@Override
			public void onComplete(Object object, String methodName) {
				hidenLoadingView();
				JSONObject jo = (JSONObject) object;
				try {
					String result = jo.getString("result");
					String resultMess = jo.getString("resultMess");
					// The server message is shown on both outcomes; only "success" closes the
					// screen.
					ToastUtil.show(resultMess, Protocolctivity.this);
					if (result.equals("success")) {
						finish();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				Log.i("test", object + "");
			}
		});
	}
}
