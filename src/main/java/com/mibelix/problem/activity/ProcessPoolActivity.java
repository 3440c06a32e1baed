/*
 * Shows the tasks of one process in a swipeable list and lets the user add tasks or open a task's
 * group chat. onCreate reads the "type" and "process" extras, wires the views and sets up swiping,
 * and onResume then fetches the task list by the process map id. Because the fetch happens in
 * onResume, the list is refreshed each time the screen comes back to the front, including after
 * ChatActivity closes. Tapping a row shows a hint in mode 0; otherwise it either creates a chat
 * group for a task that has none or refetches the tasks and opens the chat for the matching one.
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
import android.widget.RelativeLayout;

import com.fortysevendeg.swipelistview.BaseSwipeListViewListener;
import com.fortysevendeg.swipelistview.SwipeListView;
import com.mibelix.adapter.TaskAdapter;
import com.mibelix.model.GlobalModel;
import com.mibelix.model.Process;
import com.mibelix.model.Role;
import com.mibelix.model.Task;
import com.mibelix.model.User;
import com.mibelix.network.CallBackListener;
import com.mibelix.network.NetWork;
import com.mibelix.problem.R;
import com.mibelix.util.AlertUtil;
import com.mibelix.util.StringUtils;
import com.mibelix.util.ToastUtil;
import com.mibelix.view.NavigationBar;
import com.loopj.android.http.RequestParams;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint({ "NewApi", "ResourceAsColor" })
public class ProcessPoolActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {
	private SwipeListView mListView;
	private ImageView mAddBtn;
	private TaskAdapter mAdapter;
	private ImageView mBackBtn;
	private ImageView mSettingBtn;
	private ImageView infoIv;
	private Button mLoginBtn;
	private NavigationBar navBar;
	// Screen mode from the "type" extra: 1 hides the add button, retitles the bar and passes flags
	// to the adapter, while 0 hides the info icon and makes row taps show a hint instead of
	// opening chat.
	private int mType;
	// Tasks from the latest successful fetch. Row positions from the swipe listener index into
	// this list, and dismissals remove entries from it directly.
	private List<Task> tasks;
	private Process process;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_processpool);
		// The starting intent must carry both extras; process supplies the processmapid sent by
		// the requests below.
		mType = getIntent().getExtras().getInt("type");
		process = (Process) getIntent().getExtras().getSerializable("process");
		initView();
		// Only configures swiping; the list itself is loaded by onResume, which runs after
		// onCreate.
		reload();
	}

	@Override
	protected void onResume() {
		super.onResume();
		loadData();
	}

	private void loadData() {
		showLoingView();
		RequestParams params = new RequestParams();
		User user = GlobalModel.getInstance().getUser();
		params.put("processmapid", process.getProcessmapid());
		NetWork.getInstance().queryTask(params, new CallBackListener() {
			@Override
			public void onError(Object object, Throwable error) {
				hidenLoadingView();
				ToastUtil.show("查询失败,请重试", ProcessPoolActivity.this);
				Log.i("test", error + "");
			}

			@Override
			public void onComplete(Object object, String methodName) {
				hidenLoadingView();
				JSONObject jo = (JSONObject) object;
				try {
					String result = jo.getString("result");
					// The value is unused, but reading it means a response without resultMess
					// throws JSONException and leaves the list unchanged.
					jo.getString("resultMess");
					if (result.equals("success")) {
						tasks = Task.getModelsByJson(jo);
						// 判断该用户是否有任务创建权限
						User user = GlobalModel.getInstance().getUser();
						// Creation permission means at least one role with roletype "2".
						boolean hasPer = false;
						for (Role role : user.getRoles()) {
							if (role.getRoletype().equals("2")) {
								hasPer = true;// 有权限
							}
						}

						// A fresh adapter is built per fetch; the fourth argument is hasPer only
						// in mode 1 and false otherwise.
						mAdapter = new TaskAdapter(ProcessPoolActivity.this,
								tasks, mListView, mType == 1, mType == 1 ? hasPer
										: false);
						mListView.setAdapter(mAdapter);
						mAdapter.notifyDataSetChanged();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				Log.i("test", object + "");
			}
		});
	}

	// Refetches the process's tasks and opens ChatActivity for the one whose taskid equals id, so
	// the chat receives current task data, group id included. If no task matches, only the
	// response is logged.
	private void loadData4Task(final String id) {
		showLoingView();
		RequestParams params = new RequestParams();
		User user = GlobalModel.getInstance().getUser();
		params.put("processmapid", process.getProcessmapid());
		NetWork.getInstance().queryTask(params, new CallBackListener() {
			@Override
			public void onError(Object object, Throwable error) {
				hidenLoadingView();
				ToastUtil.show("查询失败,请重试", ProcessPoolActivity.this);
				Log.i("test", error + "");
			}

			@Override
			public void onComplete(Object object, String methodName) {
				hidenLoadingView();
				JSONObject jo = (JSONObject) object;
				try {
					String result = jo.getString("result");
					jo.getString("resultMess");
					if (result.equals("success")) {
						List<Task> fresh = Task.getModelsByJson(jo);
						for (Task task : fresh) {
							if (task.getTaskid().equals(id)) {
								Intent intent = new Intent(
										ProcessPoolActivity.this,
										ChatActivity.class);
								intent.putExtra("chatType", 2);
								intent.putExtra("groupId", task.getGroupid());
								intent.putExtra("task", task);
								Bundle b = new Bundle();
								b.putSerializable("process", process);
								intent.putExtras(b);
								// Stops at the first match and skips the response log.
								startActivityForResult(intent, 0);
								return;
							}
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				Log.i("test", object + "");
			}
		});
	}

	private void reload() {
		// Left swipe reveals the back view, with the left offset set to half the screen width
		// using integer math: a 1080 px screen gives 540, and so does 1081.
		mListView.setSwipeMode(3);
		mListView.setSwipeActionLeft(SwipeListView.SWIPE_ACTION_REVEAL);
		mListView.setOffsetLeft(getDeviceWidth() * 1 / 2); // left side offset

		mListView.setAnimationTime(0);
		mListView.setSwipeOpenOnLongPress(false);
	}

	private int getDeviceWidth() {
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		return metrics.widthPixels;
	}

	// The add button starts visible and is hidden only in mode 1. In mode 0 the info icon is
	// removed and the list's margins are set to zero.
	protected void initView() {
		mBackBtn = (ImageView) findViewById(R.id.backBtn);
		mBackBtn.setOnClickListener(this);
		mListView = (SwipeListView) findViewById(R.id.listview);
		mListView.setOnItemClickListener(this);
		navBar = (NavigationBar) findViewById(R.id.navbar);
		mListView.setSwipeListViewListener(new MySwipeListViewListener());
		mAddBtn = (ImageView) findViewById(R.id.addBtn);
		mAddBtn.setOnClickListener(this);
		mAddBtn.setVisibility(View.VISIBLE);

		if (mType == 1) {
			navBar.setTitleText("与流程相关的任务状态");
			mAddBtn.setVisibility(View.INVISIBLE);
		}

		if (mType == 0) {
			infoIv = (ImageView) findViewById(R.id.infoIv);
			infoIv.setVisibility(View.GONE);
			RelativeLayout.LayoutParams rl = (RelativeLayout.LayoutParams) mListView
					.getLayoutParams();
			rl.setMargins(0, 0, 0, 0);
		}
	}

	@Override
	public void onClick(View view) {
		if (view == mBackBtn) {
			finish();
		} else if (view == mAddBtn) {
			// Asks for a keyword. An empty entry only shows a toast; otherwise the task is sent
			// under this process with state "0", and on success the list is refetched so the new
			// task appears.
			final EditText inputServer = new EditText(this);
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("请输入业务问题关键词").setView(inputServer)
					.setNegativeButton("取消", null);
			builder.setPositiveButton("确定",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							String name = inputServer.getText().toString();
							if (StringUtils.isEmpty(name)) {
								ToastUtil.show("名称不能为空",
										ProcessPoolActivity.this);
							} else {
								User user = GlobalModel.getInstance().getUser();
								showLoingView();
								RequestParams params = new RequestParams();
								params.put("processmapid",
										process.getProcessmapid());
								params.put("taskname", name);
								params.put("state", "0");
								NetWork.getInstance().addTask(params,
										new CallBackListener() {
											@Override
											public void onError(Object object,
													Throwable error) {
												hidenLoadingView();
												ToastUtil.show("增加失败,请重试",
														ProcessPoolActivity.this);
												Log.i("test", error + "");
											}

											@Override
											public void onComplete(
													Object object,
													String methodName) {
												hidenLoadingView();
												JSONObject jo = (JSONObject) object;
												try {
													String result = jo
															.getString("result");
													String resultMess = jo
															.getString("resultMess");
													// The server message is shown whether or not the add
													// succeeded.
													ToastUtil.show(resultMess,
															ProcessPoolActivity.this);
													if (result
															.equals("success")) {
														loadData();
													}
												} catch (JSONException e) {
													e.printStackTrace();
												}
												Log.i("test", object + "");
											}
										});
							}
						}
					});
			builder.show();
		}
	}

	class MySwipeListViewListener extends BaseSwipeListViewListener {
		@Override
		public void onClickFrontView(int position) {
			super.onClickFrontView(position);
			if (mType == 0) {
				AlertUtil.createBuilder(ProcessPoolActivity.this,
						"请返回主界面，点击进入'执行结果'模块!").setNegativeButton("确定", null)
						.create().show();
			} else {
				// 跳转到聊天界面
				final Task task = tasks.get(position);

				if (StringUtils.isEmpty(task.getGroupid())) {
					// 先判断是否有权限，有就创建群组，否则提示没有权限
					User user = GlobalModel.getInstance().getUser();
					boolean hasPer = false;
					for (Role role : user.getRoles()) {
						// Here roletype is parsed as an integer, so it must be numeric, whereas
						// loadData compares the raw string.
						if (Integer.valueOf(role.getRoletype()) == 2) {
							hasPer = true;
						}

					}

					if (!hasPer) {
						ToastUtil.show("只有流程主人可以创建", ProcessPoolActivity.this);
						return;
					}

					// A task without a group id needs a group created before chatting. When a
					// group id exists, the task list is refetched and the chat is opened from the
					// fresh copy.
					addGroup(task);
				} else {
					// 加载task，然后进入界面
					loadData4Task(task.getTaskid());
				}
			}
		}

		private void toChar() {
		}

		@Override
		public void onDismiss(int[] reverseSortedPositions) {
			// Positions arrive in descending order, so each removal leaves the indices still to be
			// removed unchanged. For example, {5, 2} removes index 5 first and then 2.
			for (int position : reverseSortedPositions) {
				tasks.remove(position);
			}
			mAdapter.notifyDataSetChanged();
		}

	}

	// Creates a chat group for the task, using its name as both group name and description along
	// with the user's login id. It then opens ChatActivity with the group id returned by the
	// server, and the server message is toasted either way.
	private void addGroup(final Task task) {
		User user = GlobalModel.getInstance().getUser();
		showLoingView();
		RequestParams params = new RequestParams();
		params.put("taskid", task.getTaskid());
		params.put("groupname", task.getTaskname());
		params.put("desc", task.getTaskname());
		params.put("loginid", String.valueOf(user.getLoginid()));
		NetWork.getInstance().createGroupForTask(params, new CallBackListener() {
			@Override
			public void onError(Object object, Throwable error) {
				hidenLoadingView();
				ToastUtil.show("增加失败,请重试", ProcessPoolActivity.this);
				Log.i("test", error + "");
			}

			@Override
			public void onComplete(Object object, String methodName) {
				hidenLoadingView();
				JSONObject jo = (JSONObject) object;
				try {
					String result = jo.getString("result");
					String resultMess = jo.getString("resultMess");
					ToastUtil.show(resultMess, ProcessPoolActivity.this);
					if (result.equals("success")) {
						// 进入聊天界面
						String groupid = jo.getString("groupid");
						Intent intent = new Intent(ProcessPoolActivity.this,
								ChatActivity.class);
						Bundle b = new Bundle();
						b.putSerializable("process", process);
						intent.putExtra("chatType", 2);
						intent.putExtra("groupId", groupid);
						intent.putExtra("task", task);
						intent.putExtras(b);
						startActivityForResult(intent, 0);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				Log.i("test", object + "");
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
	}
}
