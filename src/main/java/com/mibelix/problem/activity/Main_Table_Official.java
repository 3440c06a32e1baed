/*
 * Runs the main screen, where the bottom tab images switch between modules whose views fill one
 * ViewPager. Module 0 has three chained pages: problems, their process maps, then the tasks of a
 * map. The other modules have a single view each. The pageview list is shared by reference with
 * MyViewPagerAdapter, so each Init...View method clears and refills it, and SetSelectedState then
 * notifies the adapter, which rebuilds every page. In module 0, picking a problem moves to its
 * maps, picking a map moves to its tasks, and each page change reloads that page from the network.
 * Tapping a task opens its group chat, creating the group first if it has none. Two back presses
 * within two seconds log out and end the process.
 */
package com.mibelix.problem.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chat.EMChatManager;
import com.easemob.chatuidemo.widget.ViewPagerCompat;
import com.fortysevendeg.swipelistview.BaseSwipeListViewListener;
import com.fortysevendeg.swipelistview.SwipeListView;
import com.mibelix.adapter.CardingAdapter;
import com.mibelix.adapter.ProblemAdapter;
import com.mibelix.adapter.ProcessMapAdapter;
import com.mibelix.adapter.TaskAdapter;
import com.mibelix.define.CommonDefine;
import com.mibelix.model.GlobalModel;
import com.mibelix.model.Problem;
import com.mibelix.model.Role;
import com.mibelix.model.Task;
import com.mibelix.model.User;
import com.mibelix.network.CallBackListener;
import com.mibelix.network.NetWork;
import com.mibelix.problem.R;
import com.mibelix.util.ActivityTaskManager;
import com.mibelix.util.AlertUtil;
import com.mibelix.util.StringUtils;
import com.mibelix.util.ToastUtil;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class Main_Table_Official extends BaseActivity implements View.OnClickListener,
														AdapterView.OnItemClickListener{
	private	ViewPagerCompat		mTabPager = null;
	private	ImageView	mTab_Result;
	private ImageView	mTab_Define;
	private ImageView	mTab_More;
	private ImageView	mTab_Copy;
	private TextView	mText_Bar;
	private TextView	mText_Alert;
	
	/**
	 * Both statics are set to this activity in onCreate and handed to the module views, adapters
	 * and toasts.
	 */
	public static Context mContext = null;
	public static BaseActivity instance=null;

	private ListView 	mListView;
	private TextView	mText_Alert_Flow;
	private SwipeListView mSwipeListView;
	private TaskAdapter mTaskAdapter;
	private CardingAdapter mCardingAdapter;
	private ProblemAdapter mAdapter;
	
	public Problem DefineModuleView_Problem;
	public String mProblemID;
	public int mType;
	
	/**
	 * Filled by loadTaskData; swipe taps and dismisses index it by row position, so it must stay
	 * in step with the task adapter's rows.
	 */
	private List<Task> mCurrentTasks;
	/**
	 * Filled by loadData; onItemClick and the swipe listener read it by row position.
	 */
	private List<Problem> problems;
	private List<com.mibelix.model.Process> processs;
	public Problem mCurrentProblem;
	public com.mibelix.model.Process mCurrentProcess;
	private ProcessMapAdapter mProcessAdapter;
	/**
	 * This same list object is given to MyViewPagerAdapter in onCreate, so clearing or adding here
	 * changes the pager's pages once the adapter is notified.
	 */
	private	ArrayList<View> pageview = new ArrayList<View>();
	/**
	 * Module chosen by the tab clicks: 0 result, 1 and 3 execute, 2 feedback, 4 more. Item clicks,
	 * page changes and swipe handlers branch on it.
	 */
	private int mCurrentIndex = 0;
	/**
	 * Page inside module 0, from 0 to 2; it survives onResume, so the same page is rebuilt and
	 * reloaded.
	 */
	public	int	nCurrentPage = 0;
	public	Handler mHandler = null;
	public LayoutInflater 	mLayoutInflater;
	/**
	 * True for the two seconds after a first back press; a second press inside that window exits.
	 */
	private Boolean isExit=false;
	/**
	 * Becomes true once the first TimerTask has run; from then on onKeyDown builds a fresh
	 * TimerTask for each schedule.
	 */
	private Boolean hasTask = false;
	Timer tExit = new Timer();
	TimerTask task = new TimerTask() {
		@Override
		public void run() {
			isExit = false;
			hasTask = true;
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_table_official);
		mContext	= this;
		if(getIntent().getExtras()!=null){
			mType = getIntent().getExtras().getInt("type");
		}
		mType=1;
		kefu_btn = (ImageView) findViewById(R.id.kefu_btn);
		kefu_btn.setOnClickListener(this);
		instance	= this;
		mLayoutInflater = LayoutInflater.from(this);
		mText_Bar  = (TextView)findViewById(R.id.text_bar);
		mTabPager  = (ViewPagerCompat)findViewById(R.id.tabpager);
		// Both are installed before any module fills pageview, so the pager is empty until
		// onResume selects a module.
		mTabPager.setOnPageChangeListener(new MyTabPagerClickListener());
		mTabPager.setAdapter(new MyViewPagerAdapter(this,pageview));
		mTab_Result		= (ImageView)findViewById(R.id.img_result);
		mTab_Define	 = (ImageView)findViewById(R.id.img_define);
		mTab_Copy		= (ImageView)findViewById(R.id.img_copy);
		mTab_More	 = (ImageView)findViewById(R.id.img_more);
		// The tabs pass 0, 1, 2 and 4 to SelectCurrentModule; the define tab's 1 leads to
		// InitExecuteModuleView.
		mTab_Result.setOnClickListener(new MyOnClickListener(0));
		mTab_Define.setOnClickListener(new MyOnClickListener(1));
		mTab_Copy.setOnClickListener(new MyOnClickListener(2));
		mTab_More.setOnClickListener(new MyOnClickListener(4));
		
		// Created in onCreate, so it runs on the UI thread; it is handed to the module views so
		// they can post messages back here.
		mHandler = new Handler(){
			@Override
			public void handleMessage(Message msg){
				switch(msg.what){
				// MSG_SECOND_MODULE carries the problem built on the task-publishing page. Passing 1
				// to InitCopyModuleView also advances mCurrentIndex by one, for example from 1 to
				// 2.
				case Messages.MSG_SECOND_MODULE:
					// 将发布任务页面的问题对象传递过来
					DefineModuleView_Problem = (Problem)msg.obj;
					InitCopyModuleView(1);
					break;
				}
			}
		};
	}
	protected void onStart() {
		super.onStart();
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Each resume rebuilds the current module's views and reloads their data, so returning
		// from a chat or ToProcessActivity shows fresh lists.
		SelectCurrentModule(mCurrentIndex);
	}
	public void SelectCurrentModule(int index){
		// Module 0 is the only one with more than one page, and the only one where touch mode is
		// switched off.
		if( index ==0){
			mTabPager.setViewTouchMode(false);
		}else{
			mTabPager.setViewTouchMode(true);
		}
			switch(index)
			{	
				case 0:		//结果模块  执行模块
					// InitAllView inflates new page views, so updateLoadData must run after it to
					// bind the list fields to them. The selected icon is set last because
					// SetSelectedState resets every icon to its unselected image.
					InitAllView();
					SetSelectedState(index);
					mTabPager.setCurrentItem(nCurrentPage);// 0->2
					updateLoadData();
					mTab_Result.setImageDrawable(getResources().getDrawable(R.drawable.image_5_1_selected));
					break;
				case 1:		//任务模块
					InitExecuteModuleView(index);
					break;					
				case 2:		
					InitCopyModuleView(0);
					break;
				case 3:
					InitExecuteModuleView(index);
					break;
				case 4:
					InitMoreModuleView(index);
					break;
				default: 
					break;
			}
	}
	/**
	 * 初始化拖动动画
	 */
	private void reload() {

		mSwipeListView.setSwipeMode(3); 
		mSwipeListView.setSwipeActionLeft(0); // 设置左边拖动模式
		
		// Half the width: on a screen 1080 px wide this gives 540, and integer division drops the
		// odd pixel, so 1081 also gives 540.
		mSwipeListView.setOffsetLeft(getDeviceWidth() * 1 / 2); // 设置滑动关闭的左边偏移量
		mSwipeListView.setAnimationTime(0); // 设置动画时间
		mSwipeListView.setSwipeOpenOnLongPress(false); // 设置是否允许长按滑动
	};
	/**
	 * 获得屏幕宽度
	 */
	private int getDeviceWidth() {
		return this.getResources().getDisplayMetrics().widthPixels;
	}
	
	//界面切换
	void InitAllView()
	{	
		
		// Clearing first keeps exactly three pages, in the order that nCurrentPage and
		// onPageSelected assume: problems (0), process maps (1), tasks (2).
		pageview.clear();
		mText_Bar.setText("运营红绿灯");
		View view	= null;
		view 	= mLayoutInflater.inflate(R.layout.run_report_list, null);
		View view2	= null;
		view2 	= mLayoutInflater.inflate(R.layout.flow_report_list, null);
		View view3	= null;
		view3 	= mLayoutInflater.inflate(R.layout.task_report_list, null);
		// Only the first page's list is bound here; updateLoadData rebinds whichever page is
		// current.
		mListView		= (ListView)view.findViewById(R.id.listview);
		mListView.setOnItemClickListener(this);
		pageview.add(view);
		pageview.add(view2);
		pageview.add(view3);
	}
	/**
	 * Replaces the pages with one DefineModuleView and gives it mHandler, the path by which
	 * MSG_SECOND_MODULE can reach this activity.
	 */
	public void InitDefineModuleView()	//新建任务
	{
		
		mText_Bar.setText("发布任务");
		pageview.clear();
		View drillView  = new DefineModuleView(mContext,instance,mHandler);
		pageview.add(drillView);
		SetSelectedState(1);
		mTab_Define.setImageDrawable(getResources().getDrawable(R.drawable.image_5_2_selected));
	}
	public void InitCopyModuleView(int add)
	{	
		// add is 0 when the feedback tab is selected directly and 1 when arriving via
		// MSG_SECOND_MODULE.
		mCurrentIndex+= add;
		mText_Bar.setText("反馈");
		pageview.clear();
		// A new FeedbackView is built on each call, so nothing carries over from the previous one.
		View drillView  = new FeedbackView(mContext,instance);
		pageview.add(drillView);
		SetSelectedState(2);
		mTab_Copy.setImageDrawable(getResources().getDrawable(R.drawable.image_fankui2));
	}
	public void InitExecuteModuleView(int index)
	{
		mText_Bar.setText("工作bar");
		pageview.clear();
		// Indices 1 and 3 both build the same view here, and the define tab icon is shown selected
		// in either case.
		mTaskModuleView = new WorkTaskModuleView(mContext,instance,mHandler);
		pageview.add(mTaskModuleView);
		
		SetSelectedState(index);
		mTab_Define.setImageDrawable(getResources().getDrawable(R.drawable.image_5_4_selected));
	}
	public void InitMoreModuleView(int index)
	{
		mText_Bar.setText("更   多");
		pageview.clear();
		View drillView = new More_Module_View(mContext,instance,3);
		pageview.add(drillView);
		SetSelectedState(index);
		mTab_More.setImageDrawable(getResources().getDrawable(R.drawable.image_5_5_selected));
	}
	public void SetSelectedState(int index)
	{
		// Because getItemPosition returns POSITION_NONE, this notification makes the pager drop
		// and re-create all pages from the refilled pageview list. Every icon is then reset, and
		// callers set the selected one afterwards.
		mTabPager.getAdapter().notifyDataSetChanged();
		
		mTab_Result.setImageDrawable(getResources().getDrawable(R.drawable.image_5_1));
		mTab_Define.setImageDrawable(getResources().getDrawable(R.drawable.image_5_4));
		mTab_Copy.setImageDrawable(getResources().getDrawable(R.drawable.image_fankui1));
		mTab_More.setImageDrawable(getResources().getDrawable(R.drawable.image_5_5));
	}
	public class MyOnClickListener implements View.OnClickListener
	{
		int	index;
		public MyOnClickListener(int i)
		{
			index = i;
		}
		public void onClick(View v) 
		{
			
			// Clicking the tab already shown does nothing. mCurrentIndex is updated before the
			// switch because the item, page and swipe handlers branch on it.
			if(index != mCurrentIndex){
				mCurrentIndex	= index;
				SelectCurrentModule(index);
			}
		}
	}
	/**
	 * Binds the views of the current module-0 page and starts its load, after InitAllView has made
	 * new views; onPageSelected does the same work when the page changes.
	 */
	@Override
	public void updateLoadData(){
		//加载数据
		switch(nCurrentPage){
		case 0:
			mText_Bar.setText("运营红绿灯");
			mListView		= (ListView)pageview.get(nCurrentPage).findViewById(R.id.listview);
			mListView.setOnItemClickListener(this);
			loadData();
			break;
		case 1://流程详情
			mText_Bar.setText("运营红绿灯");
			mListView		= (ListView)pageview.get(nCurrentPage).findViewById(R.id.listview);
			mText_Alert_Flow = (TextView)pageview.get(nCurrentPage).findViewById(R.id.alertnull);
			mListView.setOnItemClickListener(this);
			loadFlowData();
			break;
		case 2://任务列表
			mText_Bar.setText("运营红绿灯");
			// Page 2 holds a SwipeListView under the same listview id; its listener and swipe
			// settings are reapplied because the view is new.
			mSwipeListView = (SwipeListView)pageview.get(nCurrentPage).findViewById(R.id.listview);
			mText_Alert = (TextView)pageview.get(nCurrentPage).findViewById(R.id.alertnull);
			mSwipeListView.setSwipeListViewListener(new MySwipeListViewListener());
			reload();
			loadTaskData();
			break;
		}
	}
	/**
	 * Fetches the logged-in user's problems; on success the callback replaces problems and sets a
	 * new ProblemAdapter on the current list.
	 */
	private void loadData(){
		showLoingView();
		RequestParams params = new RequestParams();
		params.put("userid", GlobalModel.getInstance().getUser().getUserid());
		NetWork.getInstance().queryProblemByMemberUserId(params, new CallBackListener() {
			@Override
			public void onError(Object obj, Throwable error) {
				hidenLoadingView();
				ToastUtil.show("查询失败,请重试", mContext);
				Log.i("test", ""+error);
			}
			@Override
			public void onComplete(Object obj, String methodType) {
				hidenLoadingView();
				JSONObject jo = (JSONObject)obj;
				try {
					String result  = jo.getString("result");
					String message = jo.getString("resultMess");
					if(result.equals("success")){
						problems = Problem.getModelsByJson(jo);
						//判断当前登录用户的权限
						User user  = GlobalModel.getInstance().getUser();
						// With no logged-in user, the parsed list is kept but no adapter is set.
						if( user==null){
							return ;
						}
						boolean hasPer = false;
						// Any role of type "0" grants the permission, and later roles never clear
						// it, so role order does not matter.
						for(Role role :user.getRoles()){
							if(role.getRoletype().equals("0")){
								hasPer = true;
							}
						}
						mAdapter = new ProblemAdapter(mContext,problems,mType==1,hasPer);
						mListView.setAdapter(mAdapter);
						mAdapter.notifyDataSetChanged();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				Log.i("test", ""+obj);
			}
		});
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		switch(mCurrentIndex){
		case 0:
			if(nCurrentPage==0){
				// The chosen item is stored before setCurrentItem because the page change triggers
				// onPageSelected, which loads the next page from mCurrentProblem or
				// mCurrentProcess. ++nCurrentPage moves page 0 to 1 or page 1 to 2.
				mCurrentProblem  = problems.get(position);
				mTabPager.setCurrentItem(++nCurrentPage);
			}else if(1==nCurrentPage){
				mCurrentProcess = processs.get(position);
				mTabPager.setCurrentItem(++nCurrentPage);
			}
			break;
		case 1://新建任务
			// In module 1, any row opens ToProcessActivity with no extras.
			startActivity(new Intent(this,ToProcessActivity.class));
			break;
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (!isExit) {
				// The first press only arms the exit and schedules isExit to reset after 2000 ms.
				isExit = true;
				Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
				// Once the first task has run (hasTask is true), a new TimerTask is made, so the
				// same TimerTask instance is never scheduled twice.
				if (hasTask) {
					task = new TimerTask() {
						@Override
						public void run() {
							isExit = false;
						}
					};
				}
				tExit.schedule(task, 2000);
			} else {
				// A second press inside the window logs out of chat, closes the activities
				// ActivityTaskManager holds, finishes this one and ends the process.
				EMChatManager.getInstance().logout();
				ActivityTaskManager.getInstance().closeAllActivity();
				finish();
				System.exit(0);
			}
		}
		// Only the back key is consumed; other keys go to the default handling.
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}

	/**
	 * Handles taps and dismisses on the task page's SwipeListView. Both branch on mCurrentIndex
	 * and index the lists by row position.
	 */
	class MySwipeListViewListener extends BaseSwipeListViewListener{

		/**
		 * 点击 前景区时候激发的函数
		 * @param position
		 */
		@Override
		public void onClickFrontView(int position) {

			super.onClickFrontView(position);
			switch (mCurrentIndex) {
			case 0:
				if(mType==0){
					AlertUtil.createBuilder(mContext, "请返回主界面，点击进入'执行结果'模块!").setNegativeButton("确定", null).create().show();
				}else{
					// A task with no group id needs a group created first, which only a user with
					// a role of type 2 may do. A role type that is not an integer string makes
					// Integer.valueOf throw NumberFormatException.
					Task task = mCurrentTasks.get(position);
					if(StringUtils.isEmpty(task.getGroupid())){
						boolean hasPer = false;
						User user = GlobalModel.getInstance().getUser();
						for(Role r:user.getRoles()){
							if(Integer.valueOf(r.getRoletype())==2){
								hasPer = true;
							}
						}
						if(!hasPer){
							ToastUtil.show("只有流程主人可以创建", mContext);
						}else{
							addGroup(task);
						}
					}else{
						// A task that already has a group goes to loadData4Task, which fetches the
						// map's tasks again to find this one.
						loadData4Task(task.getTaskid());
					}
				}
				break;
			case 1:
				// The row position indexes problems, and ToProcessActivity receives that problem's
				// id.
				if(mType==CommonDefine.CARDING){//卡定单据
					Problem p = problems.get(position);
					//跳转
					Intent intent = new Intent(mContext,ToProcessActivity.class);

					Bundle bundle = new Bundle();
					bundle.putString("problemid", p.getProblemid());
					intent.putExtras(bundle);
					startActivity(intent);
				} else if (mType == CommonDefine.APPROVAL){//审批单据
					Problem p = problems.get(position);
					Intent intent = new Intent(mContext,ToProcessActivity.class);

					Bundle bundle = new Bundle();
					bundle.putString("problemid", p.getProblemid());
					bundle.putInt("type", 1); // 记录类型
					intent.putExtras(bundle);
					startActivity(intent);
				}
				
				break;
			}
			
		}

		@Override
		public void onDismiss(int[] reverseSortedPositions) {
			switch(mCurrentIndex){
			case 0 :
				// Positions arrive in reverse sorted order, so higher indices go first and lower
				// ones stay valid. For [5, 2], item 5 is removed, then item 2, which is still the
				// original second item.
				for (int position : reverseSortedPositions) {
					mCurrentTasks.remove(position);
				}
				mTaskAdapter.notifyDataSetChanged();
				break;
			case 1:
				for (int position : reverseSortedPositions) {
					problems.remove(position);
				}
				mCardingAdapter.notifyDataSetChanged();
				break;
			}
			
		}

	}
	/**
	 * load和流程匹配上的任务,并跳转到用户聊天界面
	 * @param id
	 */
	private void loadData4Task(final String id){
		// Relies on mCurrentProcess, which is set when a map is picked on page 1, to supply the
		// map id for the query.
		showLoingView();
		RequestParams params = new RequestParams();
		User loginUser  = GlobalModel.getInstance().getUser();
		params.put("processmapid", mCurrentProcess.getProcessmapid());
		NetWork.getInstance().queryTask(params, new CallBackListener() {
			@Override
			public void onError(Object obj, Throwable error) {
				hidenLoadingView();
				ToastUtil.show("查询失败,请重试", mContext);
				Log.i("test", ""+error);
			}
			@Override
			public void onComplete(Object obj, String methodType) {
				hidenLoadingView();
				JSONObject jo = (JSONObject)obj;
				try {
					String result  = jo.getString("result");
					String message = jo.getString("resultMess");
					if(result.equals("success")){
						List<Task> tasks = Task.getModelsByJson(jo);
						// The first task whose id equals id opens the group chat with chatType 2,
						// its group id, the task and the current process. The return skips the log
						// line; if no id matches, nothing opens.
						for(Task task : tasks){
							if(task.getTaskid().equals(id)){
								Intent intent = new Intent(mContext,ChatActivity.class);
								intent.putExtra("chatType",2);
								intent.putExtra("groupId",task.getGroupid());
								intent.putExtra("task", task);
								Bundle b = new Bundle();
								b.putSerializable("process", mCurrentProcess);
								intent.putExtras(b);
								startActivityForResult(intent, 0);
								return;
							}
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				Log.i("test", ""+obj);
			}
		});
	}
	//点击去执行
	private void loadTaskData(){
		// With no current process there is no map id to query, so no request is made.
		if( mCurrentProcess==null){
			return;
		}
		showLoingView();
		RequestParams params = new RequestParams();
		User loginUser  = GlobalModel.getInstance().getUser();
		params.put("processmapid", mCurrentProcess.getProcessmapid());
		NetWork.getInstance().queryTask(params, new CallBackListener() {
			@Override
			public void onError(Object obj, Throwable error) {
				hidenLoadingView();
				ToastUtil.show("查询失败,请重试", mContext);
				Log.i("test", ""+error);
			}
			@Override
			public void onComplete(Object obj, String methodType) {
				hidenLoadingView();
				JSONObject jo = (JSONObject)obj;
				try {
					String result  = jo.getString("result");
					String message = jo.getString("resultMess");
					if(result.equals("success")){
						mCurrentTasks = Task.getModelsByJson(jo);
						User user  = GlobalModel.getInstance().getUser();
						
						boolean hasPer = false;
						for(Role role :user.getRoles()){
							if(role.getRoletype().equals("2")){
								hasPer = true;
							}
						}
						// An empty task list shows the alertnull text; otherwise the text is
						// hidden with INVISIBLE, so it keeps its space.
						if(mCurrentTasks.size()==0){
							mText_Alert.setVisibility(View.VISIBLE);
						}else{
							mText_Alert.setVisibility(View.INVISIBLE);
						}
						mTaskAdapter   = new TaskAdapter(mContext,mCurrentTasks
								,mSwipeListView,mType==1,mType==1?hasPer:false);
						mSwipeListView.setAdapter(mTaskAdapter);
						mTaskAdapter.notifyDataSetChanged();

					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				Log.i("test", ""+obj);
			}
		});
	}
	private void loadFlowData(){
		// Without a chosen problem, no request is made for this page.
		if(mCurrentProblem!=null){
			showLoingView();
			RequestParams params = new RequestParams();
			params.put("userid", GlobalModel.getInstance().getUser().getUserid());
			params.put("problemid", mCurrentProblem.getProblemid());
			NetWork.getInstance().queryProcessMapByMemberUserId(params, new CallBackListener() {
				@Override
				public void onError(Object obj, Throwable error) {
					hidenLoadingView();
					ToastUtil.show("查询失败,请重试", mContext);
					Log.i("test", ""+error);
				}
				
				@Override
				public void onComplete(Object obj, String methodType) {
					hidenLoadingView();
					JSONObject jo = (JSONObject)obj;
					try {
						String result  = jo.getString("result");
						String message = jo.getString("resultMess");
						if(result.equals("success")) {
							//判断当前登录用户的权限
							User user  = GlobalModel.getInstance().getUser();
							if( user==null){
								return ;
							}
							boolean hasPer = false;
							for(Role role :user.getRoles()){
								if(role.getRoletype().equals("2")){
									hasPer = true;
								}
							}
							
							// The maps are parsed only after the user check, so with no user
							// processs keeps its previous contents.
							processs = com.mibelix.model.Process.getModelsByJson(jo);
							if(processs.size()==0){
								mText_Alert_Flow.setVisibility(View.VISIBLE);
							}else{
								mText_Alert_Flow.setVisibility(View.INVISIBLE);
							}
							mProcessAdapter = new ProcessMapAdapter(mContext, processs,
									false, mType==1,mType==1?hasPer:false,mType!=1,false);
							mListView.setAdapter(mProcessAdapter);
							mProcessAdapter.notifyDataSetChanged();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					Log.i("test", ""+obj);
				}
			});
		}
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		// The help button opens the help-desk LoginActivity.
		case R.id.kefu_btn:
			Intent intent=new Intent();
			intent.setClass(mContext, com.easemob.helpdeskdemo.activity.LoginActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	private ImageView kefu_btn;
	/**
	 * Asks the server to create a chat group for the task, named and described by the task name.
	 * The server's message is toasted whatever the result. On success, the returned groupid opens
	 * the chat with the same extras that loadData4Task uses.
	 */
	private void addGroup(final Task task) {
		final User user = GlobalModel.getInstance().getUser();
		showLoingView();
		RequestParams params = new RequestParams();
		params.put("taskid", task.getTaskid());
		params.put("groupname", task.getTaskname());
		params.put("desc", task.getTaskname());
		params.put("loginid", String.valueOf(user.getLoginid()));
		NetWork.getInstance().createGroupForTask(params, new CallBackListener(){

			@Override
			public void onComplete(Object obj, String methodType) {
				hidenLoadingView();
				JSONObject jo = (JSONObject)obj;
				try {
					String result  = jo.getString("result");
					String message = jo.getString("resultMess");
					ToastUtil.show(message, mContext);
					if(result.equals("success")){
						String groupid = jo.getString("groupid");
						//跳转
						Intent intent = new Intent(mContext, ChatActivity.class);
						Bundle b = new Bundle();
						b.putSerializable("process", mCurrentProcess);
						intent.putExtra("chatType", 2);
						intent.putExtra("groupId", groupid);
						intent.putExtra("task",task);
						intent.putExtras(b);
						startActivityForResult(intent, 0);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				Log.i("test",""+obj);
			}

			@Override
			public void onError(Object obj, Throwable error) {
				hidenLoadingView();
				ToastUtil.show("增加失败,请重试", mContext);
				Log.i("test", ""+error);
			}

		});
	}

	/**
	 * Shows the views of the shared pageview list and uses each view itself as its page key, which
	 * is why isViewFromObject compares identity.
	 */
	private class MyViewPagerAdapter extends PagerAdapter{
		private List<View> data = null;
		private Context  ctx;
		public MyViewPagerAdapter(Context c,List<View> data){
			this.ctx = c;
			this.data = data;
		}
		@Override
		public int getCount() {
			// Reads the live list, so the count follows pageview after each clear and refill.
			return data.size();
		}
		@Override
		public Object instantiateItem(View collection, int position) {
			((ViewPager) collection).addView(data.get(position));  
			return data.get(position);
		}
		@Override
		public void destroyItem(View collection, int position, Object view) {
			((ViewPager) collection).removeView((View) view);
		}
		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view==object;
		}
		@Override
		public Parcelable saveState() {
			// No pager state is saved; onResume restores the page from nCurrentPage instead.
			return null;
		}
		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {
		}
		@Override
		public void startUpdate(View arg0) {
		}
		@Override
		public void finishUpdate(View arg0) {
		}
		@Override
		public int getItemPosition(Object object) {
		    // POSITION_NONE makes the pager treat every page as removed on notifyDataSetChanged,
		    // so the replaced views are the ones shown.
		    return POSITION_NONE;
		}
	}
	public class MyTabPagerClickListener implements ViewPager.OnPageChangeListener{
		
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}
		@Override
		public void onPageScrollStateChanged(int arg0) {
		}
		@Override
		public void onPageSelected(int index) {
			// Only module 0 has several pages. nCurrentPage records the selected page so onResume
			// and updateLoadData reload that same page, and each case rebinds the list fields to
			// that page's views before loading.
			if(mCurrentIndex==0){
				nCurrentPage = index;
				switch(index){
				case 0:
					mText_Bar.setText("运营红绿灯");
					mListView = (ListView) pageview.get(index).findViewById(R.id.listview);
					mListView.setOnItemClickListener(Main_Table_Official.this);
					
					loadData();
					break;
				case 1:
					mText_Bar.setText("运营红绿灯");
					mListView = (ListView) pageview.get(index).findViewById(R.id.listview);
					mText_Alert_Flow = (TextView)pageview.get(index).findViewById(R.id.alertnull);
					mListView.setOnItemClickListener(Main_Table_Official.this);
					//流程地图数据
					loadFlowData();
					break;
				case 2:
					mText_Bar.setText("运营红绿灯");	
					mSwipeListView = (SwipeListView) pageview.get(index).findViewById(R.id.listview);
					mText_Alert = (TextView)pageview.get(index).findViewById(R.id.alertnull);
					mSwipeListView.setSwipeListViewListener(new MySwipeListViewListener());
					reload();
					loadTaskData();
					break;
				}
			}
		}
	}
}
