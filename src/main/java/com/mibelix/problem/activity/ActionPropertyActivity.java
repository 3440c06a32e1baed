/*
 * Edits the name, position and quality of one Event from GlobalModel's current event list, picked
 * by the "index" extra, and opens or creates a chat group for that event. onCreate reads
 * "isenable" before initView so the fields can be locked, then loadData fills the views from the
 * chosen event. The ok button writes the edits back into the shared Event and its own TextView, so
 * every holder of that list sees them. The to-process button finishes this screen and both
 * activities GlobalModel remembers, then clears those references.
 */
package com.mibelix.problem.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mibelix.model.GlobalModel;
import com.mibelix.model.Role;
import com.mibelix.model.User;
import com.mibelix.network.CallBackListener;
import com.mibelix.network.NetWork;
import com.mibelix.problem.R;
import com.mibelix.util.StringUtils;
import com.mibelix.util.ToastUtil;
import com.mibelix.view.Event;
import com.loopj.android.http.RequestParams;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ActionPropertyActivity extends BaseActivity implements View.OnClickListener{

	private ImageView mBackBtn;
	private RelativeLayout nickBtn;
	private boolean isEnable;
	private EditText mNameEd;
	private EditText mJobEd;
	private EditText mQualEd;
	private Button toProcessBtn;
	private TextView mName2Tv;
	private int index;
	private Button okBtn;
	private Button mProcessBtn;
	private TextView kownleageBtn;
	private Event event;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_acitonproperty);
		// With no extras, isEnable keeps its default of false, so such a start gives a read-only
		// screen.
		if(getIntent().getExtras()!=null){
			isEnable = getIntent().getExtras().getBoolean("isenable",false);	
		}
	 
		initView();
		loadData();
	}
	
	/**
	 * Runs after initView because it writes into the views found there; it needs the "index"
	 * extra, and an index outside the current event list makes get throw
	 * IndexOutOfBoundsException. The event is kept in a field so the knowledge button can read its
	 * group and activity ids.
	 */
	private void loadData(){
		index = getIntent().getExtras().getInt("index");
		List<Event> events = GlobalModel.getInstance().getCurrentEventList();
		event = events.get(index);
		mName2Tv.setText(event.getActivityname());
		mNameEd.setText(event.getActivityname());
		mJobEd.setText(event.getActivityposition());
		mQualEd.setText(event.getActivityquality());
	}
	
	
	protected void initView(){
		
		mBackBtn = (ImageView)findViewById(R.id.backBtn);
		mBackBtn.setOnClickListener(this);
		
		toProcessBtn = (Button)findViewById(R.id.toprocessBtn);
		toProcessBtn.setOnClickListener(this);
		
		okBtn = (Button)findViewById(R.id.okBtn);
		okBtn.setOnClickListener(this);
		
		mName2Tv = (TextView)findViewById(R.id.name2Tv);
		mNameEd = (EditText)findViewById(R.id.nameTv);
		mJobEd = (EditText)findViewById(R.id.jobTv);
		mQualEd = (EditText)findViewById(R.id.qualityTV);
		
		kownleageBtn = (TextView)findViewById(R.id.kownleageBtn);
		kownleageBtn.setOnClickListener(this);
		
		
		// Only the to-process button and the three edit fields are locked; ok still saves, writing
		// back the text loadData put in the fields.
		if(!isEnable){
			toProcessBtn.setEnabled(false);
			mNameEd.setEnabled(false);
			mJobEd.setEnabled(false);
			mQualEd.setEnabled(false);
		}
	
	}
	
	
	@Override
	public void onClick(View v) {
		if(v == mBackBtn){
			finish();
		}else if(v == toProcessBtn){
			finish();
			
			// Each remembered activity is finished only when non-null; both references are cleared
			// afterwards so GlobalModel no longer holds finished activities.
			Activity activity1 = GlobalModel.getInstance().getLastActivity();
			if(activity1!=null){
				activity1.finish();
			}
			
			Activity activity2 = GlobalModel.getInstance().getLastActivity2();
			if(activity2!=null){
				activity2.finish();
			}
			
			GlobalModel.getInstance().setLastActivity(null);
			GlobalModel.getInstance().setLastActivity2(null);
		}else if(v == nickBtn){
			Intent intent = new Intent(this,InputActivity.class);
			startActivity(intent);
		}else if(v == okBtn){
			// Looks the event up again by index instead of using the field, and sets both the
			// model name and the event's TextView label; getTv() must return a non-null view.
			List<Event> events = GlobalModel.getInstance().getCurrentEventList();
			Event event = events.get(index);
			event.setActivityname(mNameEd.getText().toString());
			event.getTv().setText(mNameEd.getText().toString());
			event.setActivityposition(mJobEd.getText().toString());
			event.setActivityquality(mQualEd.getText().toString());
			finish();
		}else if(v == kownleageBtn){
			// With no group yet, only a user holding at least one role whose roletype parses to 0
			// may create one; otherwise a toast is shown and no request is sent. A non-numeric
			// roletype makes Integer.valueOf throw NumberFormatException.
			if(StringUtils.isEmpty(this.event.getGroupid())){
				boolean hasPer = false;
 				User user = GlobalModel.getInstance().getUser();
				for(Role role :user.getRoles()){
					int roletype = Integer.valueOf(role.getRoletype());
					if(roletype == 0){
						hasPer = true;
					}
				}
				
				if(!hasPer){
					ToastUtil.show("知识库还没有创建", this);
					return;
				}
				addGroup();
			}else{
				// An existing group opens the chat directly with chatType 2 and the stored
				// groupId, with request code 0.
				String groupId =  this.event.getGroupid();
				Intent intent = new Intent(this,ChatActivity.class);
				intent.putExtra("chatType", 2);
				intent.putExtra("groupId",groupId);
				
				
				startActivityForResult(intent, 0);
			}
			
		}
		
	}
	
	/**
	 * Needs an activity id on the event, so an unsaved event only gets a toast. Sends the activity
	 * id, the event name as both groupname and desc, and the user's loginid; on a "success" result
	 * the returned groupid opens ChatActivity the same way an existing group does.
	 */
	private void addGroup() {
		if(StringUtils.isEmpty(event.getActivityid())){
			ToastUtil.show("请先保存流程", this);
			return;
		}
		
		User user = GlobalModel.getInstance().getUser();
		showLoingView();
		RequestParams params = new RequestParams();
		params.put("activityid", event.getActivityid());
		params.put("groupname", event.getActivityname());
		params.put("desc", event.getActivityname());
		params.put("loginid", String.valueOf(user.getLoginid()));

		NetWork.getInstance().createGroupForActivity(params, new CallBackListener() {

			@Override
			public void onError(Object object, Throwable error) {
				hidenLoadingView();		
				ToastUtil.show("增加失败,请重试",ActionPropertyActivity.this);
				Log.i("test", "" + error);
			}

			@Override
			public void onComplete(Object object, String method) {
				
				hidenLoadingView();	
				
				// The server message is shown whatever the result; a missing result, resultMess or
				// groupid key raises JSONException, which is only printed, and the loading view is
				// already hidden by then.
				JSONObject json = (JSONObject) object;
				try {
					String result = json.getString("result");
					String resultMess = json.getString("resultMess");
					ToastUtil.show(resultMess, ActionPropertyActivity.this);
					if(result.equals("success")){
						String groupId = json.getString("groupid");
						
						
						Intent intent = new Intent(ActionPropertyActivity.this,ChatActivity.class);
						intent.putExtra("chatType", 2);
						intent.putExtra("groupId",groupId);
						
						
						startActivityForResult(intent, 0);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				
				Log.i("test", "" + object);
		
			}
		});
		
	}
	
}
