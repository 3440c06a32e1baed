/*
 * Shows the people attached to one process. On every resume it asks the server for the users
 * mapped to the process's map id. It takes the role_type "2" entry as the host and gathers
 * role_type "1" entries without repeating a login_id. Both results are bound to two expandable
 * lists. The `host` field is shared between the network callback and the first list's group click
 * handler, which refuses to open the invite screen for the first group once a host exists. Tapping
 * a group starts InviteActivity with a "type" of 2 or 1 and the same process.
 */
package com.mibelix.problem.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;

import com.mibelix.adapter.InviteRelatedAdapter;
import com.mibelix.adapter.InviteRelatedAdapter2;
import com.mibelix.model.Process;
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
 * 相关人员
 * 
 */
public class InviteRelatedActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * Taken from the "process" extra of the starting intent. It stays null when the intent has no
	 * extras, and loadData then fails when it reads the map id.
	 */
	private Process process;
	private ImageView mBackBtn;
	private ExpandableListView mListView;
	private InviteRelatedAdapter mAdapter;
	private ExpandableListView mListView2;
	private InviteRelatedAdapter2 mAdapter2;
	/**
	 * The role_type "2" user from the last successful load, or null. The first list's group click
	 * reads it to stop a second host from being invited.
	 */
	private HashMap<String, String> host;

	/**
	 * initView runs before any data has arrived, so its adapter-expansion blocks do nothing on
	 * first creation; the lists are filled by loadData from onResume.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityTaskManager.getInstance().putActivity(getClass().getName(),
				this);
		setContentView(R.layout.activity_inviterelated);
		if (getIntent().getExtras() != null) {
			process = (Process) getIntent().getExtras().getSerializable(
					"process");
		}
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Loading here rather than in onCreate rebuilds both lists each time the screen comes
		// back, for example after returning from InviteActivity, so newly added people show up.
		loadData();
	}

	private void loadData() {
		showLoingView();
		RequestParams params = new RequestParams();
		params.put("processmapid", process.getProcessmapid());
		NetWork.getInstance().queryUserFromUserProcessMap(params,
				new CallBackListener() {

					@Override
					public void onError(Object object, Throwable error) {
						hidenLoadingView();
						ToastUtil.show("查询失败,请重试", InviteRelatedActivity.this);
						Log.i("test", "" + error);
					}

					@Override
					public void onComplete(Object object, String methodName) {
						hidenLoadingView();
						JSONObject jo = (JSONObject) object;
						try {
							String result = jo.getString("result");
							String resultMess = jo.getString("resultMess");
							// Cleared before parsing so a host from an earlier load does not
							// survive. If the result is not "success", it stays null and group 0
							// becomes clickable again.
							host = null;
							if (result.equals("success")) {
								List<HashMap<String, String>> users = User
										.getMapsByJson(jo);
								mAdapter = new InviteRelatedAdapter(
										InviteRelatedActivity.this);// 组员领导
								List<HashMap<String, String>> uses = new ArrayList<HashMap<String, String>>();
								// If several entries have role_type "2", the last one wins.
								// Example: [A role 1, B role 2, A role 1] gives host B and uses
								// [A], because the second A is dropped by isContUser.
								for (int i = 0; i < users.size(); i++) {
									HashMap<String, String> user = users.get(i);
									if (String.valueOf(user.get("role_type"))
											.equals("2")) {
										host = user;
									}
									if (String.valueOf(user.get("role_type"))
											.equals("1")) {
										if (!isContUser(uses, user))
											uses.add(user);
									}
								}
								// 组件领导
								mAdapter.setHost(host);
								mAdapter.setUses(uses);
								// A fresh adapter is built on every load, so every group must be
								// expanded again here. The click handler consumes group clicks, so
								// they stay open.
								mListView.setAdapter(mAdapter);
								int count = mAdapter.getGroupCount();
								for (int i = 0; i < count; i++) {
									mListView.expandGroup(i);
								}
								mAdapter.notifyDataSetChanged();

								// 保存的，去重复
								mAdapter2 = new InviteRelatedAdapter2(
										InviteRelatedActivity.this);// 组员领导
								// The second list gets the same de-duplicated members but no host,
								// so it never shows the host entry.
								mAdapter2.setUses(uses);
								mListView2.setAdapter(mAdapter2);
								int count2 = mAdapter2.getGroupCount();
								for (int i = 0; i < count2; i++) {
									mListView2.expandGroup(i);
								}
								mAdapter2.notifyDataSetChanged();

							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						Log.i("test", "" + object);
					}
				});
	}

	/**
	 * Linear scan that returns true at the first stored map whose login_id equals the candidate's,
	 * and false for an empty list. Each stored map's login_id must be non-null because equals is
	 * called on it.
	 */
	private boolean isContUser(List<HashMap<String, String>> users,
			HashMap<String, String> user) {
		boolean isL = false;
		for (HashMap<String, String> hashMap : users) {
			if ((hashMap.get("login_id")).equals(user.get("login_id"))) {
				isL = true;
				Log.i("test", "id1=" + hashMap.get("login_id")
						+ ",id2=" + user.get("login_id"));
				break;
			} else {
				isL = false;
			}
		}
		return isL;
	}

	protected void initView() {
		mBackBtn = (ImageView) findViewById(R.id.backBtn);
		mBackBtn.setOnClickListener(this);
		mListView = (ExpandableListView) findViewById(R.id.listview);
		mListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

			@Override
			public boolean onGroupClick(ExpandableListView arg0, View arg1,
					int pos, long arg3) {
				Intent intent = new Intent(InviteRelatedActivity.this,
						InviteActivity.class);
				Bundle b = new Bundle();
				// Group 0 stands for the host slot and sends type 2. It is refused with a toast
				// while a host is loaded. Every other group sends type 1. Returning true consumes
				// the click so the group does not collapse.
				if (pos == 0) {
					b.putInt("type", 2);
					if (host != null) {
						ToastUtil.show("已有流程主人",
								InviteRelatedActivity.this);
						return true;
					}
				} else {
					b.putInt("type", 1);
				}
				b.putSerializable("process", process);
				intent.putExtras(b);
				startActivity(intent);
				return true;
			}
		});
		if (mAdapter != null) {
			int count = mAdapter.getGroupCount();
			for (int i = 0; i < count; i++) {
				mListView.expandGroup(i);
			}
		}
		mListView2 = (ExpandableListView) findViewById(R.id.listview2);
		mListView2.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			@Override
			public boolean onGroupClick(ExpandableListView arg0, View arg1,
					int pos, long arg3) {
				Intent intent = new Intent(InviteRelatedActivity.this,
						InviteActivity.class);
				Bundle b = new Bundle();
				// This list has no host group, so every group invites with type 1.
				b.putInt("type", 1);
				b.putSerializable("process", process);
				intent.putExtras(b);
				startActivity(intent);
				return true;
			}
		});
		if (mAdapter2 != null) {
			int count = mAdapter2.getGroupCount();
			for (int i = 0; i < count; i++) {
				mListView2.expandGroup(i);
			}
		}
	}

	@Override
	public void onClick(View view) {
		if (view == mBackBtn)
			finish();
	}
}
