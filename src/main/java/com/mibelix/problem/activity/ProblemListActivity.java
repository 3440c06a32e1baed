/*
 * Lists the problems tied to the logged-in user and opens the task pool of a tapped problem. The
 * list is fetched again in each onResume through NetWork. On success the parsed problems replace
 * the shared problems field and are wrapped in a new ProblemAdapter; onItemClick and the swipe
 * listener index into that same list by position. mType comes from the "type" extra and picks the
 * title, the list margins, the adapter mode and whether the task pool receives type 1. A dialog
 * path posts a new problem name and reloads the list when the add succeeds.
 */
package com.mibelix.problem.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.fortysevendeg.swipelistview.BaseSwipeListViewListener;
import com.mibelix.adapter.ProblemAdapter;
import com.mibelix.model.GlobalModel;
import com.mibelix.model.Problem;
import com.mibelix.model.Role;
import com.mibelix.model.User;
import com.mibelix.network.CallBackListener;
import com.mibelix.network.NetWork;
import com.mibelix.problem.R;
import com.mibelix.util.StringUtils;
import com.mibelix.util.ToastUtil;
import com.mibelix.view.NavigationBar;
import com.loopj.android.http.RequestParams;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint({ "NewApi", "ResourceAsColor" })
public class ProblemListActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {
	private NavigationBar navBar;
	private ImageView mBackBtn;
	private ImageView mAddBtn;
	private ImageView mSettingBtn;
	private Button mLoginBtn;
	private ListView mListView;
	private ProblemAdapter mAdapter;
	private List<Problem> problems;
	// Stays 0 when the intent has no extras, which sends initView down the type 0 layout branch.
	private int mType;
	private ImageView infoIv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_problemlist);

		if (getIntent().getExtras() != null) {
			mType = getIntent().getExtras().getInt("type");
		}
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Loading here rather than in onCreate refreshes the list whenever the screen comes back
		// to the front, for example after returning from TaskPoolActivity.
		loadData();
	}

	private void loadData() {
		showLoingView();
		RequestParams params = new RequestParams();
		// A user must already be stored in GlobalModel, because getUserid is called on it directly
		// before any request is sent.
		params.put("userid", GlobalModel.getInstance().getUser().getUserid());
		NetWork.getInstance().queryProblemByMemberUserId(params,
				new CallBackListener() {

					@Override
					public void onError(Object obj, Throwable error) {
						// Each callback path hides the loading view first, so the spinner started
						// by showLoingView is dismissed on failure as well as on success.
						hidenLoadingView();
						ToastUtil.show("查询失败,请重试", ProblemListActivity.this);
						Log.i("test", error + "");
					}

					@Override
					public void onComplete(Object obj, String methodName) {
						hidenLoadingView();
						JSONObject jo = (JSONObject) obj;
						try {
							String result = jo.getString("result");
							String resultMess = jo.getString("resultMess");
							// Any result other than "success" keeps the previous list and adapter
							// on screen, and resultMess is not shown on this path.
							if (result.equals("success")) {
								problems = Problem.getModelsByJson(jo);
								User user = GlobalModel.getInstance().getUser();
								// With no stored user, the parsed problems are kept in the field,
								// but no adapter is built from them.
								if (user == null) {
									return;
								}
								boolean hasPermission = false;
								// One role with roletype "0" is enough to grant permission; for
								// example, roles "2" and "0" give true.
								for (Role role : user.getRoles()) {
									if (role.getRoletype().equals("0")) {
										hasPermission = true;
									}
								}
								// The third argument is true only for type 1, and the fourth
								// passes the permission flag computed above.
								mAdapter = new ProblemAdapter(
										ProblemListActivity.this, problems,
										mType == 1, hasPermission);
								mListView.setAdapter(mAdapter);
								mAdapter.notifyDataSetChanged();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						Log.i("test", obj + "");
					}
				});
	}

	private int getDeviceWidth() {
		DisplayMetrics dm = getResources().getDisplayMetrics();
		return dm.widthPixels;
	}

	protected void initView() {
		navBar = (NavigationBar) findViewById(R.id.navbar);

		mBackBtn = (ImageView) findViewById(R.id.backBtn);
		mBackBtn.setOnClickListener(this);

		mListView = (ListView) findViewById(R.id.listview);
		mListView.setOnItemClickListener(this);

		// Type 1 changes the navigation title. Type 0 hides the info image and clears the list's
		// margins. Any other value leaves the inflated layout unchanged.
		if (mType == 1) {
			navBar.setTitleText("问题解决状态");
		}
		if (mType == 0) {
			infoIv = (ImageView) findViewById(R.id.infoIv);
			infoIv.setVisibility(View.GONE);
			// The cast requires the list's parent to be a RelativeLayout; with any other parent it
			// throws ClassCastException.
			RelativeLayout.LayoutParams rl = (RelativeLayout.LayoutParams) mListView
					.getLayoutParams();
			rl.setMargins(0, 0, 0, 0);
		}
	}

	@Override
	public void onClick(View v) {
		if (v == mBackBtn) {
			finish();
		} else if (v == mAddBtn) {
			// The input field is built in code and given to the dialog, and the positive-button
			// callback reads it through this final reference.
			final EditText inputServer = new EditText(this);
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("请输入业务问题关键词").setView(inputServer)
					.setNegativeButton("取消", null);
			builder.setPositiveButton("确定",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							String name = inputServer.getText().toString();
							// An empty name shows a toast, and no request is sent.
							if (StringUtils.isEmpty(name)) {
								ToastUtil.show("名称不能为空", ProblemListActivity.this);
							} else {
								User user = GlobalModel.getInstance().getUser();
								showLoingView();
								RequestParams params = new RequestParams();
								params.put("userid", user.getUserid());
								params.put("problemname", name);
								NetWork.getInstance().addProblem(params,
										new CallBackListener() {

											@Override
											public void onError(Object obj,
													Throwable error) {
												hidenLoadingView();
												ToastUtil.show("增加失败,请重试",
														ProblemListActivity.this);
												Log.i("test", error + "");
											}

											@Override
											public void onComplete(Object obj,
													String methodName) {
												hidenLoadingView();
												JSONObject jo = (JSONObject) obj;
												try {
													String result = jo
															.getString("result");
													String resultMess = jo
															.getString("resultMess");
													// resultMess is shown whatever the result. Only a
													// success calls loadData, which rebuilds the adapter
													// with the new list.
													ToastUtil.show(resultMess,
															ProblemListActivity.this);
													if (result.equals("success")) {
														loadData();
													}
												} catch (JSONException e) {
													e.printStackTrace();
												}
												Log.i("test", obj + "");
											}
										});
							}
						}
					});
			builder.show();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// position indexes the problems list that backed the adapter from the last successful
		// load.
		final Problem p = problems.get(position);
		Intent intent = new Intent(ProblemListActivity.this,
				TaskPoolActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("problemid", p.getProblemid());
		// Only type 1 is passed on; in every other case the task pool gets no "type" extra.
		if (mType == 1) {
			bundle.putInt("type", 1);
		}
		intent.putExtras(bundle);
		startActivity(intent);
	}

	// On a front-view tap this opens the task pool like onItemClick, but without the type extra.
	// On a swipe dismissal it removes the dismissed rows from the shared list.
	class MySwipeListViewListener extends BaseSwipeListViewListener {
		@Override
		public void onClickFrontView(int position) {
			super.onClickFrontView(position);
			final Problem p = problems.get(position);
			Intent intent = new Intent(ProblemListActivity.this,
					TaskPoolActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("problemid", p.getProblemid());
			intent.putExtras(bundle);
			startActivity(intent);
		}

		@Override
		public void onDismiss(int[] reverseSortedPositions) {
			// Positions arrive in descending order, so each removal leaves the remaining indexes
			// unshifted; for example, 5 and 2 remove index 5 and then index 2.
			for (int position : reverseSortedPositions) {
				problems.remove(position);
			}
			mAdapter.notifyDataSetChanged();
		}
	}

}
