/*
 * Lists the owner and participants of one process map in an expandable list and lets the user
 * invite more. The map arrives as a Serializable "process" extra in onCreate, and onResume reloads
 * its users each time the screen comes back to the front. Users with role_type 2 become the host,
 * and users with role_type 1 become participants, with duplicate login_id values dropped. Tapping
 * group 0 invites an owner only while none exists; any other group invites a participant.
 */
package com.mibelix.problem.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;

import com.mibelix.adapter.InviteRelatedAdapter;
import com.mibelix.model.User;
import com.mibelix.network.CallBackListener;
import com.mibelix.network.NetWork;
import com.mibelix.problem.R;
import com.mibelix.util.ActivityTaskManager;
import com.mibelix.util.ToastUtil;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 报告人批示流程所有者邀请
 *
 */
public class CopyOfInviteRelatedActivity extends BaseActivity implements View.OnClickListener{
	
	private ImageView mBackBtn;
	private ExpandableListView mListView;
	private InviteRelatedAdapter mAdapter;
	/**
	 * Cleared only after result and resultMess parse, even when result is not "success", so a
	 * failed reload lifts the one-owner block.
	 */
	private HashMap<String,String> host;
	private com.mibelix.model.Process process;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityTaskManager.getInstance().putActivity(getClass().getName(), this);
		setContentView(R.layout.activity_inviterelated);
		if(getIntent().getExtras()!=null){
			// Read once here; loadData and the group click both use it.
			process=(com.mibelix.model.Process) getIntent().getExtras().getSerializable("process");
		}
		initView();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Reloading on every resume makes invites sent from InviteActivity show on return.
		loadData();
	}
	
	private void loadData(){
		showLoingView();
		RequestParams param=new RequestParams();
		param.put("processmapid", process.getProcessmapid());
			NetWork.getInstance().queryUserFromUserProcessMap(param, new CallBackListener() {
				
				@Override
				public void onError(Object object, Throwable error) {
					hidenLoadingView();
					ToastUtil.show("查询失败,请重试", CopyOfInviteRelatedActivity.this);
					Log.i("test", ""+error);
				}
				
				@Override
				public void onComplete(Object object,String methodName) {
					hidenLoadingView();
					JSONObject jo=(JSONObject) object;
					try {
						String result=jo.getString("result");
						jo.getString("resultMess");
						host=null;
						if(result.equals("success")){
							List<HashMap<String, String>> users=User.getMapsByJson(jo);
							mAdapter=new InviteRelatedAdapter(CopyOfInviteRelatedActivity.this);
							
							List<HashMap<String,String>> uses=new ArrayList<HashMap<String,String>>();
							for(int i=0;i<users.size();i++){
								HashMap<String,String> user=users.get(i);
								// String.valueOf turns a missing role_type into "null", which
								// matches neither role. With several role_type 2 users, the last
								// one wins.
								if(String.valueOf(user.get("role_type")).equals("2")){
									host=user;
								}
								if(String.valueOf(user.get("role_type")).equals("1")){
									// Keeps the first entry per login_id.
									if(!isContUser(uses,user))
									uses.add(user);
								}
							}
							
							mAdapter.setHost(host);
							mAdapter.setUses(uses);
							mListView.setAdapter(mAdapter);
							// Every group is expanded after each load because the adapter is new
							// each time.
							int count=mAdapter.getGroupCount();
							for(int i=0;i<count;i++){
								mListView.expandGroup(i);
							}
							mAdapter.notifyDataSetChanged();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					Log.i("test", ""+object);
				}
			});
	}
	
	/**
	 * A linear scan on login_id, so building the participant list grows quadratically with its
	 * size.
	 */
	private boolean isContUser(List<HashMap<String,String>> users,HashMap<String,String> user){
		for(HashMap<String,String> hashMap:users){
			if(hashMap.get("login_id").equals(user.get("login_id"))){
				Log.i("test", "id1="+hashMap.get("login_id")+",id2="+user.get("login_id"));
				return true;
			}
		}
		return false;
	}
	
	protected void initView(){
		mBackBtn=(ImageView) findViewById(R.id.backBtn);
		mBackBtn.setOnClickListener(this);
		
		mListView=(ExpandableListView) findViewById(R.id.listview);
		mListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			
			@Override
			public boolean onGroupClick(ExpandableListView parent, View clickedView, int pos, long id) {
				Intent intent=new Intent(CopyOfInviteRelatedActivity.this,InviteActivity.class);
				Bundle b=new Bundle();
				// Group 0 is the owner slot.
				if(pos==0){
					b.putInt("type", 2);
					if(host!=null){
						ToastUtil.show("已有流程主人", CopyOfInviteRelatedActivity.this);
						// Returning true consumes the click, so the group neither collapses nor
						// expands.
						return true;
					}
				}else{
					b.putInt("type", 1);
				}
				b.putSerializable("process", process);
				intent.putExtras(b);
				startActivity(intent);
				return true;
			}
		});
		// On first creation mAdapter is still null here, so the expanding happens in loadData.
		if(mAdapter!=null){
			int count=mAdapter.getGroupCount();
			for(int i=0;i<count;i++){
				mListView.expandGroup(i);
			}
		}
	}

	@Override
	public void onClick(View view) {
		if(view==mBackBtn){
			finish();
		}
	}
}
