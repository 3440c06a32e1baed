/*
 * Hosts a five-tab screen whose tab icons choose a module and whose ViewPagerCompat shows that
 * module's pages from the shared pageview list. Choosing a module clears pageview, fills it with
 * fresh views and notifies the pager adapter, which drops and rebuilds every page. Module 0 drills
 * down over three pages: tapping a problem loads its process maps, tapping a process loads its
 * tasks, and tapping a task opens its group chat, creating the group first when it has none.
 * mCurrentIndex holds the module and nCurrentPage the page within module 0, and onResume rebuilds
 * the current module, so data is fetched again after each return. Pressing back twice within two
 * seconds logs out and ends the process.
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
import android.util.DisplayMetrics;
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
 * Listens for the help button through onClick and for taps on the problem and process lists
 * through onItemClick.
 */
public class Main_Table extends BaseActivity implements View.OnClickListener ,  AdapterView.OnItemClickListener{

	private ImageView kefu_btn;
	private TextView mText_Alert;
	private TextView mText_Alert_Flow;

	private ListView mListView;
	private SwipeListView mSwipeListView;
	
	/**
	 * Process maps of mCurrentProblem, filled by loadFlowData; onItemClick indexes it by the
	 * tapped row.
	 */
	private List<com.mibelix.model.Process> processs;
    /**
     * Problems for the logged-in user, filled by loadData and indexed by row position in
     * onItemClick and the swipe listener.
     */
    private List<Problem> problems;
    /**
     * Problem picked on page 0; loadFlowData sends no request while it is null.
     */
    public  Problem mCurrentProblem;
    /**
     * Process map picked on page 1; loadTaskData needs it, and addGroup and loadData4Task pass it
     * to the chat screen.
     */
    public  com.mibelix.model.Process mCurrentProcess;
    /**
     * Tasks shown on page 2; the swipe listener reads and removes rows by position.
     */
    private List<Task> mCurrentTasks;
    
    private ProblemAdapter mAdapter;
    private ProcessMapAdapter mProcessAdapter;
    private TaskAdapter mTaskAdapter;
    private CardingAdapter mCardingAdapter;
    
    private ViewPagerCompat mTabPager;
    public LayoutInflater mLayoutInflater;
    public int mType ;
	private TextView mText_Bar;
	private ArrayList<View> pageview = new ArrayList<View>();	//所有模块
	private int mCurrentIndex = 0; 							   //当前模块
	
	private ImageView mTab_Result;//运营结果
	private ImageView mTab_Copy;  //复制流程
	private ImageView mTab_Execute;//执行
	private ImageView mTab_Define;//定义
	private ImageView mTab_More;//更多
	
	/**
	 * Page within module 0: 0 problems, 1 process maps, 2 tasks; onPageSelected keeps it in step
	 * with the pager.
	 */
	public int nCurrentPage = 0;
	/**
	 * Set to this activity in onCreate and handed to the module views as their owner.
	 */
	public static Main_Table instance = null;
	public static Context mContext;
	/**
	 * Problem delivered by MSG_SECOND_MODULE and passed to CopyCreateModuleView; null until such a
	 * message arrives.
	 */
	public Problem DefineModuleView_Problem;
	public String mProblemID;
	/**
	 * Created in onCreate and handed to the define, copy and execute module views.
	 */
	public Handler mHandler = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_table);
		mContext =this;
		
		if(this.getIntent().getExtras()!=null)
			mType = this.getIntent().getExtras().getInt("type");
		
		// mType is set to 1 whatever the extra held, so the mType==1 tests below hold and the
		// mType==0 alert in the swipe listener does not show.
		mType =1;
		kefu_btn = (ImageView) findViewById(R.id.kefu_btn);
		kefu_btn.setOnClickListener(this);
		instance =this;
		mLayoutInflater = LayoutInflater.from(this);
		mText_Bar = (TextView)findViewById(R.id.text_bar);
		
		mTabPager = (ViewPagerCompat)findViewById(R.id.tabpager);
		mTabPager.setOnPageChangeListener(new MyTabPagerClickListener());
		// The adapter keeps the pageview list itself, so later changes to pageview reach the pager
		// once notifyDataSetChanged runs.
		mTabPager.setAdapter(new MyViewPagerAdapter(this,pageview));
		
		mTab_Result =  (ImageView)findViewById(R.id.img_result);
		mTab_Define =  (ImageView)findViewById(R.id.img_define);
		mTab_Copy = (ImageView)findViewById(R.id.img_copy);
		mTab_Execute =  (ImageView)findViewById(R.id.img_ececute);
		mTab_More =  (ImageView)findViewById(R.id.img_more);
		// Each listener carries its module index: 0 result, 1 define, 2 copy, 3 execute, 4 more.
		mTab_Result.setOnClickListener(new MyOnClickListener(0));
		mTab_Define.setOnClickListener(new MyOnClickListener(1));
		mTab_Copy.setOnClickListener(new MyOnClickListener(2));
		mTab_Execute.setOnClickListener(new MyOnClickListener(3));
		mTab_More.setOnClickListener(new MyOnClickListener(4));
		
		// Created on the main thread in onCreate, so messages from the module views are handled on
		// that thread.
		mHandler = new Handler()
		{
			public void handleMessage(android.os.Message msg) 
			{
				switch (msg.what) 
				{
				// MSG_SECOND_MODULE carries the loaded Problem in obj; it moves the screen to the copy
				// module and raises mCurrentIndex by one, taking it from 1 to 2 when sent from the
				// define module.
				case Messages.MSG_SECOND_MODULE: //问题：数据载入完成
					DefineModuleView_Problem = (Problem) msg.obj;
					InitCopyModuleView(1);
					break;
				default:
					break;
				}
			};
		};
		
	}
	
	@Override
    protected void onStart() {
        super.onStart();
        
    }
	
	@Override
	protected void onResume() {
		super.onResume();
		// Rebuilds the module in mCurrentIndex on every resume, so returning from a chat or other
		// activity fetches the data again.
		SelectCurrentModule(mCurrentIndex);
	}
	
	/**
	 * Rebuilds the module at index, 0 to 4; any other value changes only the pager's touch mode.
	 */
	public void SelectCurrentModule(int index)
	{
		if(index == 0)
			mTabPager.setViewTouchMode(false);
		else
			mTabPager.setViewTouchMode(true);
		
		switch (index)
		{
		// Order matters: pageview must be refilled and the adapter notified before the pager moves
		// to nCurrentPage and updateLoadData looks up that page's views; the selected icon is set
		// last because SetSelectedState resets all icons.
		case 0:
			InitAllView();
			SetSelectedState(index);
			mTabPager.setCurrentItem(nCurrentPage);
			updateLoadData();
			mTab_Result.setImageDrawable(getResources().getDrawable(R.drawable.image_5_1_selected));
			break;
		case 1:
			InitDefineModuleView();
			break;
		case 2:
			// Passes 0 because MyOnClickListener has already set mCurrentIndex to 2.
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
	 * 初始化滑动列表控件
	 */
	private void reload()
	{
		// Swipe settings for the task list; the left offset is half the screen width, e.g. 540 on
		// a 1080-pixel-wide display.
		mSwipeListView.setSwipeMode(3);
		mSwipeListView.setSwipeActionLeft(0);
		mSwipeListView.setOffsetLeft(getDeviceWidth() * 1 / 2);
		mSwipeListView.setAnimationTime(0);
		mSwipeListView.setSwipeOpenOnLongPress(false);
	}
	
	private int getDeviceWidth() {
		// Width of the current display in pixels, from the resource display metrics.
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		int width = metrics.widthPixels;
		return width;
	}
	
    void InitAllView()
	{
		// Each call makes three new pages, so the list views and adapters from an earlier call are
		// dropped and the loaders must set new adapters.
		pageview.clear();
		final View view1 = mLayoutInflater.inflate(R.layout.run_report_list, null);
		final View view2 = mLayoutInflater.inflate(R.layout.flow_report_list, null);
		final View view3 = mLayoutInflater.inflate(R.layout.task_report_list, null);
		// Only the first page's list gets its click listener here; updateLoadData and
		// onPageSelected bind the page actually shown.
		mListView = (ListView)view1.findViewById(R.id.listview);
		mListView.setOnItemClickListener(this);
		
		pageview.add(view1);
		pageview.add(view2);
		pageview.add(view3);
	}
    
    public void InitDefineModuleView()
    {
    	mText_Bar.setText("定义运营模块");
    	pageview.clear();
    	// DefineModuleView gets the activity and mHandler, the route by which it reports a loaded
    	// problem through MSG_SECOND_MODULE.
    	View view1 = new DefineModuleView(mContext,instance,mHandler);
    	pageview.add(view1);
    	SetSelectedState(1);
		mTab_Define.setImageDrawable(getResources().getDrawable(R.drawable.image_5_2_selected));
    }
    
    public void InitCopyModuleView(int add)
    {
    	// add is 0 when a tab tap has already set mCurrentIndex to 2, and 1 when the handler moves
    	// on from module 1, so mCurrentIndex ends at 2 in both cases.
    	mCurrentIndex+=add;
    	mText_Bar.setText("复制(创建)业务流程");
    	pageview.clear();
    	// DefineModuleView_Problem is null here unless MSG_SECOND_MODULE has delivered a problem.
    	View view1  = new CopyCreateModuleView(mContext, instance,mHandler,DefineModuleView_Problem);
    	pageview.add(view1);
    	SetSelectedState(2);
		mTab_Copy.setImageDrawable(getResources().getDrawable(R.drawable.image_5_3_selected));
    }
    
	public void InitExecuteModuleView(int index)
	{
		mText_Bar.setText("工作bar");
		pageview.clear();
		mTaskModuleView = new WorkTaskModuleView(mContext, instance,mHandler);
		pageview.add(mTaskModuleView);
		SetSelectedState(index);
		mTab_Execute.setImageDrawable(getResources().getDrawable(R.drawable.image_5_4_selected));
	}
	
	public void InitMoreModuleView(int index)
	{
		mText_Bar.setText("更   多");
		pageview.clear();
		View view1 = new More_Module_View(mContext, instance,10);
		pageview.add(view1);
		SetSelectedState(index);
		mTab_More.setImageDrawable(getResources().getDrawable(R.drawable.image_5_5_selected));
	}
	
	public void SetSelectedState(int index)
	{
		// Notifying first makes the pager drop every page, because getItemPosition returns
		// POSITION_NONE, and rebuild from the refilled pageview.
		mTabPager.getAdapter().notifyDataSetChanged();
		
		// All five icons go back to unselected; each caller then sets its own tab's selected icon
		// after this call.
		mTab_Result.setImageDrawable(getResources().getDrawable(R.drawable.image_5_1));
		mTab_Define.setImageDrawable(getResources().getDrawable(R.drawable.image_5_2));
		mTab_Copy.setImageDrawable(getResources().getDrawable(R.drawable.image_5_3));
		mTab_Execute.setImageDrawable(getResources().getDrawable(R.drawable.image_5_4));
		mTab_More.setImageDrawable(getResources().getDrawable(R.drawable.image_5_5));
		
	}
    
	@Override
	public void updateLoadData()
	{
		switch (nCurrentPage)
		{
		case 0:
			mText_Bar.setText("运营红绿灯");
			mListView = (ListView)pageview.get(nCurrentPage).findViewById(R.id.listview);
			 mListView.setOnItemClickListener(this);
			 loadData();
			break;
		case 1:
			mText_Bar.setText("运营红绿灯");
			mListView = (ListView)pageview.get(nCurrentPage).findViewById(R.id.listview);
			 mText_Alert_Flow = (TextView)pageview.get(nCurrentPage).findViewById(R.id.alertnull);
			 mListView.setOnItemClickListener(this);
			 loadFlowData();
			break;
		case 2:
			mText_Bar.setText("运营红绿灯");
			// The swipe list gets its listener and reload settings before loadTaskData sets its
			// adapter.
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
	 * Fetches the problems of the logged-in user and shows them in mListView; the loading view is
	 * hidden in both callbacks.
	 */
	private void loadData() {
		showLoingView();
		RequestParams params = new RequestParams();
		params.put("userid", GlobalModel.getInstance().getUser().getUserid());
		NetWork.getInstance().queryProblemByMemberUserId(params, new CallBackListener() {
			public void onError(Object response, Throwable throwable)
			{
				hidenLoadingView();
				ToastUtil.show("查询失败,请重试", mContext);
				Log.i("test", throwable + "");
			}
			
			public void onComplete(Object response, String method)
			{
				hidenLoadingView();
				JSONObject jo = (JSONObject)response;
				try {
					String result = jo.getString("result");// success  failed
					String resultMess = jo.getString("resultMess");
					// On any result other than success nothing is shown beyond the log line; a
					// missing key raises JSONException, which leaves the list as it was.
					if (result.equals("success"))
					{
						problems = Problem.getModelsByJson(jo);
						User user = GlobalModel.getInstance().getUser();
						// Returning here leaves problems updated but the list without a new
						// adapter, and skips the log line.
						if(user == null) return;
						List<Role> roles = user.getRoles();
						boolean bManage = false;
						// bManage is true when any role has type "0"; e.g. roles of type "2" and
						// "0" give true, roles of type "2" alone give false.
						for(Role role : roles)
						{
							String roleType = role.getRoletype();
							
							if(roleType.equals("0"))
							{
								bManage = true;
							}
						}
						mAdapter = new ProblemAdapter(mContext, problems,mType==1,bManage);
						mListView.setAdapter(mAdapter);
						mAdapter.notifyDataSetChanged();
					}
				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}
				Log.i("test", response + "");
			}
		});
	}
	
	/**
	 * 处理：点击事件
	 */
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3)
	{
		// Only modules 0 and 1 react to list taps; on page 2 of module 0 nothing happens here, as
		// task rows are handled by MySwipeListViewListener.
		switch (mCurrentIndex) 
		{
		case 0:
			if(nCurrentPage == 0)
			{//1问题列表
				// arg2 is the tapped row, which indexes problems directly; advancing the pager
				// fires onPageSelected, which loads the process maps of this problem.
				mCurrentProblem = problems.get(arg2);
				mTabPager.setCurrentItem(++nCurrentPage);
			}else if(1== nCurrentPage)
			{//2流程列表
				// Same for process maps; page 2 then loads the tasks of this process.
				mCurrentProcess = processs.get(arg2);
				mTabPager.setCurrentItem(++nCurrentPage);
			}
			break;
		case 1:	
			// Opens ToProcessActivity with no extras, unlike the swipe listener, which passes a
			// problemid.
			Intent intent = new Intent(this,ToProcessActivity.class);
			this.startActivity(intent);
			break;
		default:
			break;
		}	
	}

	@Override
	public void onClick(View v) 
	{
		switch (v.getId()) 
		{
			// The help button opens the helpdesk login activity.
			case R.id.kefu_btn:
				Intent  intent =new Intent();
				intent.setClass(mContext,com.easemob.helpdeskdemo.activity.LoginActivity.class);
				startActivity(intent);
				break;
				
			default:
				break;
		}
	}
	
	/**
	 * load flowdata
	 */
	private void loadFlowData() 
	{
		// Page 1 can be reached by swiping before any problem was tapped; then no request is sent
		// and the list keeps what it had.
		if(mCurrentProblem ==null)
			return;
		
		showLoingView();
		RequestParams params = new RequestParams();
		params.put("userid",GlobalModel.getInstance().getUser().getUserid());
		params.put("problemid", mCurrentProblem.getProblemid());
		NetWork.getInstance().queryProcessMapByMemberUserId(params, new CallBackListener()
		{
			public void onError(Object response, Throwable throwable)
			{
				hidenLoadingView();
				ToastUtil.show("查询失败,请重试", mContext);
				Log.i("test", throwable + "");
			}
			
			public void onComplete(Object response, String method)
			{
				hidenLoadingView();
				JSONObject jo = (JSONObject)response;
				try {
					String result = jo.getString("result");// success  failed
					String resultMess = jo.getString("resultMess");
					if (result.equals("success"))
					{
						
						User user = GlobalModel.getInstance().getUser();
						if(user == null) 
							return;
						List<Role> roles =  user.getRoles();
						// bDefine is true when any role has type "2".
						boolean bDefine = false;
						for(Role role : roles)
						{
							String roleType = role.getRoletype();
							
							if(roleType.equals("2"))
							{
								bDefine = true;
							}
						}
						processs = com.mibelix.model.Process.getModelsByJson(jo);
						// The alertnull text shows only when the server returns no process maps.
						if(processs.size() == 0)
							mText_Alert_Flow.setVisibility(View.VISIBLE);
						else
							mText_Alert_Flow.setVisibility(View.INVISIBLE);
						// With mType 1 the flags are false, true, bDefine, false, false; with any
						// other mType they are false, false, false, true, false.
						mProcessAdapter = new ProcessMapAdapter(mContext, processs,false,mType ==1,mType==1 ? bDefine : false,mType !=1,false);
						mListView.setAdapter(mProcessAdapter);
						mProcessAdapter.notifyDataSetChanged();
						
					}
				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}
				Log.i("test", response + "");
			}
		});
	}
	
	
	/**
	 * 加载任务
	 */
	private void loadTaskData() 
	{
		// Needs a process chosen on page 1; otherwise no request is sent.
		if(mCurrentProcess==null)
			return;
		showLoingView();
		RequestParams params = new RequestParams();
		User user = GlobalModel.getInstance().getUser();
		// Only the process map id is sent; no user id goes with this request.
		params.put("processmapid", mCurrentProcess.getProcessmapid());
		NetWork.getInstance().queryTask(params, new CallBackListener()
		{
			public void onError(Object response, Throwable throwable)
			{
				hidenLoadingView();
				ToastUtil.show("查询失败,请重试", mContext);
				Log.i("test", throwable + "");
			}
			
			public void onComplete(Object response, String method)
			{
				hidenLoadingView();
				JSONObject jo = (JSONObject)response;
				try {
					String result = jo.getString("result");// success  failed
					String resultMess = jo.getString("resultMess");
					if (result.equals("success"))
					{
						mCurrentTasks = Task.getModelsByJson(jo);
						User user = GlobalModel.getInstance().getUser();
						List<Role> roles = user.getRoles();
						boolean bManage = false;
						for(Role role : roles)
						{
							String roleType = role.getRoletype();
							// Role type "2" sets bManage, the same test the swipe listener uses
							// before creating a task group.
							if(roleType.equals("2"))
							{
								bManage = true;
							}
						}
						
						if(mCurrentTasks.size() == 0)
							mText_Alert.setVisibility(View.VISIBLE);
						else
							mText_Alert.setVisibility(View.INVISIBLE);
						
						// The adapter also receives the swipe list itself; the last flag is
						// bManage only when mType is 1, else false.
						mTaskAdapter = new TaskAdapter(mContext, mCurrentTasks,mSwipeListView,mType == 1,mType==1 ? bManage : false);
						mSwipeListView.setAdapter(mTaskAdapter);
						mTaskAdapter.notifyDataSetChanged();
					}
				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}
				Log.i("test", response + "");
			}
		});
	}
	
	/**
	 * 创建组
	 */
	private void addGroup(final Task task) 
	{
		User user = GlobalModel.getInstance().getUser();
		
		{
			showLoingView();
			RequestParams params = new RequestParams();
			params.put("taskid", task.getTaskid());
			params.put("groupname", task.getTaskname());
			params.put("desc", task.getTaskname());
			params.put("loginid", String.valueOf(user.getLoginid()));
			NetWork.getInstance().createGroupForTask(params, new CallBackListener()
			{
				public void onError(Object response, Throwable throwable)
				{
					hidenLoadingView();
					ToastUtil.show("增加失败,请重试", mContext);
					Log.i("test", throwable + "");
				}
				
				public void onComplete(Object response, String method)
				{
					hidenLoadingView();
					JSONObject jo = (JSONObject)response;
					try {
						String result = jo.getString("result");// success  failed
						String resultMess = jo.getString("resultMess");
						// The server's message is shown whether or not the call succeeded.
						ToastUtil.show(resultMess, mContext);
						if (result.equals("success"))
						{
							// The new group's id comes from the response, since task still holds
							// no group id.
							String groupid = jo.getString("groupid");
							//1.创建完群组后，进入聊天界面
							Intent intent = new Intent(mContext, ChatActivity.class);
							Bundle b = new Bundle();
							b.putSerializable("process", mCurrentProcess);
							intent.putExtra("chatType", 2);
							intent.putExtra("groupId", groupid);
							intent.putExtra("task", task);
							intent.putExtras(b);
							// Request code 0; when the chat returns, onResume rebuilds module 0
							// and the tasks are fetched again with their group ids.
							startActivityForResult(intent, 0);
						}
						
					}
					catch (JSONException e)
					{
						e.printStackTrace();
					}
					Log.i("test", response + "");
				}
			});
		}
	}
	
	/**
	 * Fetches the current process's tasks again and opens the chat of the one whose id equals id,
	 * using the group id from the fresh data; if none matches, nothing opens.
	 */
	private void loadData4Task(final String id) 
	{
		showLoingView();
		RequestParams params = new RequestParams();
		User user = GlobalModel.getInstance().getUser();
		// mCurrentProcess must be set; this runs only from a task row, and task rows exist only
		// after loadTaskData found a process.
		params.put("processmapid", mCurrentProcess.getProcessmapid());
		NetWork.getInstance().queryTask(params, new CallBackListener()
		{
			public void onError(Object response, Throwable throwable)
			{
				hidenLoadingView();
				ToastUtil.show("查询失败,请重试", mContext);
				Log.i("test", throwable + "");
			}
			
			public void onComplete(Object response, String method)
			{
				hidenLoadingView();
				JSONObject jo = (JSONObject)response;
				try {
					String result = jo.getString("result");// success  failed
					String resultMess = jo.getString("resultMess");
					if (result.equals("success"))
					{
						List<Task> tasks = Task.getModelsByJson(jo);
						for(Task task : tasks)
						{
							// The first match opens the chat and returns, so the log line below is
							// skipped for it.
							if(task.getTaskid().equals(id))
							{
								Intent intent = new Intent(mContext, ChatActivity.class);
								intent.putExtra("chatType", 2);
								intent.putExtra("groupId", task.getGroupid());
								intent.putExtra("task", task);
								Bundle b = new Bundle();
								b.putSerializable("process", mCurrentProcess);
								intent.putExtras(b);
								startActivityForResult(intent, 0);
								return;
							}
						}
					}
				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}
				Log.i("test", response + "");
			}
		});
	}
	
	/**
	 * 初始化权限
	 */
	private void initUserPermissions( User user)
	{
		// Consecutive roles of the same type are skipped through lastRole; e.g. types 0, 0, 2 make
		// the tabs visible once, skip the second 0, and leave 2 to the default branch.
		List<Role> roles = user.getRoles();
		boolean bManage = false;
		int lastRole  = -1;
		for(Role role : roles)
		{
			// Integer.valueOf throws NumberFormatException when a role type is not a decimal
			// number.
			int roleType = Integer.valueOf(role.getRoletype());
			if (lastRole == roleType)
				continue;
			
			lastRole =roleType;
			switch (roleType) 
			{
			// Only type 0 changes anything: it makes the four module tabs other than results
			// visible; other types leave visibility as it was.
			case 0://经营主
				bManage = true;
				mTab_Define.setVisibility(View.VISIBLE);
				mTab_Copy.setVisibility(View.VISIBLE);
				mTab_More.setVisibility(View.VISIBLE);
				mTab_Execute.setVisibility(View.VISIBLE);
				break;
			default:
				break;
			}
		}
	}
	
	/**
	 * tab切换按钮事件处理
	 */
	public class MyOnClickListener implements View.OnClickListener
	{
		int index;
		public MyOnClickListener(int tabIndex)
		{
			index = tabIndex;
		}

		@Override
		public void onClick(View v) 
		{
			// Tapping the tab already selected does nothing, so the module is not rebuilt.
			if(index == mCurrentIndex)
				return;
			
			// mCurrentIndex is set before SelectCurrentModule, which InitCopyModuleView(0) relies
			// on to reach 2.
			mCurrentIndex = index;
			SelectCurrentModule(index);
		}
	}
	
	/**
	 * 模块滑动事件处理类
	 */
	public class MyTabPagerClickListener implements ViewPager.OnPageChangeListener
	{

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) 
		{

		}

		@Override
		public void onPageSelected(int position) 
		{
			// Page changes matter only in module 0; the other modules have a single page.
			if (mCurrentIndex !=0)
				return;
			
			// Kept in nCurrentPage so onItemClick, onResume and updateLoadData act on the page now
			// shown.
			nCurrentPage = position;
			// Same binding as updateLoadData; each page takes its widgets from the freshly built
			// views and runs its loader.
			switch (position)
			{
			case 0:
				mText_Bar.setText("运营红绿灯");
				mListView = (ListView)pageview.get(position).findViewById(R.id.listview);
				mListView.setOnItemClickListener(Main_Table.this);
				loadData();
				break;
			case 1:
				mText_Bar.setText("运营红绿灯");
				mListView = (ListView)pageview.get(position).findViewById(R.id.listview);
				mText_Alert_Flow = (TextView)pageview.get(position).findViewById(R.id.alertnull);
				mListView.setOnItemClickListener(Main_Table.this);
				loadFlowData();
				break;
			case 2:
				mText_Bar.setText("运营红绿灯");
				mSwipeListView = (SwipeListView)pageview.get(position).findViewById(R.id.listview);
				mText_Alert = (TextView)pageview.get(position).findViewById(R.id.alertnull);
				mSwipeListView.setSwipeListViewListener(new MySwipeListViewListener());
	 			reload();
				loadTaskData();
				break;
			default:
				break;
			}
		}
	}
	
	
	class MySwipeListViewListener extends BaseSwipeListViewListener
	{
    	/**
    	 * super runs first, then the tap is handled by module: tasks in module 0 and problems in
    	 * module 1.
    	 */
    	public void onClickFrontView(int position) 
    	{
			super.onClickFrontView(position);
			switch (mCurrentIndex)
			{
			case 0:
				// Only an mType of 0 shows this alert; onCreate sets 1.
				if(mType==0)
				{
					AlertUtil.createBuilder(mContext, "请返回主界面，点击进入'执行结果'模块!").setNegativeButton("确定", null).create().show();
				}
				else
				{
					Task task = mCurrentTasks.get(position);
					// A task with no group id needs a group made first; one with a group id is
					// looked up again to open its chat.
					if(StringUtils.isEmpty(task.getGroupid()))
					{
						boolean bManage = false;
						User user = GlobalModel.getInstance().getUser();
						List<Role> roles = user.getRoles();
						for(Role role : roles)
						{
							// Any role of type 2 lets the user create the group; without one the
							// user gets a toast.
							int roleType = Integer.valueOf(role.getRoletype());
							if(roleType == 2)//流程主 是否有权限
							{
								bManage = true;    
							}
						}
						if (bManage)
						{
							addGroup(task);
	                    }
						else
						{
							ToastUtil.show("只有流程主人可以创建", mContext);
	                    }
					}else
					{
						loadData4Task(task.getTaskid());
					}
				}
				break;
			case 1:
				// Module 1 reopens the tapped problem in ToProcessActivity; APPROVAL adds type 1,
				// and other mType values do nothing.
				if(mType == CommonDefine.CARDING)
				{
					Problem p = problems.get(position);
					Intent intent = new Intent(mContext,ToProcessActivity.class);
					Bundle  bundle =new Bundle();
					bundle.putString("problemid", p.getProblemid());
					intent.putExtras(bundle);
					startActivity(intent);
				}
				else if(mType == CommonDefine.APPROVAL)
				{
					Problem p = problems.get(position);
					Intent intent = new Intent(mContext,ToProcessActivity.class);
					Bundle  bundle =new Bundle();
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

    	 /**
    	  * reverseSortedPositions is in descending order, so each removal leaves the positions
    	  * still to remove unchanged; e.g. [5, 2] removes row 5 and then row 2 of the original
    	  * list.
    	  */
    	 public void onDismiss(int[] reverseSortedPositions)
    	 {
         	switch (mCurrentIndex)
         	{
         	case 0:
         		for (int position : reverseSortedPositions) 
         		{
         			mCurrentTasks.remove(position);
                 }
         		mTaskAdapter.notifyDataSetChanged();
         		break;
         	case 1:
         		 for (int position : reverseSortedPositions) 
         		 {
         			 problems.remove(position);
                  }
         		 mCardingAdapter.notifyDataSetChanged();
         		break;
         	default:
         		break;
        	}
         }
    }
	
	/**
	 * ViewPager适配器
	 */
	private class MyViewPagerAdapter extends PagerAdapter 
	{
		private Context ctx;
		/**
		 * The same list object as pageview, so refilling pageview changes what the pager shows
		 * after a notify.
		 */
		private List<View> data;

		public MyViewPagerAdapter(Context ctx, List<View> data) 
		{
			this.ctx = ctx;
			this.data = data;
		}

		@Override
		public int getCount()
		{
			return data.size();
		}

		/**
		 * Adds the page to the pager and uses the view itself as the page key, which
		 * isViewFromObject checks by identity.
		 */
		@Override
		public Object instantiateItem(View container, int position)
		{
			((ViewPager) container).addView(data.get(position));
			return data.get(position);
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1)
		{
			return arg0 == arg1;
		}

		/**
		 * Removes the page's view from the pager when it is dropped.
		 */
		@Override
		public void destroyItem(View container, int position, Object view)
		{
			((ViewPager) container).removeView((View) view);
		}

		@Override
		public void startUpdate(View container) {
		}
		
		@Override
		public void finishUpdate(View container) {
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}

		/**
		 * No pager state is saved, so nothing is restored across recreation.
		 */
		@Override
		public Parcelable saveState() {
			return null;
		}
		
		 /**
		  * POSITION_NONE on every page makes notifyDataSetChanged destroy and rebuild all pages,
		  * which the modules need because they replace pageview entirely.
		  */
		 @Override  
	      public int getItemPosition(Object object) {  
	          return POSITION_NONE;  
	          
	      } 
	}
	
	/**
	 * True during the two seconds after a first back press; a second press in that time exits.
	 */
	private Boolean isExit = false;
	private Boolean hasTask = false;
	/**
	 * One Timer serves the whole activity; a TimerTask can be scheduled only once, so each first
	 * back press schedules a new one.
	 */
	Timer tExit = new Timer();
	TimerTask task = new TimerTask()
	{
		@Override
		public void run() {
			isExit = false;
			hasTask = true;
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Returning true consumes the press, so a first back press shows the toast instead of
		// closing the activity.
		if(keyCode == KeyEvent.KEYCODE_BACK)
		{
			if (!isExit) 
			{
				isExit = true;
				Toast.makeText(Main_Table.this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
				// A new reset task clears isExit two seconds after each first back press.
				if (!hasTask)
				{
					task = new TimerTask()
					{
						@Override
						public void run() {
							isExit = false;
						}
					};
					// The reset runs on the Timer's thread after 2000 ms.
					tExit.schedule(task, 2000);
				}
			} 
			else 
			{
				// Second press: logs out of chat, calls ActivityTaskManager.closeAllActivity,
				// finishes this activity and ends the process with status 0.
				EMChatManager.getInstance().logout();
				ActivityTaskManager.getInstance().closeAllActivity();
				finish();
				System.exit(0);
			}
			return true;
		}
		// Keys other than BACK are passed on to the parent handler.
		return super.onKeyDown(keyCode, event);
	}
}
