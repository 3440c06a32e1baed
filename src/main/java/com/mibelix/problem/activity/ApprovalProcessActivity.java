/*
 * Shows one Process passed as the serializable "process" extra and lets the user approve or return
 * it, or open its process map. approval sends the decision through approveProcessMap and closes
 * the screen when the server answers "success". toProcess loads the map's lines and events through
 * queryActivity: when both are empty it opens SelectTempleActivity to start a new map; otherwise
 * it stores both lists in GlobalModel and opens ProcessActivity. Both requests show the loading
 * view and hide it first in each callback.
 */
package com.mibelix.problem.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mibelix.model.GlobalModel;
import com.mibelix.model.User;
import com.mibelix.network.CallBackListener;
import com.mibelix.network.NetWork;
import com.mibelix.problem.R;
import com.mibelix.util.ToastUtil;
import com.mibelix.view.Event;
import com.mibelix.view.Line;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ApprovalProcessActivity extends BaseActivity implements View.OnClickListener{

	private ImageView mBackBtn;
	private RelativeLayout nickBtn;
	private RelativeLayout mProcessBtn;
	private TextView mNameText;
	private com.mibelix.model.Process process;
	private EditText message1Et;
	private EditText messageEt;
	private ImageView okBtn;
	private ImageView cancelBtn;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_approvalprocess);
		
		
		// Read before initView, which puts the process map name into the title; with no extras
		// getExtras() returns null and this throws NullPointerException, and a missing key leaves
		// process null, which fails in initView.
		process = (com.mibelix.model.Process) getIntent().getExtras().getSerializable("process");
		
		initView();
	}
	
	
	protected void initView(){
		
		mBackBtn = (ImageView)findViewById(R.id.backBtn);
		mBackBtn.setOnClickListener(this);
		
		mProcessBtn = (RelativeLayout)findViewById(R.id.processView);
		mProcessBtn.setOnClickListener(this);
		
		mNameText = (TextView)findViewById(R.id.processText);
		message1Et = (EditText)findViewById(R.id.message2);
		messageEt= (EditText)findViewById(R.id.message);
		okBtn = (ImageView)findViewById(R.id.okBtn);
		cancelBtn = (ImageView)findViewById(R.id.cancelBtn);

		okBtn.setOnClickListener(this);
		cancelBtn.setOnClickListener(this);
		mNameText.setText(process.getProcessmapname());
	}
	
	
	@Override
	public void onClick(View v) {
		if(v == mBackBtn){
			finish();
		}else if(v == mProcessBtn){
			toProcess();
		}else if(v == nickBtn){
			Intent intent = new Intent(this,InputActivity.class);
			startActivity(intent);
		}else if(v == okBtn){
			approval(true);  
		}else if(v == cancelBtn){
			
			approval(false);
		}
		
	}
	
	
	/**
	 * Each button has its own opinion field, for example flag true sends state "2" with the text
	 * of messageEt (R.id.message), and flag false sends "3" with the text of message1Et
	 * (R.id.message2); leaderuserid is the logged-in user's id.
	 */
	private void  approval(boolean flag){
		User user = GlobalModel.getInstance().getUser();
		
		showLoingView();
		

	//	approveviews:审批意见
	//	state:2表示通过，3表示退回
	//	processmapid:流程id
	//	leaderuserid:审批人ID	
		
		RequestParams params = new RequestParams();
		
		int state = (flag==true?2:3);
		params.put("state", String.valueOf(state));
		params.put("processmapid",process.getProcessmapid());
		
		String t = (flag==true?messageEt.getText().toString():message1Et.getText().toString());
		params.put("approveviews",t);
		
		params.put("leaderuserid",user.getUserid());
		NetWork.getInstance().approveProcessMap(params, new CallBackListener() {

			@Override
			public void onError(Object object, Throwable error) {
				hidenLoadingView();		
				ToastUtil.show("审批失败,请重试",ApprovalProcessActivity.this);
				Log.i("test", "" + error);
			}

			@Override
			public void onComplete(Object object, String method) {
				
				hidenLoadingView();	
				
				JSONObject json = (JSONObject) object;
				
				try {
					String result = json.getString("result");
					String resultMess = json.getString("resultMess");
					
					ToastUtil.show(resultMess, ApprovalProcessActivity.this);
					
					// Any other result keeps the screen open with the server message shown, so the
					// user can change the opinion and send again.
					if(result.equals("success")){
						
                         finish();
						
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				Log.i("test", "" + object);
		
			}
		});
		
	}
	
	
	private void toProcess() {
		
		
		showLoingView();
		

		//参数:processmapid
		
		RequestParams params = new RequestParams();
		params.put("processmapid",process.getProcessmapid());
		
		NetWork.getInstance().queryActivity(params, new CallBackListener() {

			@Override
			public void onError(Object object, Throwable error) {
				hidenLoadingView();		
				ToastUtil.show("查询失败,请重试",ApprovalProcessActivity.this);
				Log.i("test", "" + error);
			}

			@Override
			public void onComplete(Object object, String method) {
				
				hidenLoadingView();	
				
				JSONObject json = (JSONObject) object;
				
				try {
					String result = json.getString("result");
					json.getString("resultMess");
					if(result.equals("success")){
						
						// Both lists are parsed from the same response, with this activity passed
						// in as context.
						ArrayList<Line> results = (ArrayList<Line>) Line.getModelsByJson(json,ApprovalProcessActivity.this);

						ArrayList<Event> events = (ArrayList<Event>) Event.getModelsByJson(json,ApprovalProcessActivity.this);
						
						// A map with zero lines and zero events is treated as new: isNew true plus
						// processmapid go to the template screen. If either list has at least one
						// item, the existing map opens with isNew false.
						if(results.size()==0&&events.size()==0){
							
							//跳到模式选择
							Intent intent = new Intent(ApprovalProcessActivity.this,SelectTempleActivity.class);
							Bundle bundle = new Bundle();
							bundle.putBoolean("isNew", true);
							bundle.putString("processmapid", process.getProcessmapid());
							intent.putExtras(bundle);
							startActivity(intent);
							
						
						}else{
							// ProcessActivity gets only isNew in its extras, so these shared lists
							// are the only way the loaded map reaches it from here.
							GlobalModel.getInstance().setCurrentLineList(results);
							GlobalModel.getInstance().setCurrentEventList(events);
							
							Intent intent = new Intent(ApprovalProcessActivity.this,ProcessActivity.class);
						
							Bundle bundle = new Bundle();
							bundle.putBoolean("isNew", false);
							intent.putExtras(bundle);
							startActivity(intent);
						}
						
						
						Log.i("test", "" + events);
						
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				Log.i("test", "" + object);
		
			}
		});
		
		
		
	}

}
