/*
 * Lists the process maps administered by the logged-in user with state "2" and opens a follow-up
 * screen for the tapped row. The follow-up depends on the int "type" extra. With type 0, the
 * default when there are no extras, the whole Process goes to InviteRelatedActivity. With type 1
 * the nav bar is retitled and only the processmapid goes to MemberActivity. The list is requested
 * again on every resume, and each successful response replaces both the list and its adapter.
 */
package com.mibelix.problem.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;

import com.mibelix.adapter.ProcessMapAdapter;
import com.mibelix.model.GlobalModel;
import com.mibelix.network.CallBackListener;
import com.mibelix.network.NetWork;
import com.mibelix.problem.R;
import com.mibelix.util.ActivityTaskManager;
import com.mibelix.util.ToastUtil;
import com.mibelix.view.NavigationBar;
import com.loopj.android.http.RequestParams;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description (邀请成员)
 * @File InviteMemberActivity.java
 */

public class InviteMemberActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener{
	
	private ImageView mBackBtn;
	private Button   mLoginBtn;
	private ListView mListView;
	private ImageView mAddBtn;
	private ImageView mSettingBtn;
	private int      mType;
	private ProcessMapAdapter mAdapter;
	private NavigationBar navBar;
	
	/**
	 * Rows of the latest successful response; onItemClick indexes into this list by row position.
	 */
	private List<com.mibelix.model.Process> processs;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_invitemember);
		// The activity is registered by class name, so ActivityTaskManager's closeAllActivity can
		// close it.
		ActivityTaskManager.getInstance().putActivity(this.getClass().getName(), this);
		// Without extras mType keeps its default 0, the invite flow.
		if (this.getIntent().getExtras() != null) {
			mType = this.getIntent().getExtras().getInt("type");
		}
		initView();
		
		
	}
	
	private void loadData(){
		showLoingView();
		RequestParams params = new RequestParams();
		// A logged-in user is required; getUser is dereferenced without a check.
		params.put("userid",GlobalModel.getInstance().getUser().getUserid());
		params.put("state","2");
		NetWork.getInstance().queryProcessMapByAdminUIDAndState(params, new CallBackListener(){

			@Override
			public void onError(Object object, Throwable error) {
				hidenLoadingView();
				ToastUtil.show("查询失败,请重试", InviteMemberActivity.this);
				Log.i("test", error+"");
			}

			@Override
			public void onComplete(Object object, String methodName) {
				hidenLoadingView();
				JSONObject jo = (JSONObject) object;
				try {
					String result  = jo.getString("result");
					String resultMess  = jo.getString("resultMess");
					// On a non-success result nothing is shown and the list keeps its previous
					// contents.
					if (result.equals("success")) {
						  // The adapter is rebuilt from the same list that onItemClick reads, so
						  // row positions line up with indexes into processs.
						  processs = com.mibelix.model.Process.getModelsByJson(jo, "processmaps");
						  mAdapter = new ProcessMapAdapter(InviteMemberActivity.this, processs, true, false, false, false, false);
						  mAdapter.setInv(true);
						  mListView.setAdapter(mAdapter);
						  mAdapter.notifyDataSetChanged();
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
				Log.i("test", ""+object);
				
			}});
		
	}
	
	protected void initView(){
		mBackBtn = (ImageView)this.findViewById(R.id.backBtn);
		mBackBtn.setOnClickListener(this);
		mListView = (ListView)this.findViewById(R.id.listview);
		mListView.setOnItemClickListener(this);
		// The initial adapter has a null list, so the ListView is attached before loadData's
		// response arrives.
		mAdapter = new ProcessMapAdapter(this, null, true, false, false, false, false);
		mListView.setAdapter(mAdapter);
		navBar = (NavigationBar)this.findViewById(R.id.navbar);
		// Only type 1 changes the title; type 0 keeps the title from the layout.
		if (mType == 1) {
			navBar.setTitleText("选择查询成员的流程");
		}
	}

	@Override
	public void onClick(View view) {
		
		if (view == mBackBtn) {
			finish();
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Reloading here keeps the list current after returning from a follow-up screen.
		loadData();
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long arg3) {
		// Types other than 0 and 1 make a tap do nothing.
		if (mType == 0) {
			com.mibelix.model.Process process = processs.get(pos);
			Intent intent = new Intent(this, InviteRelatedActivity.class);
			Bundle b        = new Bundle();
			b.putSerializable("process", process);
			intent.putExtras(b);
			startActivity(intent);
		}else if (mType == 1) {
			com.mibelix.model.Process process = processs.get(pos);
			Intent intent = new Intent(this, MemberActivity.class);
			Bundle b        = new Bundle();
			// For type 1 only the id is passed, while type 0 passes the whole Process object.
			b.putSerializable("processmapid", process.getProcessmapid());
			intent.putExtras(b);
			startActivity(intent);
		}
		
	}
}
