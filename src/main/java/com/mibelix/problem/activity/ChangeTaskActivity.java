/*
 * Shows five choices for changing the state of a problem, a process map or a task. Which one is
 * set by the "type" extra in the starting Intent, which also carries the matching Serializable
 * object. initView stores a numeric state code on each button as its tag, with a different code
 * set per type. onClick sends the tapped button's tag as "state" through the NetWork call for that
 * type. Each reply's resultMess is toasted and result "success" closes the screen; a touch that
 * reaches the activity itself also closes it.
 */
package com.mibelix.problem.activity;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.mibelix.model.GlobalModel;
import com.mibelix.model.Problem;
import com.mibelix.model.Task;
import com.mibelix.model.User;
import com.mibelix.network.CallBackListener;
import com.mibelix.network.NetWork;
import com.mibelix.problem.R;
import com.mibelix.util.ToastUtil;
import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改状态界面
 */
public class ChangeTaskActivity extends Activity implements View.OnClickListener {

	private RelativeLayout mBtn1,mBtn2,mBtn3,mBtn4,mBtn5;
	
	private Problem problem;
	private com.mibelix.model.Process process; 
	private Task task;
	private int type;//0:问题 1:流程图，2任务
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_changetaskstate);
		// getExtras() must be non-null; a missing "type" key reads as 0, so the screen then
		// expects a "problem" extra.
		type=this.getIntent().getExtras().getInt("type");
		if(type==0){
			problem=(Problem)this.getIntent().getExtras().getSerializable("problem");
		}else if(type==1){
			process=(com.mibelix.model.Process)this.getIntent().getExtras().getSerializable("process");
		}else if(type==2){
			task=(Task)this.getIntent().getExtras().getSerializable("task");
		}
		initView();
	}
	/**
	 * 初始化控件
	 */
	private void initView(){
		mBtn1=(RelativeLayout)findViewById(R.id.btn1);
		mBtn2=(RelativeLayout)findViewById(R.id.btn2);
		mBtn3=(RelativeLayout)findViewById(R.id.btn3);
		mBtn4=(RelativeLayout)findViewById(R.id.btn4);
		mBtn5=(RelativeLayout)findViewById(R.id.btn5);
		mBtn1.setOnClickListener(this);
		mBtn2.setOnClickListener(this);
		mBtn3.setOnClickListener(this);
		mBtn4.setOnClickListener(this);
		mBtn5.setOnClickListener(this);
		// Tags are Integers read back in onClick. For type 1, tapping btn1 sends state "2", while
		// for type 2 the same button sends "0". Any type other than 0 or 1 gets the last set.
		if(type==0){
			mBtn1.setTag(0);
			mBtn2.setTag(6);
			mBtn3.setTag(5);
			mBtn4.setTag(4);
			mBtn5.setTag(7);
		}else if(type==1){
			mBtn1.setTag(2);
			mBtn2.setTag(6);
			mBtn3.setTag(5);
			mBtn4.setTag(4);
			mBtn5.setTag(7);
		}else{
			mBtn1.setTag(0);
			mBtn2.setTag(3);
			mBtn3.setTag(2);
			mBtn4.setTag(1);
			mBtn5.setTag(4);
		}
	}

	@Override
	public void onClick(View view) {
		if(type==0){
			// String.valueOf turns the Integer tag into the text the server receives, so 6 becomes
			// "6".
			String tag=String.valueOf(view.getTag());
			User user=GlobalModel.getInstance().getUser();
			RequestParams params=new RequestParams();
			params.put("userid", user.getUserid());
			params.put("state",tag);
			// problem is the object deserialized in onCreate for type 0; the request carries the
			// user id, the state and the problem id.
			params.put("problemid", problem.getProblemid());
			NetWork.getInstance().updateStateOfProblemByPIdAndUId(params, new CallBackListener() {
				
				@Override
				public void onError(Object object, Throwable exception) {
					ToastUtil.show("修改失败,请重试", ChangeTaskActivity.this);
					Log.i("test", exception+"");
				}
				
				@Override
				public void onComplete(Object object, String methodName) {
					JSONObject jo=(JSONObject)object;
					try {
						String result=jo.getString("result");
						String mess=jo.getString("resultMess");
						ToastUtil.show(mess, ChangeTaskActivity.this);
						if(result.equals("success")){
							ChangeTaskActivity.this.finish();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					Log.i("test", object+"");
				}
			});
		}else if(type==1){
			String tag=String.valueOf(view.getTag());
			User user=GlobalModel.getInstance().getUser();
			RequestParams params=new RequestParams();
			params.put("userid", user.getUserid());
			params.put("state",tag);
			// Same flow as type 0, but keyed by the process map id and sent to a different NetWork
			// method.
			params.put("processmapid", process.getProcessmapid());
			NetWork.getInstance().updateProcessMapStateByProcessMapId(params, new CallBackListener() {
				
				@Override
				public void onError(Object object, Throwable exception) {
					ToastUtil.show("修改失败,请重试", ChangeTaskActivity.this);
					Log.i("test", exception+"");
				}
				
				@Override
				public void onComplete(Object object, String methodName) {
					JSONObject jo=(JSONObject)object;
					try {
						String result=jo.getString("result");
						String mess=jo.getString("resultMess");
						ToastUtil.show(mess, ChangeTaskActivity.this);
						if(result.equals("success")){
							ChangeTaskActivity.this.finish();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					Log.i("test", object+"");
				}
			});
		}else if(type==2){
			String tag=String.valueOf(view.getTag());
			User user=GlobalModel.getInstance().getUser();
			RequestParams params=new RequestParams();
			// Task updates send only the task id and the state, with no user id.
			params.put("taskid", task.getTaskid());
			params.put("state", tag);
			NetWork.getInstance().updateStateByTaskId(params, new CallBackListener() {
				
				@Override
				public void onError(Object object, Throwable exception) {
					ToastUtil.show("修改失败,请重试", ChangeTaskActivity.this);
					Log.i("test", exception+"");
				}
				
				@Override
				public void onComplete(Object object, String methodName) {
					JSONObject jo=(JSONObject)object;
					try {
						String result=jo.getString("result");
						String mess=jo.getString("resultMess");
						ToastUtil.show(mess, ChangeTaskActivity.this);
						if(result.equals("success")){
							ChangeTaskActivity.this.finish();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					Log.i("test", object+"");
				}
			});
		}
	}
	/**
	 * Activity.onTouchEvent runs only for touches that no view consumed, such as taps outside the
	 * buttons, so tapping elsewhere dismisses the screen without any change.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		this.finish();
		return super.onTouchEvent(event);
	}
}
