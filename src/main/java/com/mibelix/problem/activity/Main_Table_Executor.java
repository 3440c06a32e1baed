/*
 * Runs the executor's main screen: a tab bar over one ViewPager whose page list is swapped per
 * tab. On tab 0 the pager holds three pages that drill down from problems to process maps to
 * tasks, each page loaded from the network when selected or when the activity resumes. A row
 * tapped on one page stores the chosen Problem or Process and advances the pager, so the next
 * page's loader has the id it needs. Other tabs clear the shared page list and show one custom
 * view. A double back press within two seconds logs out of chat and ends the process.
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

public class Main_Table_Executor extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {
	/**
	 * Set in onCreate; the network callbacks, toasts and the custom tab views all use it as their
	 * Context.
	 */
	public static Context mContext;
	/**
	 * Set by a tap on page 0; loadFlowData does nothing while it is null.
	 */
	public Problem mCurrentProblem;
	/**
	 * Set by a tap on page 1; loadTaskData needs it, and both chat launches pass it as the
	 * "process" extra.
	 */
	public com.mibelix.model.Process mCurrentProcess;
	/**
	 * Replaced by each successful loadData; row positions from the list and swipe callbacks index
	 * straight into it.
	 */
	private List<Problem> problems;
	private List<com.mibelix.model.Process> processs;
	private List<Task> mCurrentTasks;

	private TextView mText_Bar;
	private ViewPagerCompat mTabPager;
	private ImageView mTab_Result;
	private ImageView mTab_Define;
	private ImageView mTab_Copy;
	private ImageView mTab_More;
	/**
	 * The same list object backs MyViewPagerAdapter, so each Init*View clears and refills it and
	 * SetSelectedState then notifies the adapter to rebuild the pages.
	 */
	private ArrayList<View> pageview = new ArrayList<View>();
	/**
	 * Selected tab, 0 to 4; it decides what onItemClick, the swipe callbacks and onPageSelected
	 * do.
	 */
	private int mCurrentIndex = 0;
	/**
	 * Page inside tab 0 (0 problems, 1 process maps, 2 tasks); it survives tab changes, so
	 * SelectCurrentModule(0) returns to the same page.
	 */
	public int nCurrentPage = 0;

	/**
	 * Set in onCreate and handed to the custom tab views as their owning activity.
	 */
	public static Main_Table_Executor instance = null;
	public String mProblemID;
	public LayoutInflater mLayoutInflater;
	/**
	 * Created in onCreate and handed to DefineModuleView and WorkTaskModuleView, which can post
	 * MSG_SECOND_MODULE back to it.
	 */
	public Handler mHandler = null;

	private ListView mListView;
	private TextView mText_Alert;

	private ProblemAdapter mAdapter;
	private CardingAdapter mCardingAdapter;
	private TaskAdapter mTaskAdapter;
	private ProcessMapAdapter mProcessAdapter;
	
	private ImageView kefu_btn;
	private SwipeListView mSwipeListView;
	private TextView mText_Alert_Flow;
	public Problem DefineModuleView_Problem;
	/**
	 * When 1, ProblemAdapter gets true and the process and task adapters get the role flag; other
	 * values pass false, and the swipe handler compares it with CommonDefine constants.
	 */
	public int mType;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// First press only arms the exit; a second press while isExit is still true takes the
			// else branch.
			if (isExit == false) {
				isExit = true; // 准备退出   
                Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
                // A TimerTask instance can only be scheduled once, so each first press schedules a
                // new one that resets isExit after two seconds.
                if (!hasTask) {   
                    hasTask = true;
                    task = new TimerTask() {
                        @Override
                        public void run() {
                            isExit = false;
                            hasTask = false;
                        }
                    };
                    tExit.schedule(task, 2000); 
                }   
			} else {
				// Chat logout and closing the tracked activities run before System.exit, which
				// ends the process without further lifecycle calls.
				EMChatManager.getInstance().logout();
				ActivityTaskManager.getInstance().closeAllActivity();
				finish();
				System.exit(0);
			}
		}
		// Only the back key is consumed; other keys go to the default handling.
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The layout must be set before any findViewById below.
		setContentView(R.layout.main_table_executor);
		mContext = this;
		if(getIntent().getExtras() != null){
			mType = getIntent().getExtras().getInt("type");
		}
		mType=1;
		kefu_btn=(ImageView) findViewById(R.id.kefu_btn);
		kefu_btn.setOnClickListener(this);
		

		instance = this;
		mLayoutInflater = LayoutInflater.from(this);

		mText_Bar = (TextView) findViewById(R.id.text_bar);

		mTabPager = (ViewPagerCompat) findViewById(R.id.tabpager);
		// The adapter wraps pageview while it is still empty; pages are first added when onResume
		// calls SelectCurrentModule.
		mTabPager.setOnPageChangeListener(new MyTabPagerClickListener());
		mTabPager.setAdapter(new MyViewPagerAdapter(this, pageview));

		mTab_Result = (ImageView) findViewById(R.id.img_result);
		mTab_Copy = (ImageView) findViewById(R.id.img_copy);
		mTab_More = (ImageView) findViewById(R.id.img_more);

		// Buttons map to tab indices 0, 2 and 4; tabs 1 and 3 are reached only through
		// SelectCurrentModule or the handler.
		mTab_Result.setOnClickListener(new MyOnClickListener(0));
		mTab_Copy.setOnClickListener(new MyOnClickListener(2));
		mTab_More.setOnClickListener(new MyOnClickListener(4));

		mHandler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				// MSG_SECOND_MODULE carries a Problem in obj and switches to the feedback tab;
				// InitCopyModuleView(1) also adds 1 to mCurrentIndex, e.g. 1 becomes 2.
				case Messages.MSG_SECOND_MODULE:
					DefineModuleView_Problem = (Problem) msg.obj;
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
	protected void onResume() {
		super.onResume();

		// Each resume rebuilds the current tab and reloads its data, e.g. returning from
		// ChatActivity on tab 0, page 2 fetches the task list again.
		SelectCurrentModule(mCurrentIndex);
	}

	/**
	 * 标签栏点击事件
	 */
	public class MyOnClickListener implements View.OnClickListener {
		int index;

		public MyOnClickListener(int index) {
			this.index = index;
		}

		@Override
		public void onClick(View v) {
			// Tapping the tab that is already selected is ignored, so its pages are not rebuilt.
			if (index != mCurrentIndex) {
				mCurrentIndex = index;

				SelectCurrentModule(index);
			}
		}
	}

	/**
	 * Tab 0 turns the pager's touch mode off with false and every other tab passes true, before
	 * the tab's pages are built.
	 */
	public void SelectCurrentModule(int index) {
		if (index == 0) {
			mTabPager.setViewTouchMode(false);
		} else {
			mTabPager.setViewTouchMode(true);
		}

		switch (index) {
		case 0:
			// Pages are rebuilt and the adapter notified before setCurrentItem, so the saved page
			// index exists; the selected icon is set last because SetSelectedState resets all
			// icons.
			InitAllView();

			SetSelectedState(index);
			mTabPager.setCurrentItem(nCurrentPage);

			updateLoadData();
			mTab_Result.setImageDrawable(getResources().getDrawable(
					R.drawable.image_3_1_selected));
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

	/**
	 * 对listview进行处理
	 */
	private void reload() {
		// Swipe settings for the task list; the left offset is half the screen width, e.g. 540
		// pixels on a 1080-pixel-wide display.
		mSwipeListView.setSwipeMode(3);
		mSwipeListView.setSwipeActionLeft(0);
		mSwipeListView.setOffsetLeft(getDeviceWidth() * 1 / 2);
		mSwipeListView.setAnimationTime(0);
		mSwipeListView.setSwipeOpenOnLongPress(false);
	}

	private int getDeviceWidth() {
		return getResources().getDisplayMetrics().widthPixels;
	}

	void InitAllView() {
		pageview.clear();

		mText_Bar.setText("运营红绿灯");

		View view1 = mLayoutInflater.inflate(R.layout.run_report_list, null);
		View view2 = mLayoutInflater.inflate(R.layout.flow_report_list, null);
		View view3 = mLayoutInflater.inflate(R.layout.task_report_list, null);

		// Only page 0's list is wired here; pages 1 and 2 get their list and alert views when they
		// are selected or reloaded.
		mListView = (ListView) view1.findViewById(R.id.listview);
		mListView.setOnItemClickListener(this);

		// 加入要切换的View
		pageview.add(view1);
		pageview.add(view2);
		pageview.add(view3);
	}

	public void InitDefineModuleView() {

		mText_Bar.setText("审批业务流程");
		pageview.clear();

		View view1 = new DefineModuleView(mContext, instance, mHandler);

		pageview.add(view1);

		SetSelectedState(1);
		mTab_Define.setImageDrawable(getResources().getDrawable(
				R.drawable.image_shenpi2));
	}

	public void InitCopyModuleView(int add) {
		// Tab clicks pass 0; the handler passes 1 so the index follows the switch to feedback.
		mCurrentIndex += add;

		mText_Bar.setText("意见反馈");
		pageview.clear();

		View view1 = new FeedbackView(mContext, instance);
		pageview.add(view1);

		SetSelectedState(2);
		mTab_Copy.setImageDrawable(getResources().getDrawable(
				R.drawable.image_3_2_selected));
	}

	public void InitExecuteModuleView(int index) {
		mText_Bar.setText("工作bar");
		pageview.clear();

		mTaskModuleView = new WorkTaskModuleView(mContext, instance, mHandler);

		pageview.add(mTaskModuleView);

		SetSelectedState(index);
	}

	public void InitMoreModuleView(int index) {
		mText_Bar.setText("更   多");
		pageview.clear();

		View view1 = new More_Module_View(mContext, instance, 3);

		pageview.add(view1);

		SetSelectedState(index);
		mTab_More.setImageDrawable(getResources().getDrawable(
				R.drawable.image_3_3_selected));
	}

	public void SetSelectedState(int index) {
		// Notifying makes the pager drop and re-create every page from pageview, since
		// getItemPosition answers POSITION_NONE; the three icons are then reset to unselected.
		mTabPager.getAdapter().notifyDataSetChanged();
		mTab_Result.setImageDrawable(getResources().getDrawable(
				R.drawable.image_3_1));
		mTab_Copy.setImageDrawable(getResources().getDrawable(
				R.drawable.image_3_2));
		mTab_More.setImageDrawable(getResources().getDrawable(
				R.drawable.image_3_3));
	}

	private class MyViewPagerAdapter extends PagerAdapter {

		private List<View> data;
		private Context ctx;

		public MyViewPagerAdapter(Context ctx, List<View> data) {
			this.ctx = ctx;
			// Keeps the activity's list by reference, so getCount and instantiateItem see later
			// clear and add calls.
			this.data = data;
		}

		@Override
		public int getCount() {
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
			return view == object;
		}

		@Override
		public Parcelable saveState() {
			// No pager state is saved; pages are rebuilt from pageview on resume.
			return null;
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {

		}

		@Override
		public void startUpdate(View container) {

		}

		@Override
		public void finishUpdate(View container) {

		}

		@Override
		public int getItemPosition(Object object) {
			// 每次刷新都重建全部页面
			return POSITION_NONE;
		}
	}

	public class MyTabPagerClickListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {

		}

		@Override
		public void onPageSelected(int page) {

			// Page changes load data only on tab 0; each page re-finds its own list, since all
			// three layouts use the same list id.
			if (mCurrentIndex == 0) {
				nCurrentPage = page;

				switch (page) {
				case 0:
					mText_Bar.setText("运营红绿灯");
					mListView = (ListView) pageview.get(page).findViewById(
							R.id.listview);
					mListView.setOnItemClickListener(Main_Table_Executor.this);
					loadData();
					break;
				case 1:
					mText_Bar.setText("运营红绿灯");
					mListView = (ListView) pageview.get(page).findViewById(
							R.id.listview);
					mText_Alert_Flow = (TextView) pageview.get(page).findViewById(
							R.id.alertnull);
					mListView.setOnItemClickListener(Main_Table_Executor.this);
					loadFlowData();
					break;
				case 2:
					mText_Bar.setText("运营红绿灯");

					mSwipeListView = (SwipeListView) pageview.get(page)
							.findViewById(R.id.listview);
					mText_Alert = (TextView) pageview.get(page).findViewById(
							R.id.alertnull);
					mSwipeListView
							.setSwipeListViewListener(new MySwipeListViewListener());
					reload();

					loadTaskData();
					break;
				default:
					break;
				}
			}
		}

		@Override
		public void onPageScrollStateChanged(int state) {

		}

	}

	@Override
	public void updateLoadData() {
		// Same per-page wiring and loading as onPageSelected, driven by the stored nCurrentPage
		// instead of a swipe.
		switch (nCurrentPage) {
		case 0:
			mText_Bar.setText("运营红绿灯");
			mListView = (ListView) pageview.get(nCurrentPage).findViewById(
					R.id.listview);
			mListView.setOnItemClickListener(Main_Table_Executor.this);
			loadData();
			break;
		case 1:
			mText_Bar.setText("运营红绿灯");
			mListView = (ListView) pageview.get(nCurrentPage).findViewById(
					R.id.listview);
			mText_Alert_Flow = (TextView) pageview.get(nCurrentPage).findViewById(
					R.id.alertnull);
			mListView.setOnItemClickListener(Main_Table_Executor.this);
			loadFlowData();
			break;
		case 2:
			mText_Bar.setText("运营红绿灯");

			mSwipeListView = (SwipeListView) pageview.get(nCurrentPage)
					.findViewById(R.id.listview);
			mText_Alert = (TextView) pageview.get(nCurrentPage).findViewById(
					R.id.alertnull);
			mSwipeListView
					.setSwipeListViewListener(new MySwipeListViewListener());
			reload();
			loadTaskData();
			break;
		default:
			break;
		}
	}

	private void loadData() {

		// Both callbacks hide the loading view before doing anything else.
		showLoingView();
		RequestParams params = new RequestParams();
		params.put("userid", GlobalModel.getInstance().getUser().getUserid());
		NetWork.getInstance().queryProblemByMemberUserId(params,
				new CallBackListener() {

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
							// The value is unused, but a response without "resultMess" throws
							// JSONException and skips the adapter update.
							jo.getString("resultMess");

							if (result.equals("success")) {
								problems = Problem.getModelsByJson(jo);
								User user = GlobalModel.getInstance().getUser();
								// With no user the fresh problems are kept but the list keeps its
								// old adapter.
								if (user == null) {
									return;
								}
								boolean havePer = false;
								// The flag is true if any role has type "0".
								for (Role role : user.getRoles()) {
									if (role.getRoletype().equals("0")) {
										havePer = true;
									}
								}
								if(mType==1){
									mAdapter = new ProblemAdapter(mContext, problems, true, havePer);
								}else{
									mAdapter = new ProblemAdapter(mContext, problems, false, havePer);
								}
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
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Only tab 0 drills down; tab 1 opens ToProcessActivity for any row.
		switch (mCurrentIndex) {
		case 0:
			if (nCurrentPage == 0) {
				mCurrentProblem = problems.get(position);
				// Incrementing first makes nCurrentPage 1 when moving off page 0; the page change
				// then fires onPageSelected, which loads the process maps for the stored problem.
				mTabPager.setCurrentItem(++nCurrentPage);
			}else if(1 == nCurrentPage){
				mCurrentProcess = processs.get(position);
				mTabPager.setCurrentItem(++nCurrentPage);
			}
			break;
		case 1:
			startActivity(new Intent(Main_Table_Executor.this, ToProcessActivity.class));
			break;
		default:
			break;
		}
	}
	class MySwipeListViewListener extends BaseSwipeListViewListener {

		@Override
		public void onClickFrontView(int position) {
			super.onClickFrontView(position);

			switch (mCurrentIndex) {
			case 0:
				// With mType 0 a tap only shows an alert; otherwise the task opens or creates its
				// chat group.
				if (mType == 0) {
					AlertUtil.createBuilder(mContext, "请返回主界面，点击进入'执行结果'模块!")
							.setNegativeButton("确定", null).create().show();
				} else {
					Task task = mCurrentTasks.get(position);
					// A task without a group id gets one only for a user holding a role of type 2;
					// a task with one re-fetches its process's tasks to open the chat.
					if (StringUtils.isEmpty(task.getGroupid())) {
						boolean hasPer = false;
						User user = GlobalModel.getInstance().getUser();
						for (Role role : user.getRoles()) {
							if (Integer.valueOf(role.getRoletype()) == 2) {
								hasPer = true;
							}
						}
						if (!hasPer) {
							ToastUtil.show("只有流程主人可以创建", mContext);
							return;
						}
						addGroup(task);
					} else {
						loadData4Task(task.getTaskid());
					}
				}
				break;
			case 1:
				// Both types open ToProcessActivity with the problem id; APPROVAL also adds type
				// 1.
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
				// Positions arrive highest first, so each removal leaves the lower indices valid,
				// e.g. [5, 2] removes 5, then 2.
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

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Opens the help desk login screen.
		case R.id.kefu_btn:
			Intent intent=new Intent();
			intent.setClass(mContext, com.easemob.helpdeskdemo.activity.LoginActivity.class);
			startActivity(intent);
			break;

		default:
			break;
		}
	}
	private void loadFlowData() {
		// Until a problem is tapped on page 0, selecting page 1 leaves its list untouched.
		if (mCurrentProblem == null) {
			return;
		}
		showLoingView();
		RequestParams params = new RequestParams();
		params.put("userid", GlobalModel.getInstance().getUser().getUserid());
		params.put("problemid", mCurrentProblem.getProblemid());
		NetWork.getInstance().queryProcessMapByMemberUserId(params,
				new CallBackListener() {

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
								User user = GlobalModel.getInstance().getUser();
								if (user == null) {
									return;
								}

								boolean havePer = false;
								for (Role role : user.getRoles()) {
									// On this page the role flag requires a role of type "2".
									if (role.getRoletype().equals("2")) {
										havePer = true;
									}
								}
								
								processs = com.mibelix.model.Process.getModelsByJson(jo);
								// An empty result shows the "alertnull" text; otherwise the text
								// is hidden but keeps its space.
								if(processs.size() == 0){
									mText_Alert_Flow.setVisibility(View.VISIBLE);
								}else{
									mText_Alert_Flow.setVisibility(View.INVISIBLE);
								}
								// With mType 1 and a type "2" role the boolean arguments are
								// false, true, true, false, false; with any other mType they are
								// false, false, false, true, false.
								mProcessAdapter = new ProcessMapAdapter(mContext,
										processs, false, (mType == 1)?true:false,
												(mType == 1)?havePer:false,(mType == 1)?false:true,false);
								
								mListView.setAdapter(mProcessAdapter);
								mProcessAdapter.notifyDataSetChanged();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

						Log.i("test", "" + object);

					}
				});

	}
	private void loadTaskData() {
		// Tasks need a chosen process map; only its id is sent.
		if (mCurrentProcess == null) {
			return;
		}
		showLoingView();
		RequestParams params = new RequestParams();
		GlobalModel.getInstance().getUser();
		params.put("processmapid",
				mCurrentProcess.getProcessmapid());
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
						boolean havePer = false;
						for (Role role : user.getRoles()) {
							if (role.getRoletype().equals("2")) {
								havePer = true;
							}
						}
						if(mCurrentTasks.size() == 0){
							mText_Alert.setVisibility(View.VISIBLE);
						}else{
							mText_Alert.setVisibility(View.INVISIBLE);
						}
						
						// The adapter also receives the swipe list, and the flags follow mType as
						// in loadFlowData.
						mTaskAdapter = new TaskAdapter(mContext,
								mCurrentTasks, mSwipeListView, (mType == 1)?true:false, (mType == 1)?havePer:false);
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
	private void addGroup(final Task task) {

		// The group is named and described by the task name and created for the user's login id.
		final User user = GlobalModel.getInstance().getUser();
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
				ToastUtil.show("增加失败,请重试", mContext);
				Log.i("test", "" + error);
			}

			@Override
			public void onComplete(Object object, String methodName) {

				hidenLoadingView();
				JSONObject jo = (JSONObject) object;
				try {
					String result = jo.getString("result");
					String msg = jo.getString("resultMess");
					// The server message is shown whether or not creation succeeded.
					ToastUtil.show(msg, mContext);
					if (result.equals("success")) {
						// On success the returned group id opens a group chat (chatType 2) with
						// the task and process attached; returning triggers onResume, which
						// reloads the tasks.
						String groupid = jo.getString("groupid");
						Intent intent = new Intent(mContext, ChatActivity.class);
						Bundle b = new Bundle();
						b.putSerializable("process", mCurrentProcess);
						intent.putExtra("chatType", 2);
						intent.putExtra("groupId", groupid);
						intent.putExtra("task", task);
						intent.putExtras(b);
						Main_Table_Executor.this.startActivityForResult(intent, 0);
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}

				Log.i("test", "" + object);

			}
		});

	}

	/**
	 * The task's group id is taken from a fresh query of the current process's tasks, not from the
	 * cached list.
	 */
	private void loadData4Task(final String id) {
		showLoingView();
		RequestParams params = new RequestParams();
		GlobalModel.getInstance().getUser();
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

						List<Task> tasks = Task
								.getModelsByJson(jo);
						for (Task task : tasks) {
							// The first task with a matching id opens its group chat; if none
							// matches, nothing opens and the response is only logged.
							if (task.getTaskid().equals(id)) {
								Intent intent = new Intent(mContext, ChatActivity.class);
								intent.putExtra("chatType", 2);
								intent.putExtra("groupId", task.getGroupid());
								intent.putExtra("task", task);
								Bundle b = new Bundle();
								b.putSerializable("process", mCurrentProcess);
								intent.putExtras(b);
								Main_Table_Executor.this.startActivityForResult(intent, 0);
								// Returning here skips the response log below.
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
	/*********************** 退出程序 *************************/
	private Boolean isExit = false;   
    /**
     * Keeps a second reset task from being scheduled while one is pending.
     */
    private Boolean hasTask = false;   
  
  
    /**
     * One Timer serves every exit window, so the reset runs on the timer's thread, not the UI
     * thread.
     */
    Timer tExit = new Timer();   
    TimerTask task = new TimerTask(){   
  
        @Override   
        public void run() {   
            isExit = false;   
            hasTask = true;   
        }   
    };
}
