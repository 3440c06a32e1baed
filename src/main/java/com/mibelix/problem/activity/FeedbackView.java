/*
 * Sends the same feedback request as an embeddable FrameLayout instead of a full screen. The
 * constructor inflates view_feedback into this layout and wires its save button. It borrows the
 * host BaseActivity's loading overlay for the duration of the request. A save click needs a
 * logged-in user in GlobalModel and posts userid and feedcontent through NetWork.addFeedback.
 * Either callback hides the overlay and shows a toast through mContext, and after any response the
 * view stays as it is with the typed text kept.
 */
package com.mibelix.problem.activity;

import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.fortysevendeg.swipelistview.SwipeListView;
import com.mibelix.adapter.ToProcessAdapter;
import com.mibelix.model.GlobalModel;
import com.mibelix.model.Problem;
import com.mibelix.model.Task;
import com.mibelix.model.User;
import com.mibelix.network.CallBackListener;
import com.mibelix.network.NetWork;
import com.mibelix.problem.R;
import com.mibelix.util.ToastUtil;
import com.loopj.android.http.RequestParams;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description (意见反馈视图)
 * @File FeedbackView.java
 */

public class FeedbackView extends FrameLayout implements View.OnClickListener{

	private ToProcessAdapter mAdapter;
	public  View mView;
	private Context mContext;
	private int     mType;
	private List<Problem> problems;
	public String   mProblemID;
	private List<com.mibelix.model.Process> processs;
	public  Problem mCurrentProblem;
	public  com.mibelix.model.Process mCurrentProcess;
	private List<Task> mCurrentTasks;
	private Handler  mHandler;
	private String   problemid;
	/**
	 * Host activity that supplies showLoingView and hidenLoadingView; it must be non-null before
	 * save runs.
	 */
	private BaseActivity   mBaseActivity;
	
	public SwipeListView mListView;
	
	private ImageView mBackBtn;
	private Button   mProcessBtn;
	private Button   mSavaBtn;
	
	private RelativeLayout nickBtn;
	private EditText contentEt;
	
	public FeedbackView(Context context,BaseActivity instance) {
		super(context);
		mContext = context;
		mBaseActivity = instance;
		
	    // The layout is inflated without a parent and then added as this FrameLayout's child.
	    mView = LayoutInflater.from(context).inflate(
				R.layout.view_feedback, null);
	    addView(mView);
	    
	    // findViewById searches this layout's children, so these lookups only succeed after the
	    // addView call above.
	    mSavaBtn = (Button)this.findViewById(R.id.saveBtn);
		mSavaBtn.setOnClickListener(this);
		
		contentEt = (EditText)this.findViewById(R.id.content);
		
	}

	@Override
	public void onClick(View view) {
		
		if (view == mSavaBtn) {
			User user = GlobalModel.getInstance().getUser();
			// save dereferences the user without checking it, so this check must stay ahead of the
			// call.
			if (user != null) {
				save();
			}
		}
		
	}
	
	private void save(){
		
		User user = GlobalModel.getInstance().getUser();
		
		// The overlay belongs to the host activity, so it covers the host's whole screen and not
		// just this view.
		mBaseActivity.showLoingView();
		RequestParams params = new RequestParams();

		params.put("userid",user.getUserid()); 
		params.put("feedcontent",contentEt.getText().toString());
		NetWork.getInstance().addFeedback(params, new CallBackListener(){

			@Override
			public void onError(Object object, Throwable error) {
				mBaseActivity.hidenLoadingView();
				// Toasts go through the Context given to the constructor rather than through the
				// host activity.
				ToastUtil.show("发送失败,请重试", mContext);
				Log.i("test", error+"");
			}

			@Override
			public void onComplete(Object object, String methodName) {
				mBaseActivity.hidenLoadingView();
				JSONObject jo = (JSONObject) object;
				// A missing "result" or "resultMess" key throws JSONException, so the server
				// message is not shown and only the stack trace is printed.
				try {
					String result  = jo.getString("result");
					String resultMess  = jo.getString("resultMess");
					ToastUtil.show(resultMess, mContext);
					
					result.equals("success");
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
				Log.i("test", ""+object);
				
			}});
	}
}
