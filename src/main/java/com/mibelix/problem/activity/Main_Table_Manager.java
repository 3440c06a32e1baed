/*
 * An Android activity that holds a title bar, four tab images and one ViewPager whose page list is
 * rebuilt whenever a module is chosen. SelectCurrentModule picks a module index and refills the
 * shared pageview list. SetSelectedState then notifies the pager adapter and resets the tab
 * images. Module 0 has three pages that drill down: tapping a problem on page 0 opens its
 * processes on page 1, and tapping a process opens its tasks on page 2. Each page loads its list
 * from NetWork callbacks. Tapping a task either creates a chat group and opens ChatActivity, or
 * refetches the tasks and opens the chat of the task that was tapped.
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

/**
 * The activity is itself the item-click listener for the list views on pages 0 and 1, and the
 * click listener for the customer-service button only.
 */
public class Main_Table_Manager extends BaseActivity implements View.OnClickListener,
	AdapterView.OnItemClickListener {
	private ImageView kefu_btn;
	/**
	 * Assigned in onCreate and passed to each module view as its owning activity.
	 */
	public static Main_Table_Manager instance = null;
	/**
	 * Compared with 1 to set adapter flags, and with CommonDefine values when a task row is
	 * clicked.
	 */
	public int mType;
	
	private TextView mText_Bar;

	private ViewPagerCompat mTabPager;
	
	private ImageView mTab_Result, mTab_Define, mTab_Copy, mTab_More;
	/**
	 * The same list object is held by MyViewPagerAdapter, so clearing and refilling it here
	 * changes the pager's pages once the adapter is notified.
	 */
	private ArrayList<View> pageview = new ArrayList<View>();
	public LayoutInflater mLayoutInflater;
	/**
	 * Module index 0 to 4; onClick, onItemClick and the swipe listener branch on it, and onResume
	 * rebuilds this module.
	 */
	private int mCurrentIndex = 0;
	/**
	 * Page 0 to 2 inside module 0: problems, processes, then tasks.
	 */
	public int nCurrentPage = 0;
	
	public String mProblemID;
	
	private ListView mListView;
	private TextView mText_Alert_Flow;
	private TextView mText_Alert;
	private SwipeListView mSwipeListView;
	/**
	 * problems, processs and mCurrentTasks are replaced by the load callbacks, and item clicks
	 * index into them by row position.
	 */
	private List<Problem> problems;
	private List<com.mibelix.model.Process> processs;
	private List<Task> mCurrentTasks;
	
	private ProblemAdapter mAdapter;
	private ProcessMapAdapter mProcessAdapter;
	private TaskAdapter mTaskAdapter;
	private CardingAdapter mCardingAdapter;
	/**
	 * Set when a problem row is tapped; loadFlowData does nothing while it is null.
	 */
	public Problem mCurrentProblem;
	/**
	 * Set when a process row is tapped; loadTaskData returns early while it is null, but
	 * loadData4Task reads it without a check.
	 */
	public com.mibelix.model.Process mCurrentProcess;
	
	public static Context mContext;
	
	/**
	 * Created in onCreate on the main thread. MSG_SECOND_MODULE carries a Problem and switches to the
	 * copy/create module.
	 */
	public Handler mHandler = null;
	public Problem DefineModuleView_Problem;
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 退出
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The first Back only arms the exit: a second Back arriving before the timer clears
			// isExit leaves the app.
			if(!isExit){
				isExit = true;
				Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
				// A TimerTask can be scheduled only once; scheduling it again throws
				// IllegalStateException, so each armed Back schedules a new one.
				if(!hasTask){
					task = new TimerTask() {
					    @Override
					    public void run() {
					        isExit = false;
					    }
					};
					// The timer runs on its own thread and resets isExit after 2000 ms, so the two
					// presses must fall inside that window.
					tExit.schedule(task, 2000);
				}
			} 
			else{
				// The chat session is logged out before every tracked activity is closed and the
				// process ends.
				EMChatManager.getInstance().logout();
				ActivityTaskManager.getInstance().closeAllActivity();
				finish();
				System.exit(0);
			}
		}
		// Back is always reported as handled, so the default finish never runs; other keys go to
		// the superclass.
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Written by the Timer thread and read on the main thread.
	 */
	private Boolean isExit = false;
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
		setContentView(R.layout.main_table_manager);
		
		mContext = this;
		if (getIntent().getExtras() != null)
			mType = getIntent().getExtras().getInt("type");
		mType = 1;
		kefu_btn = (ImageView) findViewById(R.id.kefu_btn);
		kefu_btn.setOnClickListener(this);
		instance = this;
		
		mLayoutInflater = LayoutInflater.from(this);
		
		mText_Bar = (TextView)findViewById(R.id.text_bar);
		
		mTabPager = (ViewPagerCompat) findViewById(R.id.tabpager);
		mTabPager.setOnPageChangeListener(new MyTabPagerClickListener());
		// The adapter is built over pageview, which is still empty at this point; onResume fills
		// it.
		mTabPager.setAdapter(new MyViewPagerAdapter(this, pageview));

		mTab_Result = (ImageView) findViewById(R.id.img_result);
		mTab_Define = (ImageView) findViewById(R.id.img_define);
		mTab_Copy = (ImageView) findViewById(R.id.img_copy);
		mTab_More = (ImageView) findViewById(R.id.img_more);

		// Tab images map to module indices 0, 1, 2 and 4; module 3 has no tab of its own.
		mTab_Result.setOnClickListener(new MyOnClickListener(0));
		mTab_Define.setOnClickListener(new MyOnClickListener(1));
		mTab_Copy.setOnClickListener(new MyOnClickListener(2));
		mTab_More.setOnClickListener(new MyOnClickListener(4));
		
		// Only MSG_SECOND_MODULE is handled. Its obj must be a Problem, and it moves the copy view to
		// index 2 through InitCopyModuleView(1).
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case Messages.MSG_SECOND_MODULE:
					DefineModuleView_Problem = (Problem)msg.obj;
					InitCopyModuleView(1);
					break;
				default:
					break;
				}
			}
		};
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onResume () {
		super.onResume();
		
		// Every resume rebuilds the current module's pages and reloads its data; after onCreate
		// this is module 0, showing page nCurrentPage.
		SelectCurrentModule(mCurrentIndex);
	}
	
	public class MyOnClickListener implements View.OnClickListener {
		int index = 0;

		public MyOnClickListener(int i) {
			index = i;
		}

		@Override
		public void onClick(View v) {
			// Tapping the tab that is already selected does nothing, so a module is not rebuilt
			// twice.
			if (index != mCurrentIndex) {
				mCurrentIndex = index;
				SelectCurrentModule(index);
			}
		}
	}
	
	public void SelectCurrentModule(int index) {
		// Module 0 is the only one whose touch mode is set to false.
		if (index == 0)
			mTabPager.setViewTouchMode(false);
		else
			mTabPager.setViewTouchMode(true);
		switch (index) {
		case 0:
			// The order matters: the pages must be inflated and the adapter notified before
			// setCurrentItem. updateLoadData then looks up the list views in
			// pageview.get(nCurrentPage).
			InitAllView();
			SetSelectedState(index);
			mTabPager.setCurrentItem(nCurrentPage);
			updateLoadData();
			mTab_Result.setImageDrawable(getResources().getDrawable(
					R.drawable.image_5_1_selected));
			break;
		case 1:
			InitDefineModuleView();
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

	private void reload() {
		// Configures the task page's swipe list: the front view slides left by half the screen
		// width, with no animation and no long-press open.
		mSwipeListView.setSwipeMode(3);
		mSwipeListView.setSwipeActionLeft(0);
		// For example, a width of 1080 px gives a left offset of 540 px.
		mSwipeListView.setOffsetLeft(getDeviceWidth() * 1 / 2); // left side offset
		mSwipeListView.setAnimationTime(0L); // Animation time
		mSwipeListView.setSwipeOpenOnLongPress(false); // enable or disable SwipeOpenOnLongPress
	}
	
	private int getDeviceWidth() {
		return getResources().getDisplayMetrics().widthPixels;
	}
	/**
	 * 初始化运营红绿灯面板
	 */
	void InitAllView() {
		// Only page 0's list gets its click listener here; the lists on pages 1 and 2 are bound
		// when the page is selected or when updateLoadData runs.
		pageview.clear();
		
		mText_Bar.setText("运营红绿灯");
		// 还原状态
		View view1 =  mLayoutInflater.inflate(R.layout.run_report_list, null);
		View view2 =  mLayoutInflater.inflate(R.layout.flow_report_list, null);
		View view3 =  mLayoutInflater.inflate(R.layout.task_report_list, null);
		
		mListView = (ListView)view1.findViewById(R.id.listview);
		mListView.setOnItemClickListener(this);
		pageview.add(view1);
		pageview.add(view2);
		pageview.add(view3);
	}

	public void InitDefineModuleView() {
		mText_Bar.setText("定义运营模块");
		pageview.clear();
		View view1 = new DefineModuleView(mContext, instance, mHandler);
		pageview.add(view1);
	
		SetSelectedState(1);
		mTab_Define.setImageDrawable(getResources().getDrawable(
				R.drawable.image_5_2_selected));
	}

	public void InitCopyModuleView(int add) {
		// The handler passes 1, which moves the define module's index 1 to 2; the copy tab passes
		// 0 because mCurrentIndex is already 2.
		mCurrentIndex += add;
		mText_Bar.setText("复制(创建)业务流程");
		pageview.clear();

		// DefineModuleView_Problem is null until a MSG_SECOND_MODULE message arrives.
		View view1 = new CopyCreateModuleView(mContext, instance, mHandler, DefineModuleView_Problem);
		pageview.add(view1);
	
		// SetSelectedState notifies the adapter after pageview holds the new view, then clears all
		// tab highlights before the copy tab is set.
		SetSelectedState(2);
		mTab_Copy.setImageDrawable(getResources().getDrawable(R.drawable.image_5_3_selected));
	}

	public WorkTaskModuleView mTaskModuleView;
	
	public void InitExecuteModuleView(int index) {
		mText_Bar.setText("工作bar");
		pageview.clear();
		
		// Kept in a public field so other code can reach the task view while module 3 is showing.
		mTaskModuleView = new WorkTaskModuleView(mContext, instance, mHandler);
		pageview.add(mTaskModuleView);
		
		SetSelectedState(index);
	}

	public void InitMoreModuleView(int index) {
		mText_Bar.setText("更   多");
		pageview.clear();
		
		View view1 = new More_Module_View(mContext, instance, 10);
		pageview.add(view1);
		
		SetSelectedState(index);
		mTab_More.setImageDrawable(getResources().getDrawable(
				R.drawable.image_5_5_selected));
	}

	public void SetSelectedState(int index) {
		// Because getItemPosition returns POSITION_NONE, this notification makes the pager drop
		// every old page and instantiate the pages now in pageview.
		mTabPager.getAdapter().notifyDataSetChanged();

		mTab_Result.setImageDrawable(getResources().getDrawable(
				R.drawable.image_5_1));
		mTab_Define.setImageDrawable(getResources().getDrawable(
				R.drawable.image_5_2));
		mTab_Copy.setImageDrawable(getResources().getDrawable(
				R.drawable.image_5_3));
		mTab_More.setImageDrawable(getResources().getDrawable(
				R.drawable.image_5_5));
	}
	
	public class MyTabPagerClickListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageSelected(int position) {// 页卡被选中时
			// Page changes only load data inside module 0; the other modules have a single page.
			if (mCurrentIndex == 0){
				nCurrentPage = position;
			// Each page rebinds its list view from the current pageview, since the views are
			// inflated again on every module rebuild.
			switch (position) {
			case 0:
				mText_Bar.setText("运营红绿灯");
				// The problem list is reloaded each time page 0 is shown.
				mListView = (ListView) pageview.get(position).findViewById(R.id.listview);
				mListView.setOnItemClickListener(Main_Table_Manager.this);
				loadData();
				break;
			case 1:
				mText_Bar.setText("运营红绿灯");
				mListView = (ListView) pageview.get(position).findViewById(R.id.listview);
				mText_Alert_Flow = (TextView) pageview.get(position).findViewById(R.id.alertnull);
				mListView.setOnItemClickListener(Main_Table_Manager.this);
				// Uses mCurrentProblem, which the row tapped on page 0 set.
				loadFlowData();
				break;
			case 2:
				mText_Bar.setText("运营红绿灯");
				mSwipeListView = (SwipeListView)pageview.get(position).findViewById(R.id.listview);
				mText_Alert = (TextView) pageview.get(position).findViewById(R.id.alertnull);
				// A new swipe listener and a fresh swipe setup are applied because the page view
				// may be a newly inflated one.
				mSwipeListView.setSwipeListViewListener(new MySwipeListViewListener());
				reload();
				loadTaskData();
				break;
			default:
				break;
			}
			}
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}
	}
	/**
	 * adapter
	 * 
	 */
	private class MyViewPagerAdapter extends PagerAdapter {
		/**
		 * The same list as pageview, so getCount follows its current size.
		 */
		private List<View> data;
		private Context ctx;

		public MyViewPagerAdapter(Context ctx, List<View> data) {
			super();
			this.ctx = ctx;
			this.data = data;
		}

		public int getCount() {
			return data.size();
		}

		/**
		 * Returns the page view itself as the key, which isViewFromObject matches by identity.
		 */
		public Object instantiateItem(View collection, int position) {
			((ViewPager) collection).addView(data.get(position));
			return data.get(position);
		}

		public void destroyItem(View collection, int position, Object view) {
			((ViewPager) collection).removeView((View) view);
		}

		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		public void restoreState(Parcelable state, ClassLoader loader) {
		}

		public Parcelable saveState() {
			return null;
		}

		public void startUpdate(View container) {
		}

		public void finishUpdate(View container) {
		}

		public int getItemPosition(Object object) {
			// -2 is PagerAdapter.POSITION_NONE, which marks every page as gone so
			// notifyDataSetChanged recreates them all.
			return -2;
		}
	}
	

	@Override
	public void updateLoadData() {
		// Repeats the page binding from onPageSelected for nCurrentPage; pageview must hold module
		// 0's three pages, which SelectCurrentModule builds first.
		switch (nCurrentPage) {
		case 0:
			mText_Bar.setText("运营红绿灯");
			mListView = (ListView) pageview.get(nCurrentPage).findViewById(R.id.listview);
			mListView.setOnItemClickListener(Main_Table_Manager.this);
			loadData();
			break;
		case 1:
			mText_Bar.setText("运营红绿灯");
			mListView = (ListView)pageview.get(nCurrentPage).findViewById(R.id.listview);
			mText_Alert_Flow = (TextView) pageview.get(nCurrentPage).findViewById(R.id.alertnull);
			mListView.setOnItemClickListener(this);
			loadFlowData();
			break;
		case 2:
			mText_Bar.setText("运营红绿灯");
			mSwipeListView = (SwipeListView)pageview.get(nCurrentPage).findViewById(R.id.listview);
			mText_Alert = (TextView) pageview.get(nCurrentPage).findViewById(R.id.alertnull);
			mSwipeListView.setSwipeListViewListener(new MySwipeListViewListener());
			reload();
			loadTaskData();
			break;
		default:
			break;
		}
	}
	/**
	 * 问题模块列表
	 */
	private void loadData() {
		// Fetches the problems for the logged-in user and fills page 0's list.
		showLoingView();
		RequestParams params = new RequestParams();
		params.put("userid", GlobalModel.getInstance().getUser().getUserid());
		NetWork.getInstance().queryProblemByMemberUserId(params, new CallBackListener() {

			@Override
			public void onError(Object object, Throwable error) {
				hidenLoadingView();
				ToastUtil.show("查询失败,请重试", mContext);
				Log.i("test", "" + error);
			}

			@Override
			public void onComplete(Object object, String methodName) {
				hidenLoadingView();
				JSONObject jo = (JSONObject) object;
				try {
					// getString throws JSONException when a key is missing; the catch below then
					// leaves the old list and adapter in place.
					String result = jo.getString("result");
					jo.getString("resultMess");
					if (result.equals("success")) {
						problems = Problem.getModelsByJson(jo);						
						
						User user = GlobalModel.getInstance().getUser();
						if(user == null)
							return;
						
						boolean hasPer = false;
						// Any role whose type is "0" sets the permission flag that is passed to
						// ProblemAdapter.
						for(Role role : user.getRoles()){
							if(role.getRoletype().equals("0"))
								hasPer = true;
						}
						
						// A new adapter is built on each load over the new problems list, which
						// onItemClick later indexes.
						mAdapter = new ProblemAdapter(mContext, problems, mType == 1, hasPer);
						mListView.setAdapter(mAdapter);
						mAdapter.notifyDataSetChanged();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

				Log.i("test", "" + object);
			}
		});
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// In module 0, a tap moves one page deeper. Pages 0 and 1 store their tapped row; page 2
		// rows are handled by the swipe listener.
		switch (mCurrentIndex) {
		case 0:
			if(nCurrentPage == 0){
				mCurrentProblem = problems.get(position);
				// Incrementing first and then calling setCurrentItem fires onPageSelected, which
				// loads the next page's data; for example, a tap on page 0 selects page 1, which
				// calls loadFlowData.
				mTabPager.setCurrentItem(++nCurrentPage);
			}
			else if(1==nCurrentPage){
				mCurrentProcess = processs.get(position);
				mTabPager.setCurrentItem(++nCurrentPage);
			}
			break;
		case 1:
			// Module 1 opens ToProcessActivity without passing any extras.
			startActivity(new Intent(this, ToProcessActivity.class));
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.kefu_btn:
			Intent intent = new Intent();
			intent.setClass(mContext, com.easemob.helpdeskdemo.activity.LoginActivity.class);
			startActivity(intent);
			break;

		default:
			break;
		}
	}
	/**
	 * 流程模块列表
	 */
	private void loadFlowData(){
		// With no problem selected, page 1 keeps whatever list it showed before.
		if(mCurrentProblem == null)
			return;
		
		showLoingView();
		RequestParams params = new RequestParams();
		params.put("userid", GlobalModel.getInstance().getUser().getUserid());
		// The request is scoped by both the user and the tapped problem.
		params.put("problemid", mCurrentProblem.getProblemid());
		NetWork.getInstance().queryProcessMapByMemberUserId(params, new CallBackListener() {
			
			@Override
			public void onError(Object object, Throwable error) {
				hidenLoadingView();
				ToastUtil.show("查询失败,请重试", mContext);
				Log.i("test", ""+error);
			}
			
			@Override
			public void onComplete(Object object, String methodName) {
				hidenLoadingView();
				JSONObject jo=(JSONObject)object;
				try {
				String result=jo.getString("result");
				jo.getString("resultMess");
				if(result.equals("success")){
					
					User user = GlobalModel.getInstance().getUser();
					if(user == null)
						return;
					
					boolean hasPer = false;
					for(Role role : user.getRoles()){
						// For processes and tasks, the permission flag comes from a role of type
						// "2" instead of "0".
						if(role.getRoletype().equals("2"))
							hasPer = true;
					}
					
					processs = com.mibelix.model.Process.getModelsByJson(jo);
					// An empty result shows the alert text; otherwise the alert is made invisible
					// but still takes up its space.
					if(processs.size() == 0)
						mText_Alert_Flow.setVisibility(View.VISIBLE);
					else  mText_Alert_Flow.setVisibility(View.INVISIBLE);
					// The permission flag is passed only when mType is 1; for any other type it is
					// forced to false.
					mProcessAdapter = new ProcessMapAdapter(mContext, processs, false, mType == 1, mType == 1 ? hasPer : false, mType != 1, false);
					mListView.setAdapter(mProcessAdapter);
					mProcessAdapter.notifyDataSetChanged();
				}
				
				} catch (JSONException e) {
					e.printStackTrace();
				}
				Log.i("test", ""+object);
			}
		});
	}
	
	/**
	 * 作业列表
	 */
	private void loadTaskData() {
		if(mCurrentProcess == null)
			return;
		
		showLoingView();
		RequestParams params = new RequestParams();
		GlobalModel.getInstance().getUser();
		// Tasks are queried by process map id alone; no user id is sent.
		params.put("processmapid", mCurrentProcess.getProcessmapid());
		NetWork.getInstance().queryTask(params, new CallBackListener() {

			@Override
			public void onError(Object object, Throwable error) {
				hidenLoadingView();
				ToastUtil.show("查询失败,请重试", mContext);
				Log.i("test", "" + error);
			}

			@Override
			public void onComplete(Object object, String methodName) {
				hidenLoadingView();
				JSONObject jo = (JSONObject) object;
				try {
					String result = jo.getString("result");
					jo.getString("resultMess");
					if (result.equals("success")) {
						mCurrentTasks = Task.getModelsByJson(jo);
						
						User user = GlobalModel.getInstance().getUser();						
						boolean hasPer = false;
						for(Role role : user.getRoles()){
							if(role.getRoletype().equals("2"))
								hasPer = true;
						}
						// As with processes, an empty task list shows the alert text.
						if(mCurrentTasks.size() == 0)
							mText_Alert.setVisibility(View.VISIBLE);
						else  mText_Alert.setVisibility(View.INVISIBLE);
						// The adapter is given the swipe list view as well as the tasks.
						mTaskAdapter = new TaskAdapter(mContext, mCurrentTasks, mSwipeListView, mType == 1, mType == 1 ? hasPer : false);
						mSwipeListView.setAdapter(mTaskAdapter);
						mTaskAdapter.notifyDataSetChanged();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

				Log.i("test", "" + object);
			}
		});
	}
	
	/**
	 * Creates a chat group named after the task and, on success, opens ChatActivity for the new
	 * group id. The server message is shown as a toast whether or not the call succeeds.
	 */
	private void addGroup(final Task task) {
		User user = GlobalModel.getInstance().getUser();
		showLoingView();
		RequestParams params=new RequestParams();
		
		params.put("taskid", task.getTaskid());
		params.put("groupname",task.getTaskname());
		params.put("desc",task.getTaskname());
		params.put("loginid",String.valueOf(user.getLoginid()));		
		NetWork.getInstance().createGroupForTask(params, new CallBackListener() {
			
			@Override
			public void onError(Object object, Throwable error) {
				hidenLoadingView();
				ToastUtil.show("增加失败,请重试", mContext);
				Log.i("test", ""+error);
			}
			
			@Override
			public void onComplete(Object object, String methodName) {
				hidenLoadingView();
				JSONObject jo=(JSONObject)object;
				try {
					String result = jo.getString("result");
					String resultMess = jo.getString("resultMess");
					ToastUtil.show(resultMess, mContext);
					if (result.equals("success")) {
						// The new group id comes from this response because the task object passed
						// in still has an empty group id.
						String groupid = jo.getString("groupid");
						Intent intent = new Intent(mContext, ChatActivity.class);
						Bundle b = new Bundle();
						b.putSerializable("process", mCurrentProcess);
						intent.putExtra("chatType", 2);
						intent.putExtra("groupId", groupid);
						intent.putExtra("task", task);
						intent.putExtras(b);
						// The chat receives the task, the group id, chat type 2 and the current
						// process under the key "process".
						startActivityForResult(intent, 0);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				Log.i("test", ""+object);
			}
		});
	}

	class MySwipeListViewListener extends BaseSwipeListViewListener {
		@Override
		public void onClickFrontView(int position) {
			super.onClickFrontView(position);
			switch (mCurrentIndex) {
			case 0:
				// In module 0, a type 0 user only gets a dialog pointing to another module.
				if(mType == 0){
					AlertUtil.createBuilder(mContext, "请返回主界面，点击进入'执行结果'模块!").setNegativeButton("确定", null).create().show();
					return;
				}
				Task task = mCurrentTasks.get(position);
				String groupId = task.getGroupid();
				// Only a user with a role of type 2 may create the missing group; other users get
				// a toast and nothing is sent.
				if(StringUtils.isEmpty(groupId)){
					boolean hasPer = false;
					User user = GlobalModel.getInstance().getUser();
					for(Role role : user.getRoles()){
						if(Integer.valueOf(role.getRoletype()).intValue() == 2)
							hasPer = true;
					}
					if(!hasPer){
						ToastUtil.show("只有流程主人可以创建", mContext);
						return;
					}
					addGroup(task);
				}else{
					// A task that already has a group is refetched by id before its chat opens.
					loadData4Task(task.getTaskid());
				}
				break;
			case 1:
				// Module 1 opens ToProcessActivity for the tapped problem; the APPROVAL branch
				// also adds type 1 to the extras.
				if(mType == CommonDefine.CARDING){
					Problem p = problems.get(position);
					Intent intent = new Intent(mContext, ToProcessActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("problemid", p.getProblemid());
					intent.putExtras(bundle);
					startActivity(intent);
				}else if(mType == CommonDefine.APPROVAL){
					Problem p = problems.get(position);
					Intent intent = new Intent(mContext, ToProcessActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("problemid", p.getProblemid());
					bundle.putInt("type", 1);
					intent.putExtras(bundle);
					startActivity(intent);
				}
				break;
			default:
				break;
			}
		}

		@Override
		public void onDismiss(int[] reverseSortedPositions) {
			switch (mCurrentIndex) {
			case 0:
				// Positions arrive sorted highest first, so each removal leaves the lower indices
				// valid; for example, [5, 2] removes row 5 and then row 2.
				for (int position : reverseSortedPositions) {
					mCurrentTasks.remove(position);
				}
				mTaskAdapter.notifyDataSetChanged();
				break;
			case 1:
				for (int position : reverseSortedPositions) {
					problems.remove(position);
				}
				// For module 1, rows are removed from problems and then the carding adapter is
				// notified.
				mCardingAdapter.notifyDataSetChanged();
				break;
			default:
				break;
			}
		}
	}
	
	/**
	 * Refetches the tasks of the current process and opens the chat for the task whose id equals
	 * id. If no task matches, nothing opens; mCurrentTasks stays the list on screen.
	 */
	private void loadData4Task(final String id) {
		showLoingView();
		RequestParams params = new RequestParams();
		GlobalModel.getInstance().getUser();
		// Sends the same query as loadTaskData, but the result is used only to find one task and
		// is not shown in the list.
		params.put("processmapid", mCurrentProcess.getProcessmapid());
		NetWork.getInstance().queryTask(params, new CallBackListener() {

			@Override
			public void onError(Object object, Throwable error) {
				hidenLoadingView();
				ToastUtil.show("查询失败,请重试", mContext);
				Log.i("test", "" + error);
			}

			@Override
			public void onComplete(Object object, String methodName) {
				hidenLoadingView();
				JSONObject jo = (JSONObject) object;
				try {
					String result = jo.getString("result");
					jo.getString("resultMess");
					if (result.equals("success")) {
						List<Task> tasks = Task.getModelsByJson(jo);
						for(Task t : tasks){
							// Matches by task id, opens the chat for the first match, and returns
							// before the response log line.
							if(t.getTaskid().equals(id)){
								Intent intent=new Intent(mContext, ChatActivity.class);
								intent.putExtra("chatType", 2);
								intent.putExtra("groupId", t.getGroupid());
								intent.putExtra("task", t);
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

				Log.i("test", "" + object);
			}
		});
	}
}
