/*
 * Shows the process maps returned for the logged-in user's id and lets the user open one for
 * approval. onCreate reads an optional "type" extra, builds the views with an empty adapter, then
 * requests the list. A successful response replaces the adapter with one backed by the returned
 * list, and onItemClick indexes that same list by row position. Items whose state is "2" only show
 * a message; any other item is passed as the "process" extra to ApprovalProcessActivity.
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
import com.mibelix.model.Process;
import com.mibelix.network.CallBackListener;
import com.mibelix.network.NetWork;
import com.mibelix.problem.R;
import com.mibelix.util.ToastUtil;
import com.mibelix.view.NavigationBar;
import com.loopj.android.http.RequestParams;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SelectApprovalActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener{
	private ImageView mBackBtn;
	private ImageView mSettingBtn;
	private ImageView mAddBtn;
	private Button mLoginBtn;
	private ListView mListView;
	private ProcessMapAdapter mAdapter;
	
	/**
	 * Set only when the server answers "success"; onItemClick reads it by row position, so it has
	 * to be the same list the adapter shows.
	 */
	private List<Process> processs;
	private NavigationBar navBar;
	/**
	 * Stays 0 when there are no extras, and getInt also gives 0 for a missing key; only the value
	 * 1 changes the title.
	 */
	private int type;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_selectapproval);
		if(getIntent().getExtras()!=null){
			type=getIntent().getExtras().getInt("type");
		}
		// initView has to run first, because the response callback sets its adapter on mListView.
		initView();
		loadRunData();
	}
	
	/**
	 * 查询待办流程
	 * */
	private void loadRunData(){
		showLoingView();
		RequestParams params = new RequestParams();
		// Needs a user already stored in GlobalModel, which the login in SplashActivity does on
		// success.
		params.put("userid", GlobalModel.getInstance().getUser().getUserid());
		NetWork.getInstance().queryProcessMapByLeaderUID(params, new CallBackListener() {
			@Override
			public void onError(Object object, Throwable error) {
				hidenLoadingView();
				ToastUtil.show("查询失败,请重试", SelectApprovalActivity.this);
				Log.i("test", error+"");
			}
			@Override
			public void onComplete(Object object, String methodName) {
				hidenLoadingView();
				JSONObject jo = (JSONObject)object;
				try {
					String result = jo.getString("result");
					jo.getString("resultMess");
					// On any other result the empty adapter from initView stays in place. If a key
					// is missing, the JSONException is only printed, and the loading view has
					// already been hidden.
					if(result.equals("success")){
						processs=Process.getModelsByJson(jo,"processmaps");
						// A new adapter is built for each response rather than filling the
						// existing one; the flags match those used in initView.
						mAdapter= new ProcessMapAdapter(SelectApprovalActivity.this, processs, true, false,false,false,false);
						mListView.setAdapter(mAdapter);
						mAdapter.notifyDataSetChanged();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				Log.i("test", object+"");
			}
		});
	}
	
	
	protected void initView(){
		navBar=(NavigationBar)findViewById(R.id.navbar);
		if(type==1)
			navBar.setTitleText("审批业务流程");
		mBackBtn=(ImageView)findViewById(R.id.backBtn);
		mBackBtn.setOnClickListener(this);
		mListView=(ListView)findViewById(R.id.listview);
		mListView.setOnItemClickListener(this);
		// A null list keeps the screen empty until loadRunData's callback replaces this adapter.
		mAdapter= new ProcessMapAdapter(this, null, true, false,false,false,false);
		mListView.setAdapter(mAdapter);
	}

	@Override
	public void onClick(View view) {
		if (view==mBackBtn) {
			finish();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
		Process process = processs.get(pos);
		// With state "2" the user only gets a message; with any other state the Process object
		// goes to the next screen as a serializable extra.
		if(process.getState().equals("2")) {
			ToastUtil.show("该流程已通过审批", SelectApprovalActivity.this);
		}else {
			Intent intent =new Intent(SelectApprovalActivity.this, ApprovalProcessActivity.class);
		Bundle b=new Bundle();
		b.putSerializable("process", process);
		intent.putExtras(b);
		startActivity(intent);
		}
	
	}
	
}
