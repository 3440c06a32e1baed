/*
 * Shows a three-level drill-down of problems, their process maps and each map's tasks in three
 * lists, fetched through NetWork for the current user from GlobalModel. The constructor sets up
 * the swipe task list and loads problems. Clicking a problem loads its process maps, and clicking
 * a process map loads its tasks; the choices are kept in mCurrentProblem and mCurrentProcess for
 * later requests. Clicking a task either creates a chat group for it or reopens its group, and
 * both paths launch ChatActivity through the hosting BaseActivity. The view's own click handler
 * adds a task to the selected process map and then reloads the tasks.
 */
package com.mibelix.problem.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;

import com.fortysevendeg.swipelistview.BaseSwipeListViewListener;
import com.fortysevendeg.swipelistview.SwipeListView;
import com.mibelix.adapter.ProblemAdapter;
import com.mibelix.adapter.ProcessMapAdapter;
import com.mibelix.adapter.TaskAdapter;
import com.mibelix.model.GlobalModel;
import com.mibelix.model.Problem;
import com.mibelix.model.Role;
import com.mibelix.model.Task;
import com.mibelix.model.User;
import com.mibelix.network.CallBackListener;
import com.mibelix.network.NetWork;
import com.mibelix.problem.R;
import com.mibelix.util.AlertUtil;
import com.mibelix.util.StringUtils;
import com.mibelix.util.ToastUtil;
import com.loopj.android.http.RequestParams;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each request shows the loading view, and its callback hides it on both error and completion, so
 * every request pairs one show with one hide.
 */
public class WorkTaskModuleView extends FrameLayout implements View.OnClickListener {
	private Context mContext;
	private Handler mHandler;
	private BaseActivity mBaseActivity;
	public View mView;
	private ImageView mAddBtn;
	public ListView mRunListView, mFlowListView;
	public SwipeListView mTaskListView;
	/**
	 * Set to 0 in the constructor; the adapter flags below compare it with 1, so with 0 those
	 * flags come out false and principal rights are not passed on.
	 */
	private int mType;

	/**
	 * Lists backing the three adapters; click positions index straight into them, so each must be
	 * the same list its adapter was built from.
	 */
	private List<Problem> problems;
	private List<com.mibelix.model.Process> processs;
	private List<Task> mCurrentTasks;
    /**
     * Selected process map; loadTaskData, the add-task dialog and both chat launches read it, so a
     * process map must be clicked before tasks can load or be added.
     */
    public com.mibelix.model.Process mCurrentProcess;
	public Problem mCurrentProblem;
    public ProcessMapAdapter mFlowAdapter;
	private TaskAdapter mTaskAdapter;
	private ProblemAdapter mRunAdapter;
	public WorkTaskModuleView TaskModule;
	public  String mProblemID;
	
	public WorkTaskModuleView(Context context, BaseActivity instance, Handler aH) {
		super(context);
		mContext = context;
		mHandler = aH;
		mBaseActivity = instance;
		mType = 0;
		TaskModule = this;
		LayoutInflater mInflater = LayoutInflater.from(context);
		mView = mInflater.inflate(R.layout.task_module_list,null);
		addView(mView);

		mRunListView = (ListView) mView.findViewById(R.id.run_listview);
		mFlowListView = (ListView) mView.findViewById(R.id.flow_listview);
		mTaskListView = (SwipeListView) mView.findViewById(R.id.task_listview);
		mRunListView.setOnItemClickListener(new MyOnClickListener(0));
		mFlowListView.setOnItemClickListener(new MyOnClickListener(1));
		mTaskListView.setSwipeListViewListener(new MySwipeListViewListener());
		// The swipe list is configured before the first request; only the problem list fills at
		// start, and the other two fill on clicks.
		reload();
		loadRunData();
	}

	private void reload() {
		mTaskListView.setSwipeMode(3);
		mTaskListView
				.setSwipeActionLeft(0);
		// For example, a 1080-pixel-wide screen gives an offset of 540 pixels.
		mTaskListView.setOffsetLeft(getDeviceWidth() * 1 / 2); // 设置左边滑动以后的剩余部分宽度
		mTaskListView
				.setAnimationTime(0);
		mTaskListView.setSwipeOpenOnLongPress(false);
	}

	private int getDeviceWidth() {
		return getResources().getDisplayMetrics().widthPixels;
	}

	/**
	 * Fetches the problems that have the current user as a member and rebuilds the run-list
	 * adapter; the callback reads the user again and returns early if it is null, leaving the list
	 * unchanged and skipping the final log.
	 */
	void loadRunData()
	{
		mBaseActivity.showLoingView();
		final RequestParams params = new RequestParams();
		final User user = GlobalModel.getInstance().getUser();
		params.put("userid", user.getUserid());

		NetWork.getInstance().queryProblemByMemberUserId(params, new CallBackListener() {
			
			@Override
			public void onError(Object progress, Throwable error) {
				mBaseActivity.hidenLoadingView();
				ToastUtil.show("查询失败,请重试", mContext);
				Log.i("test", "" + error);
			}
			
			@Override
			public void onComplete(Object result, String flog) {
				mBaseActivity.hidenLoadingView();
				JSONObject joResult = (JSONObject) result;
				try {
					// getString throws JSONException when a key is missing; the catch only prints
					// it, so the list keeps its previous adapter.
					String ret = joResult.getString("result");
					String retmess = joResult.getString("resultMess");
					if (ret.equals("success")) {
						problems = Problem.getModelsByJson(joResult);
						
						User user = GlobalModel.getInstance().getUser();
						if(user==null)
						{
							return;
						}
						
						// The user counts as principal here if any role has type "0"; the loop
						// does not stop at the first match, so duplicate roles change nothing.
						boolean isPrincipal = false;
						List<Role> roles = user.getRoles();
						for(Role role : roles)
						{
							if(role.getRoletype().equals("0"))
							{
								isPrincipal = true;
							}
						}
						
						mRunAdapter = new ProblemAdapter(mContext, problems,mType==1,isPrincipal);
						mRunListView.setAdapter(mRunAdapter);
						mRunAdapter.notifyDataSetChanged();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				Log.i("test", "" + result);
			}
		});
	
	}
	/**
	 * Does nothing until a problem is selected; otherwise it sends userid and problemid and
	 * rebuilds the flow adapter from the response.
	 */
	private void loadFlowData() {
		if(mCurrentProblem == null)
		{
			return;
		}
		
		mBaseActivity.showLoingView();
		final RequestParams params = new RequestParams();
		final User user = GlobalModel.getInstance().getUser();
		params.put("userid", user.getUserid());
		params.put("problemid", mCurrentProblem.getProblemid());


		NetWork.getInstance().queryProcessMapByMemberUserId(params, new CallBackListener() {
			
			@Override
			public void onError(Object progress, Throwable error) {
				mBaseActivity.hidenLoadingView();
				ToastUtil.show("查询失败,请重试", mContext);
				Log.i("test", "" + error);
			}
			
			@Override
			public void onComplete(Object result, String flog) {
				mBaseActivity.hidenLoadingView();
				JSONObject joResult = (JSONObject) result;
				try {
					String ret = joResult.getString("result");
					String retmess = joResult.getString("resultMess");
					if (ret.equals("success")) {
						User user = GlobalModel.getInstance().getUser();
						if(user==null)
						{
							return;
						}
						
						// Unlike the problem list, role type "2" marks the principal for process
						// maps and tasks.
						boolean isPrincipal = false;
						List<Role> roles = user.getRoles();
						for(Role role : roles)
						{
							if(role.getRoletype().equals("2"))
							{
								isPrincipal = true;
							}
						}
						
						
						processs = com.mibelix.model.Process.getModelsByJson(joResult);
						// With mType 0 the principal argument is forced to false and the sixth
						// argument is true; with mType 1 the principal flag passes through and the
						// sixth argument is false.
						mFlowAdapter = new ProcessMapAdapter(mContext, processs,false,mType==1,mType==1?isPrincipal:false,mType==1?false:true,true);
						mFlowListView.setAdapter(mFlowAdapter);
						mFlowAdapter.notifyDataSetChanged();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				Log.i("test", "" + result);
			}
		});

	}

	/**
	 * Public so it can run again after a task is added; returns without a request when no process
	 * map is selected, and replaces mCurrentTasks before building a new TaskAdapter.
	 */
	public void loadTaskData() {
		if(mCurrentProcess == null)
		{
			return;
		}
		
		mBaseActivity.showLoingView();
		RequestParams params = new RequestParams();
		User user = GlobalModel.getInstance().getUser();
		params.put("processmapid", mCurrentProcess.getProcessmapid());

		NetWork.getInstance().queryTask(params, new CallBackListener() {
			
			@Override
			public void onError(Object progress, Throwable error) {
				mBaseActivity.hidenLoadingView();
				ToastUtil.show("查询失败,请重试", mContext);
				Log.i("test", "" + error);
			}
			
			@Override
			public void onComplete(Object result, String flog) {
				mBaseActivity.hidenLoadingView();
				JSONObject joResult = (JSONObject) result;
				try {
					String ret = joResult.getString("result");
					String retmess = joResult.getString("resultMess");
					if (ret.equals("success")) {
						mCurrentTasks = Task.getModelsByJson(joResult);
						User user = GlobalModel.getInstance().getUser();
						
						boolean isPrincipal = false;
						List<Role> roles = user.getRoles();
						for(Role role : roles)
						{
							if(role.getRoletype().equals("2"))
							{
								isPrincipal = true;
							}
						}
						
						// The adapter also receives the swipe list itself; with mType 0 both
						// boolean flags are false.
						mTaskAdapter = new TaskAdapter(mContext,
								mCurrentTasks, mTaskListView,mType==1,mType==1?isPrincipal:false);
						mTaskListView.setAdapter(mTaskAdapter);
						mTaskAdapter.notifyDataSetChanged();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				Log.i("test", "" + result);
			}
		});

	}

	/**
	 * Adds a task to the selected process map: with no process map chosen it only shows a toast,
	 * otherwise a dialog collects the task name.
	 */
	@Override
	public void onClick(View arg0) {
		
		if(mCurrentProcess==null)
		{
			ToastUtil.show("请先点击业务流程",mContext);
		}
		else
		{
			final EditText inputServer = new EditText(mContext);
			AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
			builder.setTitle("请输入任务名称").setView(inputServer)
					.setNegativeButton("取消", null);
			builder.setPositiveButton("确定",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							final String taskName = inputServer.getText()
									.toString();

							// An empty name only shows a toast; the dialog still closes, so the
							// user has to open it again.
							if (StringUtils.isEmpty(taskName)) {
								ToastUtil.show("名称不能为空", mContext);
							} else {
								User user = GlobalModel.getInstance().getUser();
								
								mBaseActivity.showLoingView();
								RequestParams params = new RequestParams();
								params.put("processmapid",
										mCurrentProcess.getProcessmapid());
								params.put("taskname", taskName);

								params.put("state", "0");

								NetWork.getInstance().addTask(params, new CallBackListener() {
									
									@Override
									public void onError(Object progress, Throwable error) {
										mBaseActivity.hidenLoadingView();
										ToastUtil.show("增加失败,请重试", mContext);
										Log.i("test", "" + error);
									}
									
									@Override
									public void onComplete(Object result, String flog) {
										mBaseActivity.hidenLoadingView();
										JSONObject joResult = (JSONObject) result;
										try {
											String ret = joResult.getString("result");
											String retmess = joResult.getString("resultMess");
											// The server message is shown whether or not the add
											// succeeded; only on success are the tasks reloaded so
											// that the new one appears.
											ToastUtil.show(retmess, mContext);
											if (ret.equals("success")) {
												loadTaskData();
											}
										} catch (JSONException e) {
											e.printStackTrace();
										}
										Log.i("test", "" + result);
									}
								});
							}
						}
					});
			builder.show();
		}
	}

	/**
	 * Handles taps and dismissals on the task list; positions index mCurrentTasks, which must be
	 * the list the adapter shows.
	 */
	class MySwipeListViewListener extends BaseSwipeListViewListener {


		@Override
		public void onClickFrontView(int position) {
			super.onClickFrontView(position);
			
			final Task task = mCurrentTasks.get(position);
			// A task without a group id has no chat yet, and only a user with a role of type 2 may
			// create one; a task that has a group reopens it instead.
			if(StringUtils.isEmpty(task.getGroupid()))
			{
				boolean isPrincipal = false;
				User user = GlobalModel.getInstance().getUser();
				List<Role> roles = user.getRoles();
				for(Role role : roles)
				{
					// The role type is parsed as an integer here, so "02" also matches, and a
					// non-numeric type throws NumberFormatException.
					if(Integer.valueOf(role.getRoletype())==2)
					{
						isPrincipal = true;
					}
				}
				
				if(!isPrincipal)
				{
					ToastUtil.show("只有流程主人可以创建",mContext);
					return;
				}
				addGroup(task);
			}
			else
			{
				loadData4Task(task.getTaskid());
			}
	
		}

		@Override
		public void onDismiss(int[] reverseSortedPositions) {
			// Positions arrive highest first, so each removal leaves the lower indices still to be
			// removed unshifted; for example, removing 5 and then 2 hits both intended tasks.
			for (int position : reverseSortedPositions) {
				mCurrentTasks.remove(position);
			}
			mTaskAdapter.notifyDataSetChanged();
		}
		
	}

	/**
	 * Asks the server for a chat group named after the task, using the task name as both name and
	 * description along with the user's login id. On success it opens ChatActivity as a group chat
	 * (chatType 2) with the returned groupid, the task and the current process map, started for
	 * result with request code 0.
	 */
	private void addGroup(final Task task) {
		
		final User user = GlobalModel.getInstance().getUser();
		mBaseActivity.showLoingView();
		RequestParams params = new RequestParams();
		params.put("taskid",task.getTaskid());
		
		params.put("groupname",task.getTaskname());
		params.put("desc",task.getTaskname());
		params.put("loginid",String.valueOf(user.getLoginid()));
		NetWork.getInstance().createGroupForTask(params, new CallBackListener() {
			
			@Override
			public void onError(Object progress, Throwable error) {
				mBaseActivity.hidenLoadingView();
				ToastUtil.show("增加失败,请重试", mContext);
				Log.i("test", "" + error);
			}
			
			@Override
			public void onComplete(Object result, String flog) {
				mBaseActivity.hidenLoadingView();
				JSONObject joResult = (JSONObject) result;
				try {
					String ret = joResult.getString("result");
					String retmess = joResult.getString("resultMess");
					// The server message is shown even when creation fails.
					ToastUtil.show(retmess, mContext);
					if (ret.equals("success")) {
						String groupid = joResult.getString("groupid");
						Intent intent = new Intent(mContext, ChatActivity.class);
						Bundle b=new Bundle();
						b.putSerializable("process", mCurrentProcess);
				        intent.putExtra("chatType", 2);
				        intent.putExtra("groupId", groupid);
				        intent.putExtra("task", task);
				        intent.putExtras(b);
				        mBaseActivity.startActivityForResult(intent, 0);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				Log.i("test", "" + result);
			}
		});
		
	}

	/**
	 * Re-queries the tasks of the current process map and opens the chat for the task whose id
	 * matches. mCurrentTasks stays the list that the adapter shows.
	 */
	private void loadData4Task(final String taskID) {

		// The id is looked up in a fresh query rather than in mCurrentTasks, so the chat opens
		// with the server's current group id for that task.
		mBaseActivity.showLoingView();
		RequestParams params = new RequestParams();
		User user = GlobalModel.getInstance().getUser();
		params.put("processmapid", mCurrentProcess.getProcessmapid());

		NetWork.getInstance().queryTask(params, new CallBackListener() {
			
			@Override
			public void onError(Object progress, Throwable error) {
				mBaseActivity.hidenLoadingView();
				ToastUtil.show("查询失败,请重试", mContext);
				Log.i("test", "" + error);
			}
			
			@Override
			public void onComplete(Object result, String flog) {
				mBaseActivity.hidenLoadingView();
				JSONObject joResult = (JSONObject) result;
				try {
					String ret = joResult.getString("result");
					String retmess = joResult.getString("resultMess");
					if (ret.equals("success")) {
						List<Task> tasks = Task.getModelsByJson(joResult);
						
						Task otask = null;
						for(Task task : tasks)
						{
							if(task.getTaskid().equals(taskID))
							{
								otask = task;
								break;
							}
						}
						
						// If no fetched task has that id, nothing opens and only the response is
						// logged; a match returns before the log line.
						if (otask != null) {
							Intent intent = new Intent(mContext, ChatActivity.class);
					        intent.putExtra("chatType", 2);
					        intent.putExtra("groupId", otask.getGroupid());
					        intent.putExtra("task", otask);
					        Bundle b=new Bundle();
							b.putSerializable("process", mCurrentProcess);
							intent.putExtras(b);
					        mBaseActivity.startActivityForResult(intent, 0);
					        
					        return;
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				Log.i("test", "" + result);
			}
		});

	}

	/**
	 * The index fixed at construction picks the list: 0 selects a problem and loads its process
	 * maps, 1 selects a process map and loads its tasks, and 2 only shows a hint dialog when mType
	 * is 0.
	 */
	public class MyOnClickListener implements AdapterView.OnItemClickListener {
		int index = 0;

		public MyOnClickListener(int listIndex) {
			index = listIndex;
		}

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int position,
				long arg3) {
			switch (index) {
			case 0:
				// Choosing a new problem does not clear mCurrentProcess, so adding a task still
				// targets the earlier process map until a new one is clicked.
				mCurrentProblem = problems.get(position);
				loadFlowData();
				break;
			case 1:
				mCurrentProcess = processs.get(position);
				loadTaskData();
				break;
			case 2:
				if(mType == 0)
				{
					AlertUtil.createBuilder(
							mContext,
							"请返回主界面，点击进入'执行结果'模块!")
							.setNegativeButton("确定",
									null).create().show();
				}
				break;
			default:
			}
		}
	}

}
