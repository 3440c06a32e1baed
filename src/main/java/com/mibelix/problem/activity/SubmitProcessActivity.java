/*
 * Shows one process map passed in as the "process" extra and offers two actions. Submit sends the
 * user id and map id to addProcessApproval. After any parsed reply, users holding a role of type
 * "3" go on to SelectApprovalActivity, and everyone else closes this screen. Tapping the process
 * row queries the map's lines and events: if both are empty it opens template selection, otherwise
 * it hands them to ProcessActivity through GlobalModel.
 */
package com.mibelix.problem.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mibelix.model.GlobalModel;
import com.mibelix.model.Process;
import com.mibelix.model.Role;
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

public class SubmitProcessActivity extends BaseActivity implements View.OnClickListener{
	private ImageView mBackBtn;
	private Button mSubmitBtn;
	private RelativeLayout mProcessBtn;
	private TextView processText;
	
	private Process mProcess;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_submitproces);
		// The caller must supply a Process under "process", because initView reads its name at
		// once.
		mProcess = (Process) getIntent().getExtras().getSerializable("process");
		initView();
	}
	
	protected void initView(){
		mBackBtn=(ImageView)findViewById(R.id.backBtn);
		mBackBtn.setOnClickListener(this);
		mSubmitBtn=(Button)findViewById(R.id.submit);
		mSubmitBtn.setOnClickListener(this);
		mProcessBtn=(RelativeLayout)findViewById(R.id.processView);
		mProcessBtn.setOnClickListener(this);
		processText=(TextView)findViewById(R.id.processText);
		processText.setText(mProcess.getProcessmapname());
	}

	@Override
	public void onClick(View view) {
		if (view==mBackBtn) {
			finish();
		}else if (view==mSubmitBtn) {
			addProcessApproval() ;
		}else if (view==mProcessBtn) {
			toProcess();
		}
	}
	
private void addProcessApproval() {
		// Needs a logged-in user in GlobalModel, because its id is read without a null check.
		User user=GlobalModel.getInstance().getUser();
		
		showLoingView();
		RequestParams params = new RequestParams();
		params.put("userid",user.getUserid());
		params.put("processmapid", mProcess.getProcessmapid());
		NetWork.getInstance().addProcessApproval(params, new CallBackListener() {
			@Override
			public void onError(Object object, Throwable error) {
				hidenLoadingView();
				ToastUtil.show("增加失败,请重试", SubmitProcessActivity.this);
				Log.i("test", error+"");
			}
			@Override
			public void onComplete(Object object, String methodName) {
				hidenLoadingView();
				JSONObject jo = (JSONObject)object;
				try {
					String result = jo.getString("result");
					String resultMess = jo.getString("resultMess");
					ToastUtil.show(resultMess, SubmitProcessActivity.this);
					//增加审批
					if(result.equals("success")){
						boolean hasLeaderPer=false;
						User user = GlobalModel.getInstance().getUser();
						for (Role role : user.getRoles()) {
							// The loop keeps going after a match; that does not change the result,
							// since the flag is only ever set to true.
							if (role.getRoletype().equals("3")) {
								hasLeaderPer=true;
							}
						}
						if (hasLeaderPer) {
							// This screen is not finished on this path, so it stays underneath
							// SelectApprovalActivity.
							startActivity(new Intent(SubmitProcessActivity.this,SelectApprovalActivity.class));
						}else {
							finish();
						}
					}else {
						boolean hasLeaderPer=false;
						User user = GlobalModel.getInstance().getUser();
						for (Role role : user.getRoles()) {
							if (role.getRoletype().equals("3")) {
								hasLeaderPer=true;
							}
						}
						if (hasLeaderPer) {
							startActivity(new Intent(SubmitProcessActivity.this,SelectApprovalActivity.class));
						}else {
							finish();
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				Log.i("test", object+"");
			}
		});
	}
	
	private void toProcess(){
		showLoingView();
		RequestParams params = new RequestParams();
		params.put("processmapid",mProcess.getProcessmapid());
		
		NetWork.getInstance().queryActivity(params, new CallBackListener() {
			@Override
			public void onError(Object object, Throwable error) {
				hidenLoadingView();
				ToastUtil.show("查询失败,请重试", SubmitProcessActivity.this);
				Log.i("test", error+"");
			}
			@Override
			public void onComplete(Object object, String methodName) {
				hidenLoadingView();
				JSONObject jo = (JSONObject)object;
				try {
					String result = jo.getString("result");
					jo.getString("resultMess");
					if(result.equals("success")){
						ArrayList<Line> lines=null;
						ArrayList<Event> events=null;
						// Both lists are parsed from the same response object, and the raw casts
						// assume getModelsByJson returns ArrayList instances.
						lines=(ArrayList)Line.getModelsByJson(jo, SubmitProcessActivity.this);
						events=(ArrayList)Event.getModelsByJson(jo, SubmitProcessActivity.this);
						// An empty map, with no lines and no events, is sent to template selection
						// along with its id. In every other case ProcessActivity is opened with
						// isNew false.
						if (lines.size()==0&&events.size()==0) {
							Intent intent = new Intent(SubmitProcessActivity.this,SelectTempleActivity.class);
							Bundle bundle=new Bundle();
							bundle.putBoolean("isNew", true);
							bundle.putString("processmapid", mProcess.getProcessmapid());
							intent.putExtras(bundle);
							startActivity(intent);
						}else {
							// The parsed lists are passed through GlobalModel because the intent
							// carries only the isNew flag.
							GlobalModel.getInstance().setCurrentLineList(lines);
							GlobalModel.getInstance().setCurrentEventList(events);
							Intent intent = new Intent(SubmitProcessActivity.this, ProcessActivity.class);
							Bundle bundle=new Bundle();
							bundle.putBoolean("isNew", false);
							intent.putExtras(bundle);
							startActivity(intent);
							
						}
						
						
						Log.i("test", events+"");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				Log.i("test", object+"");
			}
		});
	}
}
