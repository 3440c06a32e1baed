/*
 * Runs a five-tab home screen that swaps the single list of pages behind a ViewPagerCompat. Tab 0
 * drills down from problems to their process maps to their tasks, and tabs 1 to 4 each show one
 * module view. mCurrentIndex holds the active tab and nCurrentPage holds the drill-down page.
 * onResume, tab clicks and the handler all go through SelectCurrentModule or an Init method, which
 * clear and refill pageview before SetSelectedState makes the pager rebuild. Each drill-down page
 * is filled by a NetWork callback that parses the JSON reply, derives a permission flag from the
 * user's role types and binds a new adapter. Tapping a task opens ChatActivity, first creating a
 * chat group for the task if it has none.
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
import com.mibelix.model.Process;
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

public class Main_Table_LeadOfficial extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {
	
	/**
	 * Tasks of mCurrentProcess as last loaded by loadTaskData. Swipe clicks and dismissals index
	 * into it by row position, so it has to stay in step with mTaskAdapter's rows.
	 */
	private List<Task> mCurrentTasks;
	private ImageView mTab_Result;
	private ImageView mTab_Approval;
	private ImageView mTab_Feedback;
	private ImageView mTab_Task;
	private ImageView mTab_More; 
	private ViewPagerCompat mTabPager;
	/**
	 * Filled from the handler's message object just before the feedback module is built.
	 */
	public Problem DefineModuleView_Problem;
	/**
	 * The same list object is held by MyViewPagerAdapter. Every Init method clears and refills it,
	 * and the pager only picks up the change once SetSelectedState calls notifyDataSetChanged.
	 */
	private ArrayList<View> pageview = new ArrayList<View>();

	private TextView mText_Bar;
	private ImageView kefu_btn;
	/**
	 * Values 0 to 4 match the tab order. It decides how item clicks, swipe clicks and dismissals
	 * behave, and page changes reload data only while it is 0.
	 */
	private int mCurrentIndex=0;      //tab的当前状态
	/**
	 * Drill-down page inside tab 0: 0 is problems, 1 is process maps and 2 is tasks. onItemClick
	 * advances it and onPageSelected overwrites it.
	 */
	public int nCurrentPage = 0;
	public Handler mHandler=null;
	private ListView mListView;
	/**
	 * Set on each successful loadData and indexed by row position in onItemClick and in swipe
	 * clicks.
	 */
	private List<Problem> problems;
	private List<Process> processs;

	/**
	 * Static context set in onCreate and used for views, toasts and intents, including inside
	 * network callbacks.
	 */
	public static Context mContext;
	// 本对象
	public static Main_Table_LeadOfficial instance = null;

	public LayoutInflater mLayoutInflater;
	private SwipeListView mSwipeListView;
	private TaskAdapter mTaskAdapter;
	private ProblemAdapter mAdapter;
	private CardingAdapter mCardingAdapter;
	private ProcessMapAdapter mProcessAdapter;
	private TextView mText_Alert;
	private TextView mText_Alert_Flow;
	/**
	 * When 1, the adapters receive true and the computed permission flag. For any other value they
	 * receive false.
	 */
	public int mType;
	
	@Override  
    public boolean onKeyDown(int keyCode, KeyEvent event) {  
        // Only BACK is consumed and acted on: the first press arms the exit and the second press,
        // while still armed, logs out of chat, closes all tracked activities and ends the process.
        if(keyCode == KeyEvent.KEYCODE_BACK){    //监控/拦截/屏蔽返回键  
            // The first press arms the exit and the second press within the window exits.
            if (isExit == false ) {  
                isExit = true;  
                Toast.makeText(Main_Table_LeadOfficial.this, "再按一次退出程序",  
                        Toast.LENGTH_SHORT).show();  
                // A java.util.TimerTask can be scheduled only once, and scheduling it again throws
                // IllegalStateException, so a new reset task is created for each schedule call.
                if(!hasTask){  
                    task = new TimerTask() {
                        @Override
                        public void run() {
                            isExit = false;
                        }
                    };
                    // Gives a 2000 ms window. For example, a second BACK at 1.5 s exits, while a
                    // press at 3 s only arms the exit again, because the timer has already cleared
                    // isExit.
                    tExit.schedule(task, 2000);  
                }  
            } else {  
            	// Chat logout runs before the activities are closed and the process is killed, so
            	// the chat session ends while the app is still running.
            	EMChatManager.getInstance().logout();
				ActivityTaskManager.getInstance().closeAllActivity();
				finish();
				System.exit(0);
            }  
  
        }  
        // True is returned for BACK, so the default back handling never finishes this activity.
        // Other keys go to the superclass.
        return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
    } 
	
	
	private Boolean isExit = false;
	private Boolean hasTask = false;
	/**
	 * java.util.Timer runs its tasks on its own background thread, so isExit is reset off the main
	 * thread.
	 */
	Timer tExit = new Timer();
	/**
	 * Initial value only. onKeyDown replaces it with a new TimerTask before scheduling while
	 * hasTask is false.
	 */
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
		setContentView(R.layout.main_table_leadofficial);
		mContext = this;
		if(this.getIntent().getExtras() != null) {
			// The assignment below leaves mType at 1 after onCreate, whatever the intent extras
			// held.
			mType = this.getIntent().getExtras().getInt("type");
		}
		mType = 1;
		kefu_btn = (ImageView) findViewById(R.id.kefu_btn);
		kefu_btn.setOnClickListener(this);
		// Publishes this activity through the static instance field.
		instance = this;
		mLayoutInflater = LayoutInflater.from(this);
		mText_Bar = (TextView) findViewById(R.id.text_bar);

		mTabPager = (ViewPagerCompat) findViewById(R.id.tabpager);
		mTabPager.setOnPageChangeListener(new MyTabPagerClickListener());
		// The adapter is given pageview itself, so later clears and adds in the Init methods are
		// what the pager shows.
		mTabPager.setAdapter(new MyViewPagerAdapter(this, pageview));
		
		mTab_Result = (ImageView) findViewById(R.id.img_result);
		mTab_Approval = (ImageView) findViewById(R.id.img_define);
		mTab_Feedback = (ImageView) findViewById(R.id.img_copy);
		mTab_Task = (ImageView) findViewById(R.id.img_ececute);
		mTab_More = (ImageView) findViewById(R.id.img_more);

		// The indexes 0 to 4 must match the cases in SelectCurrentModule and the values of
		// mCurrentIndex.
		mTab_Result.setOnClickListener(new MyOnClickListener(0));           
		mTab_Approval.setOnClickListener(new MyOnClickListener(1));           
		mTab_Feedback.setOnClickListener(new MyOnClickListener(2));             
		mTab_Task.setOnClickListener(new MyOnClickListener(3));             
		mTab_More.setOnClickListener(new MyOnClickListener(4));             
		
		// MSG_SECOND_MODULE carries a Problem in obj. It switches the screen to the feedback module
		// and sets mCurrentIndex to the feedback tab (2).
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case Messages.MSG_SECOND_MODULE: // 定义问题模块
					DefineModuleView_Problem = (com.mibelix.model.Problem) msg.obj;
					mCurrentIndex = 2;
					// Passes 0 because mCurrentIndex has already been set to 2 just above.
					InitCopyModuleView(0);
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
	protected void onResume(){
		super.onResume();
		// Rebuilds the active module each time the screen returns, for example after ChatActivity
		// closes, so lists are reloaded.
		SelectCurrentModule(mCurrentIndex);
	}
	/**
	 * Does not assign mCurrentIndex, so callers set it first. An index outside 0 to 4 only changes
	 * the touch mode.
	 */
	public void SelectCurrentModule(int index){
		
		// 只有首页允许滑动翻页
		if(index==0){
			mTabPager.setViewTouchMode(false);
		}else {
			mTabPager.setViewTouchMode(true);
		}
		
		switch(index){
			case 0:
				// Order matters. Pages are reinflated, then the pager is notified and the icons
				// reset, the drill-down page is restored, and that page's data is loaded. Only
				// then is the tab 0 icon marked selected, after the reset.
				InitAllView();
				SetSelectedState(index);
				// If the pager's current item differs, ViewPager also fires onPageSelected, which
				// runs the same per-page load as updateLoadData.
				mTabPager.setCurrentItem(nCurrentPage);
				updateLoadData();
				mTab_Result.setImageDrawable(getResources().getDrawable(R.drawable.image_5_1_selected));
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
		}
	}

	private void reload() {
		// The left offset is half the display width, for example 540 px on a display 1080 px wide.
		mSwipeListView.setSwipeMode(3);
		mSwipeListView.setSwipeActionLeft(0);
		mSwipeListView.setOffsetLeft(getDeviceWidth() / 2);
		mSwipeListView.setAnimationTime(0);
		mSwipeListView.setSwipeOpenOnLongPress(false);
	}
	
	private int getDeviceWidth() {
		return getResources().getDisplayMetrics().widthPixels;
	}
	

	// 初始化主界面
	void InitAllView() {
		// Clearing first keeps exactly three pages in the order problems, flows, tasks, matching
		// nCurrentPage values 0, 1 and 2.
		pageview.clear();
		mText_Bar.setText("运营报告");
		
		View view1 = mLayoutInflater.inflate(R.layout.run_report_list, null);
		View view2 = mLayoutInflater.inflate(R.layout.flow_report_list, null);
		View view3 = mLayoutInflater.inflate(R.layout.task_report_list, null);
		
		// Binds the problem list here. updateLoadData finds it again for whichever page is
		// current.
		mListView = (ListView)view1.findViewById(R.id.listview);
		mListView.setOnItemClickListener(Main_Table_LeadOfficial.this);
		pageview.add(view1);
		pageview.add(view2);
		pageview.add(view3);
	}
	
	public void InitDefineModuleView() {
		mText_Bar.setText("审批业务流程");
		// Approval, feedback, task and more modules each put a single page in the pager.
		pageview.clear();
		View view1 = null;
		view1 = new LeaderApprovalView(mContext,
				Main_Table_LeadOfficial.this);
		pageview.add(view1);
		
		SetSelectedState(1);
		mTab_Approval.setImageDrawable(getResources().getDrawable(
				R.drawable.image_shenpi2));
	}

	/**
	 * add is added to mCurrentIndex rather than assigned to it. The feedback tab passes 0, leaving
	 * the index already set by the tab click. The handler sets the index itself and passes 0.
	 */
	public void InitCopyModuleView(int add) {
		mCurrentIndex+=add;
		mText_Bar.setText("意见反馈");
		pageview.clear();
		View view1 = new FeedbackView(mContext,
				Main_Table_LeadOfficial.this);
		
		pageview.add(view1);
		SetSelectedState(2);
		mTab_Feedback.setImageDrawable(getResources().getDrawable(
				R.drawable.image_fankui2));
	}
	
	public void InitExecuteModuleView(int index) {
		mText_Bar.setText("任务bar");
		pageview.clear();
		
		// The task module view also receives mHandler.
		mTaskModuleView = new WorkTaskModuleView(mContext,
				Main_Table_LeadOfficial.this,mHandler);
		
		pageview.add(mTaskModuleView);
		SetSelectedState(index);
		mTab_Task.setImageDrawable(getResources().getDrawable(
				R.drawable.image_5_4_selected));
	}
	
	public void InitMoreModuleView(int index) {
		mText_Bar.setText("更   多");
		pageview.clear();
		View view1 = new More_Module_View(mContext, Main_Table_LeadOfficial.this,
				3);
		pageview.add(view1);
		SetSelectedState(index);
		mTab_More.setImageDrawable(getResources().getDrawable(
				R.drawable.image_5_5_selected));
	}

	/**
	 * Resets all five tab icons to their unselected images. Callers set the chosen tab's icon
	 * after this call, or the reset would overwrite it.
	 */
	public void SetSelectedState(int index) {
		// Combined with getItemPosition returning POSITION_NONE, this makes the pager drop and
		// recreate every page from the refilled pageview.
		mTabPager.getAdapter().notifyDataSetChanged();
		mTab_Result.setImageDrawable(getResources().getDrawable(
				R.drawable.image_5_1));
		mTab_Approval.setImageDrawable(getResources().getDrawable(
				R.drawable.image_shenpi1));
		mTab_Feedback.setImageDrawable(getResources().getDrawable(
				R.drawable.image_fankui1));
		mTab_Task.setImageDrawable(getResources().getDrawable(
				R.drawable.image_5_4));
		mTab_More.setImageDrawable(getResources().getDrawable(
				R.drawable.image_5_5));
	}

	@Override
	public void updateLoadData() {
		// Uses the same per-page steps as onPageSelected. Each case looks up its list again inside
		// the freshly inflated page view. Pages 1 and 2 load nothing until mCurrentProblem or
		// mCurrentProcess has been picked.
		switch(nCurrentPage){
			case 0:
				mText_Bar.setText("运营红绿灯");
				mListView = (ListView)pageview.get(nCurrentPage).findViewById(R.id.listview);
				mListView.setOnItemClickListener(Main_Table_LeadOfficial.this);
				loadData();
				break;
			case 1:
				mText_Bar.setText("运营红绿灯");
				mListView = (ListView)pageview.get(nCurrentPage).findViewById(R.id.listview);
				mText_Alert_Flow = (TextView)pageview.get(nCurrentPage).findViewById(R.id.alertnull);
				mListView.setOnItemClickListener(Main_Table_LeadOfficial.this);
				loadFlowData();
				break;
			case 2:
				mText_Bar.setText("运营红绿灯");
				mSwipeListView = (SwipeListView)pageview.get(nCurrentPage).findViewById(R.id.listview);
				mText_Alert = (TextView)pageview.get(nCurrentPage).findViewById(R.id.alertnull);
				mSwipeListView.setSwipeListViewListener(new MySwipeListViewListener());
				reload();
				loadTaskData();
				break;
			default:
				break;
		}
	}

	
	/**
	 * Asks for the problems of the logged-in user's id and binds them to the page 0 list.
	 */
	private void loadData() {

		showLoingView();
		NetWork network = NetWork.getInstance();
		RequestParams params = new RequestParams();
		params.put("userid", GlobalModel.getInstance().getUser().getUserid());
		network.queryProblemByMemberUserId(params, new CallBackListener() {

					@Override
					public void onError(Object object, Throwable error) {
						hidenLoadingView();
						ToastUtil.show("查询失败,请重试", mContext);
						Log.i("test", error + "");
					}

					@Override
					public void onComplete(Object object, String methodName) {
						hidenLoadingView();
						JSONObject jo = (JSONObject) object;
						try {
							// Both "result" and "resultMess" must be present. Otherwise getString
							// throws JSONException, which is printed, and the list keeps its
							// previous adapter.
							String result = jo.getString("result");
							jo.getString("resultMess");
							if (result.equals("success")) {
								problems = Problem.getModelsByJson(jo);
								
								User user = GlobalModel.getInstance().getUser();
								if(user==null)
									return;
								boolean hasPermission = false;
								// hasPermission ends true if any role's type string is "0". The
								// loop does not stop early, but the result is the same.
								for (Role role : user.getRoles()) {
									if(role.getRoletype().equals("0")) {
										hasPermission = true;
									}
								}
								mAdapter = new ProblemAdapter(mContext,
										problems, mType == 1 ? true : false,hasPermission);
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
	
	public Problem mCurrentProblem;
	public Process mCurrentProcess;
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Only tabs 0 and 1 react. Task rows on page 2 are handled by MySwipeListViewListener
		// instead.
		switch (mCurrentIndex) {
		case 0:
			if(nCurrentPage == 0) {
				// For example, tapping row 2 on page 0 stores problems.get(2), raises nCurrentPage
				// to 1 and moves the pager there. onPageSelected then loads that problem's process
				// maps.
				mCurrentProblem = problems.get(position);
				mTabPager.setCurrentItem(++nCurrentPage);
			} else if(1 == nCurrentPage) {
				mCurrentProcess = processs.get(position);
				mTabPager.setCurrentItem(++nCurrentPage);
			}
			break;
		case 1:
			// Opens ToProcessActivity with no extras.
			startActivity(new Intent(this, ToProcessActivity.class));
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.kefu_btn:
			Intent intent = new Intent();
			// The kefu button opens the helpdesk LoginActivity.
			intent.setClass(mContext, com.easemob.helpdeskdemo.activity.LoginActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
		
	}
	
	public class MyTabPagerClickListener implements ViewPager.OnPageChangeListener {
		public void onPageScrollStateChanged(int arg0) {
		}

		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		/**
		 * Acts only while tab 0 is active, because other tabs hold a single page. Swiping back to
		 * page 1 reloads process maps for the stored mCurrentProblem.
		 */
		public void onPageSelected(int arg0) {
			if(mCurrentIndex==0){
				nCurrentPage = arg0;
				switch (nCurrentPage) {
				case 0:
					mText_Bar.setText("运营红绿灯");
					mListView = (ListView)pageview.get(nCurrentPage).findViewById(R.id.listview);
					mListView.setOnItemClickListener(Main_Table_LeadOfficial.this);
					loadData();
					break;
				case 1:
					mText_Bar.setText("运营红绿灯");
					mListView = (ListView)pageview.get(nCurrentPage).findViewById(R.id.listview);
					mText_Alert_Flow = (TextView)pageview.get(nCurrentPage).findViewById(R.id.alertnull);
					mListView.setOnItemClickListener(Main_Table_LeadOfficial.this);
					loadFlowData();
					break;
				case 2:
					mText_Bar.setText("运营红绿灯");
					mSwipeListView = (SwipeListView)pageview.get(nCurrentPage).findViewById(R.id.listview);
					mText_Alert = (TextView)pageview.get(nCurrentPage).findViewById(R.id.alertnull);
					mSwipeListView.setSwipeListViewListener(new MySwipeListViewListener());
					reload();
					loadTaskData();
					break;
				default:
					break;
				}
			}
		}
	}

	private class MyViewPagerAdapter extends PagerAdapter {
		private List<View> data;
		private Context ctx;

		public MyViewPagerAdapter(Context ctx, List<View> data) {
			this.ctx = ctx;
			this.data = data;
		}

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(data.get(position));
			return data.get(position);
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View container, Object object) {
			// Identity comparison works because instantiateItem returns the view itself as the
			// key.
			return container == object;
		}

		public void finishUpdate(View container) {
		}

		public void restoreState(Parcelable parcelable, ClassLoader classLoader) {
		}

		public Parcelable saveState() {
			return null;
		}

		public void startUpdate(View container) {
		}

		@Override
		public int getItemPosition(Object object) {
			// Reporting every page as gone forces a full rebuild on each notifyDataSetChanged.
			// This is needed because module switches put new views into the list.
			return POSITION_NONE;
		}
	}
	public class MyOnClickListener implements View.OnClickListener {
		int index;
		public MyOnClickListener(int i) {
			index = i;
		}

		public void onClick(View v) {
			// Tapping the active tab does nothing. Otherwise the index is stored before the
			// switch, since SelectCurrentModule and the click handlers read mCurrentIndex.
			if(index!=mCurrentIndex){
				mCurrentIndex = index;
				SelectCurrentModule(index);
			}
    	}
	}
	private void loadFlowData() {
		// With no problem picked yet, page 1 stays as it is and no request is made.
		if(mCurrentProblem == null)
			return ;
		showLoingView();
		NetWork network = NetWork.getInstance();
		RequestParams params = new RequestParams();
		params.put("userid", GlobalModel.getInstance().getUser().getUserid());
		params.put("problemid", mCurrentProblem.getProblemid());
		network.queryProcessMapByMemberUserId(params, new CallBackListener() {

					@Override
					public void onError(Object object, Throwable error) {
						hidenLoadingView();
						ToastUtil.show("查询失败,请重试", mContext);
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
								User user = GlobalModel.getInstance().getUser();
								if(user==null)
									return;
								boolean hasPermission = false;
								for (Role role : user.getRoles()) {
									// The process map flag comes from a role type of "2", not "0"
									// as for problems.
									if(role.getRoletype().equals("2")) {
										hasPermission = true;
									}
								}
								processs = Process.getModelsByJson(jo);
								if(processs.size()==0){
									// The empty hint is shown only for an empty result. INVISIBLE
									// hides it but keeps its layout space.
									mText_Alert_Flow.setVisibility(View.VISIBLE);
								}else{
									mText_Alert_Flow.setVisibility(View.INVISIBLE);
								}
								mProcessAdapter = new ProcessMapAdapter(mContext, processs,
										false, mType == 1 ? true : false, mType == 1 ? hasPermission : false, !(mType==1),false);
								mListView.setAdapter(mProcessAdapter);
								
								mProcessAdapter.notifyDataSetChanged();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						Log.i("test", object + "");
					}

				});

	}
	private void loadTaskData() {

		// With no process picked yet, page 2 stays as it is and no request is made.
		if(mCurrentProcess == null)
			return ;
		showLoingView();
		NetWork network = NetWork.getInstance();
		RequestParams params = new RequestParams();
		// The user lookup's result is discarded, so only processmapid is sent.
		GlobalModel.getInstance().getUser();
		params.put("processmapid", mCurrentProcess.getProcessmapid());
		network.queryTask(params, new CallBackListener() {

					@Override
					public void onError(Object object, Throwable error) {
						hidenLoadingView();
						ToastUtil.show("查询失败,请重试", mContext);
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
								mCurrentTasks = Task.getModelsByJson(jo);
								User user = GlobalModel.getInstance().getUser();
								boolean hasPermission = false;
								for (Role role : user.getRoles()) {
									if(role.getRoletype().equals("2")) {
										hasPermission = true;
									}
								}
								if(mCurrentTasks.size()==0){
									mText_Alert.setVisibility(View.VISIBLE);
								}else{
									mText_Alert.setVisibility(View.INVISIBLE);
								}
								// The adapter is also given the swipe list view itself.
								mTaskAdapter = new TaskAdapter(mContext,
										mCurrentTasks, mSwipeListView, mType == 1 ? true : false, mType == 1 ? hasPermission : false);
								mSwipeListView.setAdapter(mTaskAdapter);
								
								mTaskAdapter.notifyDataSetChanged();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						Log.i("test", object + "");
					}

				});

	}
	
	/**
	 * Creates a chat group for a task that has none, using the task name for both the group name
	 * and the description, plus the user's loginid.
	 */
	private void addGroup(final Task task) {
		
		User user = GlobalModel.getInstance().getUser();
		showLoingView();
		NetWork network = NetWork.getInstance();
		RequestParams params = new RequestParams();
		params.put("taskid", task.getTaskid());
		params.put("groupname", task.getTaskname());
		params.put("desc", task.getTaskname());
		params.put("loginid", String.valueOf(user.getLoginid()));
		network.createGroupForTask(params, new CallBackListener() {

					@Override
					public void onError(Object object, Throwable error) {
						hidenLoadingView();
						ToastUtil.show("增加失败,请重试", mContext);
						Log.i("test", error + "");
					}

					@Override
					public void onComplete(Object object, String methodName) {
						hidenLoadingView();
						JSONObject jo = (JSONObject) object;
						try {
							String result = jo.getString("result");
							String resultMess = jo.getString("resultMess");
							// resultMess is shown whether or not the call succeeded.
							ToastUtil.show(resultMess, mContext);
							if (result.equals("success")) {
								String groupid = jo.getString("groupid");
								Intent intent = new Intent(mContext, ChatActivity.class);
								Bundle b = new Bundle();
								// ChatActivity receives chatType 2, the new group id, the task and
								// mCurrentProcess.
								b.putSerializable("process", mCurrentProcess);
								intent.putExtra("chatType", 2);
								intent.putExtra("groupId", groupid);
								intent.putExtra("task", task);
								intent.putExtras(b);
								// Request code 0. When ChatActivity returns, onResume reloads the
								// current page.
								startActivityForResult(intent, 0);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						Log.i("test", object + "");
					}

				});
	}
	
	/**
	 * Queries the tasks of mCurrentProcess again and opens the chat of the task whose id equals
	 * id, using that task's stored group id. If no task matches, nothing opens.
	 */
	private void loadData4Task(final String id) {

		showLoingView();
		NetWork network = NetWork.getInstance();
		RequestParams params = new RequestParams();
		GlobalModel.getInstance().getUser();
		params.put("processmapid", mCurrentProcess.getProcessmapid());
		network.queryTask(params, new CallBackListener() {

					@Override
					public void onError(Object object, Throwable error) {
						hidenLoadingView();
						ToastUtil.show("查询失败,请重试", mContext);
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
								List<Task> tasks = Task.getModelsByJson(jo);
								for(Task task : tasks){
									if(task.getTaskid().equals(id)) {
										Intent intent = new Intent(mContext, ChatActivity.class);
										intent.putExtra("chatType", 2);
										intent.putExtra("groupId", task.getGroupid());
										intent.putExtra("task", task);
										Bundle b = new Bundle();
										b.putSerializable("process", mCurrentProcess);
										intent.putExtras(b);
										startActivityForResult(intent, 0);
										// Returns as soon as a match is found, so only one chat
										// starts and the reply is not logged.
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
	
	
	class MySwipeListViewListener extends BaseSwipeListViewListener {

		@Override
		public void onClickFrontView(int position) {
			super.onClickFrontView(position);
			// Swipe clicks act only on tabs 0 and 1.
			switch (mCurrentIndex) {
			case 0:
				// When mType is 0, tapping a task only shows an alert.
				if(mType == 0 ){
					AlertUtil.createBuilder(mContext, "请返回主界面，点击进入'执行结果'模块!").setNegativeButton("确定", null).create().show();
				} else {
				Task task = mCurrentTasks.get(position);
				if (StringUtils.isEmpty(task.getGroupid())) {
					boolean hasPer = false;
					User user = GlobalModel.getInstance().getUser();
					for (Role role : user.getRoles()) {
						// Unlike the string checks in the loaders, this parses the role type. "02"
						// would pass here but fail the equals("2") test, and a non-numeric type
						// throws NumberFormatException.
						if(Integer.valueOf(role.getRoletype())==2) {
							hasPer = true;
						}
					}
					if(!hasPer){
						ToastUtil.show("只有流程主人可以创建", mContext);
						return;
					}
					// A task with no group gets one created, and a task with a group is looked up
					// again by its id.
					addGroup(task);
				} else {
					loadData4Task(task.getTaskid());
				}
				}
				break;
			case 1:
				// The approval branch differs from the carding branch only by adding type 1 to the
				// bundle.
				if (mType == CommonDefine.CARDING) {
					Problem p = problems.get(position);
					Intent intent = new Intent(mContext, ToProcessActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("problemid", p.getProblemid());
					intent.putExtras(bundle);
					startActivity(intent);
				}else if (mType == CommonDefine.APPROVAL) {
					Problem p = problems.get(position);
					Intent intent = new Intent(mContext, ToProcessActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("problemid", p.getProblemid());
					bundle.putInt("type", 1);
					intent.putExtras(bundle);
					startActivity(intent);
				}
				break;
			}
		}

		@Override
		public void onDismiss(int[] reverseSortedPositions) {
			
			switch (mCurrentIndex) {
			case 0:
				// Positions come highest first, so each removal leaves lower indexes valid. For
				// example, [5, 2] removes 5 and then 2, whereas removing 2 first would shift the
				// old row 5 to index 4.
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
			default:
				break;
			}
		}

	}
	
}
