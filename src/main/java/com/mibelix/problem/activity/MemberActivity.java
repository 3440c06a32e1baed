/*
 * Shows a swipeable member list in one of two modes, chosen by the launching intent. With no
 * process map id, it asks the server for the employees under the passed-in or logged-in user and
 * shows them as User objects. With a process map id, it asks for that map's users, drops repeated
 * login_id entries and shows them as string maps. onCreate must read the extras before initView
 * and loadData, because both branch on processmapid. The swipe listener's click and dismiss
 * handlers branch the same way to pick which list and adapter they touch.
 */
package com.mibelix.problem.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;

import com.fortysevendeg.swipelistview.BaseSwipeListViewListener;
import com.fortysevendeg.swipelistview.SwipeListView;
import com.mibelix.adapter.MemberModity4MapAdapter;
import com.mibelix.adapter.MemberModityAdapter;
import com.mibelix.model.GlobalModel;
import com.mibelix.model.User;
import com.mibelix.network.CallBackListener;
import com.mibelix.network.NetWork;
import com.mibelix.problem.R;
import com.mibelix.util.ToastUtil;
import com.mibelix.view.NavigationBar;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint({ "NewApi", "ResourceAsColor" })
public class MemberActivity extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	private ImageView mBackBtn;
	private Button mLoginBtn;
	private ImageView mSettingBtn;
	private SwipeListView mListView;
	private MemberModityAdapter mAdapter;
	private MemberModity4MapAdapter mAdapter2;
	private NavigationBar navBar;
	private int type;
	private User user;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_member);
		// Without extras, user stays null, processmapid keeps its "" initializer and type stays 0,
		// so the activity falls back to the logged-in user's employee list.
		if(getIntent().getExtras()!=null){
			user = (User) getIntent().getExtras().getSerializable("user");
			processmapid = getIntent().getExtras().getString("processmapid","");
			type = getIntent().getExtras().getInt("type");
		}
		initView();
		reload();
		loadData();
	}

	private String processmapid = "";
	private void loadData() {
		// An empty processmapid selects employee mode; any other value selects process-map mode.
		if(processmapid.equals("")){
			showLoingView();
			RequestParams params = new RequestParams();
			User myuser = GlobalModel.getInstance().getUser();
			// A user passed in the intent takes precedence, so the query is made with that user's
			// id instead of the logged-in user's.
			if(user!=null) myuser = user;
			params.put("adminUserId", myuser.getUserid());
			NetWork.getInstance().queryFirmEmploys(params, new CallBackListener() {
				
				@Override
				public void onError(Object object, Throwable msg) {
					hidenLoadingView();
					ToastUtil.show("查询失败,请重试", MemberActivity.this);
					Log.i("test","" + msg);
				}
				
				@Override
				public void onComplete(Object object,String methodName) {
					hidenLoadingView();
					JSONObject jo = (JSONObject) object;
					try {
						String result = jo.getString("result");
						// The value is discarded, but getString throws JSONException when the key
						// is absent. Such a response skips the list update and only prints a stack
						// trace.
						jo.getString("resultMess");
						if (result.equals("success")) {
							// users is replaced on each successful response and is the list that
							// onClickFrontView and onDismiss index into in this mode.
							users = User.getModelsByJson2(jo);
							mAdapter = new MemberModityAdapter(MemberActivity.this,
									users,mListView,false);
							mListView.setAdapter(mAdapter);
							mAdapter.notifyDataSetChanged();

						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					Log.i("test","" + object);
				}
			});
		}else{
			showLoingView();
			RequestParams params = new RequestParams();
			User user = GlobalModel.getInstance().getUser();
			if(this.user!=null) user = this.user;
			params.put("processmapid", processmapid);
			NetWork.getInstance().queryUserProcess(params, new CallBackListener() {
				
				@Override
				public void onError(Object object, Throwable msg) {
					hidenLoadingView();
					ToastUtil.show("查询失败,请重试", MemberActivity.this);
					Log.i("test","" + msg);
				}
				
				@Override
				public void onComplete(Object object,String methodName) {
					hidenLoadingView();
					JSONObject jo = (JSONObject) object;
					try {
						String result = jo.getString("result");
						jo.getString("resultMess");
						if (result.equals("success")) {
							usersMap = User.getMapsByJson(jo);
							// drop duplicate entries with the same login_id
							List<HashMap<String, String>> tusersMap = new ArrayList<HashMap<String, String>>();
							// Keeps the first map seen for each login_id; e.g. login_ids a, b, a
							// yield a, b. Each entry is checked by a linear scan of the entries
							// kept so far.
							for(HashMap<String, String> u : usersMap){
								if(!isContUser(tusersMap, u))
									tusersMap.add(u);
							}
							usersMap = tusersMap;
							mAdapter2 = new MemberModity4MapAdapter(MemberActivity.this,
									usersMap,mListView,false);
							mListView.setAdapter(mAdapter2);
							mAdapter2.notifyDataSetChanged();

						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					Log.i("test","" + object);
				}
			});
		}
		
	}
	private List<User> users;
	private List<HashMap<String, String>> usersMap;
	private void reload() {
		// Left
		mListView.setSwipeMode(3);
		mListView.setSwipeActionLeft(0);
		// The left offset is half the screen width, e.g. 540 px on a 1080 px wide display.
		mListView.setOffsetLeft(getDeviceWidth() * 1 / 2);

		// Animation time

		mListView.setAnimationTime(0);
		mListView.setSwipeOpenOnLongPress(false);
	}

	private int getDeviceWidth() {
		DisplayMetrics mDisplayMetrics = getResources().getDisplayMetrics();
		return mDisplayMetrics.widthPixels;
	}

	protected void initView() {
		mBackBtn = (ImageView) findViewById(R.id.backBtn);
		mBackBtn.setOnClickListener(this);
		mListView = (SwipeListView) findViewById(R.id.listview);
		mListView.setOnItemClickListener(this);
		navBar = (NavigationBar) findViewById(R.id.navbar);
		mListView.setSwipeListViewListener(new MySwipeListViewListener());
		// The title check depends on onCreate having already copied processmapid from the extras.
		if(!processmapid.equals("")){
			navBar.setTitleText("更改业务流程的所属成员");
		}
	}

	@Override
	public void onClick(View view) {
		if (view == mBackBtn) {
			finish();
		}
	
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Every row tap opens ToProcessActivity without extras, whatever the position.
		Intent intent = new Intent(MemberActivity.this , ToProcessActivity.class);
		startActivity(intent);
	}
	
	class MySwipeListViewListener extends BaseSwipeListViewListener {

		@Override
		public void onClickFrontView(int position) {
			super.onClickFrontView(position);
			// Front-view taps only open a screen in employee mode; in process-map mode nothing is
			// started.
			if(processmapid.equals("")){
				User u =  users.get(position);
				Intent intent = new Intent(MemberActivity.this , InviteMemberActivity.class);
				Bundle b = new Bundle();
				b.putSerializable("user", u);
				if(type == 1){
					// type 1 is stored as a Serializable Integer, not with putInt.
					b.putSerializable("type", 1);
				}
				intent.putExtras(b);
				startActivity(intent);
			}
		}

		

		@Override
		public void onDismiss(int[] reverseSortedPositions) {
			// Positions arrive in descending order, so removing higher ones first leaves lower
			// indexes valid; e.g. [4, 1] removes index 4, then 1.
			for (int position : reverseSortedPositions) {
				if(processmapid.equals("")){
					users.remove(position);
				}else{
					usersMap.remove(position);
				}
				
			}
			if(processmapid.equals("")){
				mAdapter.notifyDataSetChanged();
			}else{
				mAdapter2.notifyDataSetChanged();
			}
			
		}

	}
	
	// Returns true at the first kept entry whose login_id equals the candidate's, comparing with
	// equals on the kept entry's value.
	private boolean isContUser(List<HashMap<String, String>> users,HashMap<String, String> user){
		
		for(HashMap<String, String> u : users){
			if(u.get("login_id").equals(user.get("login_id"))){
				Log.i("test","id1=" + u.get("login_id") + ",id2=" +user.get("login_id"));
				return true;
			}
		}
		return false;
	}

}
