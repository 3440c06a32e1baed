/*
 * Leader main screen: one pager shows whichever module the bottom tabs pick, and each module
 * builder refills pageview and notifies the adapter. In module 0 the pager holds three report
 * pages: problems, then process maps for the chosen problem, then tasks for the chosen process.
 * Tapping a row stores the choice and advances the page, and onPageSelected then fetches the next
 * list through NetWork. A task row opens a group chat, creating the group first when the task has
 * none. mCurrentIndex and nCurrentPage are the state every handler reads, and onResume rebuilds
 * the current module each time the activity returns.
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
 * The activity is its own item-click and view-click listener, so list rows report to onItemClick
 * and kefu_btn reports to onClick.
 */
public class Main_Table_Leader  extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener {
 
    /**
     * Set to this in onCreate and handed to the module views as their host.
     */
    public static Main_Table_Leader instance = null;
    public LayoutInflater mLayoutInflater;
	private TextView mText_Bar;
    private ViewPagerCompat mTabPager;
    private ImageView mTab_Result;
    private ImageView mTab_Define;
    private ImageView mTab_Copy;
    private ImageView mTab_More;
    /**
     * Backing list of the pager adapter. Each Init method clears it and adds one module's views,
     * so the page count is 3 in module 0 and 1 in the others.
     */
    private ArrayList<View> pageview = new ArrayList<View>();
    /**
     * Module chosen by the tabs (0 reports, 1 approval, 2 feedback, 3 work tasks, 4 more);
     * onItemClick and the swipe listener branch on it.
     */
    private int mCurrentIndex = 0;
    /**
     * Page inside module 0 (0 problems, 1 process maps, 2 tasks); it survives onResume, so the
     * same page is restored and reloaded.
     */
    public int nCurrentPage =0;
    /**
     * Built in onCreate without a looper argument, so it uses the main thread's looper and
     * handleMessage runs on the UI thread.
     */
    public Handler mHandler = null;  
	private List<Task> mCurrentTasks;   //点击流程节点后的任务
    public Problem DefineModuleView_Problem;
    public com.mibelix.model.Process mCurrentProcess;
    public Problem mCurrentProblem;
    public String mProblemID;
    /**
     * True for the two seconds after a first back press; a back press while it is true exits.
     */
    private Boolean isExit=false;   
	private Boolean hasTask=false;  
	/**
	 * Last problem list loaded; row positions on page 0 and in module 1 index into it.
	 */
	private List<Problem> problems;
	/**
	 * Last process-map list loaded; row positions on page 1 index into it.
	 */
	private List<com.mibelix.model.Process> processs;
    
	
	private ProblemAdapter mAdapter;
	private TaskAdapter mTaskAdapter;
	private CardingAdapter mCardingAdapter;
	private ProcessMapAdapter mProcessAdapter;
    private ListView mListView;
    private SwipeListView mSwipeListView;
    
    private TextView mText_Alert_Flow; //流程报告无数据警告
    private TextView mText_Alert;   //任务报告无数据警告
    private ImageView kefu_btn;
    
    public int mType;  //0-一般员;1-领导
    public static Context mContext;
    
    /**
     * A first back press sets isExit and shows a toast. A second press within 2000 ms logs out of
     * the chat manager, closes the tracked activities, finishes and ends the process with
     * System.exit.
     */
    @Override  
    public boolean onKeyDown(int keyCode, KeyEvent event) {  
        if(keyCode==KeyEvent.KEYCODE_BACK){  
            if(!isExit){  
                isExit=true; 
                Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show(); 
            	// hasTask is set only by the initial task field's run, so while it stays false
            	// every first press schedules its own reset.
            	if(!hasTask){  
                    // A TimerTask can be scheduled only once, so each first back press schedules a
                    // new one that clears isExit after 2000 ms.
                    task = new TimerTask(){
                        @Override
                        public void run() {
                            isExit=false;
                        }
                    };
                    tExit.schedule(task, 2000);  
                }  
            }else{  
            	EMChatManager.getInstance().logout();
                ActivityTaskManager.getInstance().closeAllActivity();
            	finish();
                System.exit(0);  
            }  
        }  
        // Only the back key is consumed; other keys go to the default handling.
        return keyCode==KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
    }  
      
  
	/**
	 * A single Timer thread runs the reset tasks, so isExit is written off the UI thread.
	 */
	Timer tExit = new Timer();  
      
  
    /**
     * If this initial task ever ran, it would also set hasTask, and first presses would then stop
     * scheduling resets.
     */
    TimerTask task = new TimerTask(){  
  
        @Override  
        public void run() {  
            isExit=false;  
            hasTask=true;  
              
        }  
  
    };	
   
    /**
     * Only wires up views and listeners. The pager starts with an empty pageview and gets its
     * pages when onResume calls SelectCurrentModule.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_table_leader);
        // mContext and instance are static, so views built later reach this activity through them.
        mContext = this;
        if (getIntent().getExtras() != null) {
        	mType = getIntent().getExtras().getInt("type");
		}
        mType = 1;    //模拟0-普通员;1-领导
        kefu_btn = (ImageView) findViewById(R.id.kefu_btn);
        kefu_btn.setOnClickListener(this);
        instance =this;
		mLayoutInflater = LayoutInflater.from(this);
		mText_Bar = (TextView)findViewById(R.id.text_bar);
        mTabPager = (ViewPagerCompat)findViewById(R.id.tabpager);
        mTabPager.setOnPageChangeListener(new MyTabPagerClickListener());
        // The adapter keeps a reference to pageview itself, so later clear and add calls on that
        // list change the pages once the adapter is notified.
        mTabPager.setAdapter(new MyViewPagerAdapter(Main_Table_Leader.this, pageview));
        mTab_Result = (ImageView) findViewById(R.id.img_result);
        mTab_Define = (ImageView) findViewById(R.id.img_define);
        mTab_Copy = (ImageView) findViewById(R.id.img_copy);
        mTab_More = (ImageView) findViewById(R.id.img_more);
        mTab_Result.setOnClickListener(new MyOnClickListener(0));
        mTab_Define.setOnClickListener(new MyOnClickListener(1));
        mTab_Copy.setOnClickListener(new MyOnClickListener(2));
        // No tab passes 3. Index 3 (work tasks) is reached when InitCopyModuleView(1) raises 2 to
        // 3, or when a caller passes 3 directly.
        mTab_More.setOnClickListener(new MyOnClickListener(4));
        mHandler = new Handler(){    	
    		@Override  
    		public void handleMessage(Message msg) {  
    			switch (msg.what) {   			
    			// MSG_SECOND_MODULE carries a Problem in obj and switches to the feedback page;
    			// InitCopyModuleView(1) also adds 1 to mCurrentIndex, so from index 1 the index
    			// becomes 2.
    			case Messages.MSG_SECOND_MODULE:
    				DefineModuleView_Problem = (Problem) msg.obj;
    				InitCopyModuleView(1);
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
		SelectCurrentModule(mCurrentIndex);
    }
    /**
     * Builds the module for index and turns pager touch paging off for module 0 and on for the
     * others. Index values other than 0 to 4 build nothing.
     */
    public void SelectCurrentModule(int index) {
     	if (index == 0) {   //进入流程时，不允许手动翻页
     		mTabPager.setViewTouchMode(false);
     	}else{
     		mTabPager.setViewTouchMode(true);
     	}
		switch (index) {
		case 0:
			// Order matters here. Pages are inflated first, SetSelectedState notifies the adapter,
			// the saved page is selected, and updateLoadData binds and fetches that page. The
			// selected icon is set last so SetSelectedState's reset does not overwrite it.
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
		}
	}


    private void reload() {
		// Applies fixed swipe settings to the task list. The left offset is half the screen width,
		// e.g. 540 px on a 1080 px screen.
		mSwipeListView.setSwipeMode(3);
		mSwipeListView.setSwipeActionLeft(0);
		mSwipeListView.setOffsetLeft(getDeviceWidth() * 1 / 2);
		mSwipeListView.setAnimationTime(0); // Animation time
		mSwipeListView.setSwipeOpenOnLongPress(false); // Enable or disable
														// open on long press
	}

	private int getDeviceWidth() {
		return getResources().getDisplayMetrics().widthPixels;
	}
    
    /**
     * Inflates fresh copies of the three report pages each time, so earlier adapters are dropped.
     * Only the first page's list gets its click listener here; the others get theirs in
     * updateLoadData or onPageSelected.
     */
    void InitAllView() {
    	pageview.clear();
    	mText_Bar.setText("运营红绿灯");
        View view1 = mLayoutInflater.inflate(R.layout.run_report_list, null);
        View view2 = mLayoutInflater.inflate(R.layout.flow_report_list, null); 
        View view3 = mLayoutInflater.inflate(R.layout.task_report_list, null);
        mListView = (ListView) view1.findViewById(R.id.listview);
        mListView.setOnItemClickListener(this);
        pageview.add(view1);
        pageview.add(view2);
        pageview.add(view3); 
    }
    public void InitDefineModuleView() {
      	 mText_Bar.setText("审批业务流程");
	   	 pageview.clear();
         // The approval view receives this activity through the static instance.
         View view = new LeaderApprovalView(mContext, instance);
         pageview.add(view);
         SetSelectedState(1);
    	 mTab_Define.setImageDrawable(getResources().getDrawable(
					R.drawable.image_shenpi2));
    }
    //改为意见反馈;
    public void InitCopyModuleView(int add) {
    		// Callers that have already set mCurrentIndex pass 0; SelectCurrentModule does this
    		// after a tab click has set it to 2.
    		mCurrentIndex +=add;
    	    mText_Bar.setText("意见反馈");
		    pageview.clear();
	        View view = new FeedbackView(mContext, instance);
	        pageview.add(view);
	       
	        SetSelectedState(2);
	        mTab_Copy.setImageDrawable(getResources().getDrawable(
					R.drawable.image_fankui2));
    }
    public void InitExecuteModuleView(int index) {
    	     mText_Bar.setText("工作bar");
		     pageview.clear();
		     // This view receives mHandler, the handler whose MSG_SECOND_MODULE case switches to
		     // the feedback page.
		     mTaskModuleView = new WorkTaskModuleView(mContext, instance,mHandler);
		     pageview.add(mTaskModuleView);
		     SetSelectedState(index);
    }
    public void InitMoreModuleView(int index) {
    	     mText_Bar.setText("更   多");
	         pageview.clear();
	         View view = new More_Module_View(mContext, instance,3);
	         pageview.add(view);
	         SetSelectedState(index);
	         mTab_More.setImageDrawable(getResources().getDrawable(
						R.drawable.image_5_5_selected));
    }
    /**
     * Notifies the pager that pageview changed and resets all four tab icons to unselected. Each
     * caller then sets the icon of its own tab.
     */
    public void SetSelectedState(int index) {
		mTabPager.getAdapter().notifyDataSetChanged();
		mTab_Result.setImageDrawable(getResources().getDrawable(
				R.drawable.image_5_1));
		mTab_Define.setImageDrawable(getResources().getDrawable(
				R.drawable.image_shenpi1));
		mTab_Copy.setImageDrawable(getResources().getDrawable(
				R.drawable.image_fankui1));
		mTab_More.setImageDrawable(getResources().getDrawable(
				R.drawable.image_5_5));
	}
   
    @Override
	public void updateLoadData(){
		 switch (nCurrentPage) {
	        case 0:
		    	 mText_Bar.setText("运营红绿灯");
		         mListView = (ListView) pageview.get(nCurrentPage).findViewById(R.id.listview);
		         mListView.setOnItemClickListener(this);
		         loadData();
	            break;
	        case 1:
		         mText_Bar.setText("运营红绿灯");
		         mListView = (ListView) pageview.get(nCurrentPage).findViewById(R.id.listview);
		         mText_Alert_Flow = (TextView) pageview.get(nCurrentPage).findViewById(R.id.alertnull);	        
		         mListView.setOnItemClickListener(this);	
		         loadFlowData();
	            break;
	        case 2:
		         mText_Bar.setText("运营红绿灯"); 
		         mSwipeListView = (SwipeListView) pageview.get(nCurrentPage).findViewById(R.id.listview);
		         mText_Alert = (TextView) pageview.get(nCurrentPage).findViewById(R.id.alertnull);	        
		         mSwipeListView.setSwipeListViewListener(new MySwipeListViewListener());
		 		 reload();
				 loadTaskData();
	            break;
	        }
    }
    
    /**
     * Fetches the problems visible to the current user and shows them on page 0 through a
     * ProblemAdapter.
     */
    private void loadData() {
      	showLoingView();
        RequestParams params = new RequestParams();
		// The GlobalModel user must be set before this runs, since its id is read here.
		params.put("userid", GlobalModel.getInstance().getUser().getUserid());
		NetWork.getInstance().queryProblemByMemberUserId(params, new CallBackListener() {

			@Override
			public void onError(Object object, Throwable throwable) {
				hidenLoadingView();
				ToastUtil.show("查询失败,请重试", mContext);
				Log.i("test", throwable + "");
			}

			@Override
			public void onComplete(Object result, String message) {
				hidenLoadingView();
				JSONObject jo = (JSONObject) result;
				try {
					String res = jo.getString("result");
					// getString throws JSONException when resultMess is missing, which skips the
					// update and lands in the catch.
					jo.getString("resultMess");
					if (res.equals("success")) {
						problems = Problem.getModelsByJson(jo);
						User user = GlobalModel.getInstance().getUser();
						// With no user, the list keeps its old adapter.
						if (user == null) {
							return;
						}
						// peizhi is true when any of the user's roles has type "0". It goes to the
						// adapter together with the leader flag mType == 1.
						boolean peizhi = false;
						List<Role> roles = user.getRoles();
						for (Role role : roles) {
							if (role.getRoletype().equals("0")) {
								peizhi = true;
							}
						}
				    	mAdapter = new ProblemAdapter(mContext, problems, mType == 1, peizhi);	
				    	mListView.setAdapter(mAdapter);
						mAdapter.notifyDataSetChanged();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				Log.i("test", result + "");
			}
		});
    }
    

    /**
     * Handles taps on the report lists. Task rows on page 2 go to the swipe listener instead,
     * because this listener is set only on pages 0 and 1.
     */
    @Override
	public  void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
    	switch (mCurrentIndex) {
		case 0: {	
			if (nCurrentPage == 0) {
				mCurrentProblem = problems.get(position);
				// The pre-increment moves nCurrentPage before the pager changes. For example,
				// tapping row 3 on page 0 stores problems.get(3), sets nCurrentPage to 1, and
				// onPageSelected then loads that problem's process maps.
				mTabPager.setCurrentItem(++nCurrentPage);	
			}else if (1 == nCurrentPage) {
					mCurrentProcess = processs.get(position);
					mTabPager.setCurrentItem(++nCurrentPage);
			}
			break;
		}
		case 1: {
			// Opens ToProcessActivity with no extras.
			startActivity(new Intent(Main_Table_Leader.this,ToProcessActivity.class));
			break;
		}
		}
    
    }
    @Override
   	public void onClick(View v) {
   		switch (v.getId()) {
	   		case R.id.kefu_btn:
					Intent i = new Intent();
					i.setClass(mContext, com.easemob.helpdeskdemo.activity.LoginActivity.class);
					startActivity(i);
					break;
   		}
   	}
    
    /**
     * Tapping the active tab does nothing. Otherwise the index is stored before
     * SelectCurrentModule runs, so the module builders see the new mCurrentIndex.
     */
    public class MyOnClickListener implements View.OnClickListener {
		int index = 0;
		public MyOnClickListener(int i) {
			index = i;
		}

		@Override
		public void onClick(View v) {	
			if (index !=mCurrentIndex) {  			
				mCurrentIndex = index;	
				SelectCurrentModule(index);
			}			
		}
	};
    private class MyViewPagerAdapter extends PagerAdapter {
		private List<View> data;
		private Context ctx;

		public MyViewPagerAdapter(Context con, List<View> list) {
			ctx = con;
			// data is the same list object as pageview, so getCount follows its current size.
			data = list;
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
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public Parcelable saveState() {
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
		
		/**
		 * POSITION_NONE makes every notifyDataSetChanged remove and re-add all pages, which is how
		 * the swapped views in pageview appear.
		 */
		@Override  
	    public int getItemPosition(Object   object)   {   
	        return POSITION_NONE;  
	    }
	}
    
    public class MyTabPagerClickListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {	
		}

		/**
		 * Runs both for swipes and for setCurrentItem calls from onItemClick, and ignores page
		 * changes outside module 0. nCurrentPage is taken from the pager here, so it matches even
		 * after the pre-increment in onItemClick.
		 */
		@Override
		public void onPageSelected(int arg0) {
 			if (mCurrentIndex == 0) {   //当viewpage每次移动后，重新给列表设置监听器
 				nCurrentPage = arg0;	
 				 switch (arg0) {
 			        case 0:
 				    	 mText_Bar.setText("运营红绿灯");
 				         mListView = (ListView) pageview.get(arg0).findViewById(R.id.listview);
 				         mListView.setOnItemClickListener(Main_Table_Leader.this);
 				         loadData();
 			            break;
 			        case 1:
 				         mText_Bar.setText("运营红绿灯");
 				         mListView = (ListView) pageview.get(arg0).findViewById(R.id.listview);
 				         mText_Alert_Flow = (TextView) pageview.get(arg0).findViewById(R.id.alertnull);	        
 				         mListView.setOnItemClickListener(Main_Table_Leader.this);
 				         loadFlowData();
 			            break;
 			        case 2:
 				         mText_Bar.setText("运营红绿灯"); 
 				         mSwipeListView = (SwipeListView) pageview.get(arg0).findViewById(R.id.listview);
 				         mText_Alert = (TextView) pageview.get(arg0).findViewById(R.id.alertnull);	        
 				         mSwipeListView.setSwipeListViewListener(new MySwipeListViewListener());
 				 		 reload();
 				 		loadTaskData();
 			            break;
 			          }	
			}
		}
	}
    
    /**
     * Fetches the process maps of mCurrentProblem for page 1. Nothing is requested until a problem
     * has been tapped.
     */
    private void loadFlowData() {
    	if (mCurrentProblem != null) {
    		showLoingView();
    		RequestParams params = new RequestParams();
    		params.put("userid", GlobalModel.getInstance().getUser().getUserid());
    		params.put("problemid", mCurrentProblem.getProblemid());
    		NetWork.getInstance().queryProcessMapByMemberUserId(params, new CallBackListener() {

    			@Override
    			public void onError(Object object, Throwable throwable) {
    				hidenLoadingView();
    				ToastUtil.show("查询失败,请重试", mContext);
    				Log.i("test", throwable + "");
    			}

    			@Override
    			public void onComplete(Object result, String message) {
    				hidenLoadingView();
    				JSONObject jo = (JSONObject) result;
    				try {
    					String res = jo.getString("result");
    					jo.getString("resultMess");
    					if (res.equals("success")) {
    						User user = GlobalModel.getInstance().getUser();
    						if (user == null) {
    							return;
    						}
    						// Unlike loadData, the role flag here comes from type "2".
    						boolean peizhi = false;
    						List<Role> roles = user.getRoles();
    						for (Role role : roles) {
    							if (role.getRoletype().equals("2")) { //配置在2中
    								peizhi = true;
    							}

    						}
    						
    						processs = com.mibelix.model.Process.getModelsByJson(jo);
    						// An empty result shows the alert text. Any rows hide it with
    						// INVISIBLE, which keeps the text's layout space.
    						if (processs.size() == 0) {
    							mText_Alert_Flow.setVisibility(View.VISIBLE);
    						}else {
    							mText_Alert_Flow.setVisibility(View.INVISIBLE);
							}
        				// Leaders (mType 1) get the role flag and no options. Other users get
        				// options, with the role flag forced to false.
        				boolean isshowoption =false;
        				if (mType != 1) {
        					isshowoption = true;
        				}
        				mProcessAdapter = new ProcessMapAdapter(mContext, processs, false,mType==1,mType==1?peizhi:false,isshowoption,false);
        				mListView.setAdapter(mProcessAdapter);
        				mProcessAdapter.notifyDataSetChanged();
    					}
    				} catch (JSONException e) {
    					e.printStackTrace();
    				}
    				Log.i("test", result + "");
    			}
    		});
		}
    }
    
    /**
     * Fetches the tasks of mCurrentProcess for the swipe list on page 2, sending only
     * processmapid. Nothing is requested until a process has been tapped.
     */
    private void loadTaskData() {
    	if (mCurrentProcess != null) {
    		showLoingView();
    		RequestParams params = new RequestParams();
    		GlobalModel.getInstance().getUser();
    		params.put("processmapid", mCurrentProcess.getProcessmapid());
    		NetWork.getInstance().queryTask(params, new CallBackListener() {

    			@Override
    			public void onError(Object object, Throwable throwable) {
    				hidenLoadingView();
    				ToastUtil.show("查询失败,请重试", mContext);
    				Log.i("test", throwable + "");
    			}

    			@Override
    			public void onComplete(Object result, String message) {
    				hidenLoadingView();
    				JSONObject jo = (JSONObject) result;
    				try {
    					String res = jo.getString("result");
    					jo.getString("resultMess");
    					if (res.equals("success")) {
    						mCurrentTasks = Task.getModelsByJson(jo);	
    				 		User user = GlobalModel.getInstance().getUser();
    				 		boolean peizhi = false;
    						List<Role> roles = user.getRoles();
    						for (Role role : roles) {
    							if (role.getRoletype().equals("2")) {  //配置在2中
    								peizhi = true;
    							}

    						}
    						if (mCurrentTasks.size() == 0) {
    							mText_Alert.setVisibility(View.VISIBLE);
    						}else {
    							mText_Alert.setVisibility(View.INVISIBLE);
							}
    				 		// The adapter also gets mSwipeListView, along with the same leader and
    				 		// role flags as the flow page.
    				 		mTaskAdapter = new TaskAdapter(mContext,
    				    				mCurrentTasks,mSwipeListView,mType==1,mType==1?peizhi:false);
    				 		mSwipeListView.setAdapter(mTaskAdapter);
    				 		mTaskAdapter.notifyDataSetChanged();
    					}
    				} catch (JSONException e) {
    					e.printStackTrace();
    				}
    				Log.i("test", result + "");
    			}
    		});
		}
    }
    
    /**
     * Handles taps and batch removals on the task swipe list, branching on mCurrentIndex.
     */
    class MySwipeListViewListener extends BaseSwipeListViewListener {
		@Override
		public void onClickFrontView(int position) {
			super.onClickFrontView(position);
			switch (mCurrentIndex) {
			case 0: {
					// Users of type 0 get a dialog pointing them to the results module, and
					// nothing opens.
					if (mType == 0) {
						AlertUtil.createBuilder(mContext,"请返回主界面，点击进入'执行结果'模块!")
		  				.setNegativeButton("确定", null).create().show();
				    	return;
					}
					Task task = mCurrentTasks.get(position);
					// A task without a group id needs a group before chat, and only a user with a
					// role of type 2 may create one.
					if (StringUtils.isEmpty(task.getGroupid())) {
						boolean peizhi = false;
						User user = GlobalModel.getInstance().getUser();
						List<Role> roles = user.getRoles();
						for (Role role : roles) {
							// Integer.valueOf parses roletype as decimal text, and the Integer
							// unboxes, so "2" matches by value. Non-numeric text throws
							// NumberFormatException.
							if(Integer.valueOf(role.getRoletype()) == 2){
								peizhi = true;
							}
						}
						if (!peizhi) {
							ToastUtil.show("只有流程主人可以创建", mContext);
							return;
						}
						addGroup(task);
					}else{
						// When the task already has a group id, the tasks are fetched again and
						// the chat opens from the fresh task.
						loadData4Task(task.getTaskid());
					}
					break;
					}
			case 1: {
		    	// In module 1, opens ToProcessActivity for the problem at the tapped position; the
		    	// approval type also adds type 1 to the extras.
		    	if (mType == CommonDefine.CARDING) {  //查看详细   
		    		Problem p = problems.get(position);
					Intent intent = new Intent(mContext,ToProcessActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("problemid", p.getProblemid());
                    intent.putExtras(bundle);
                    startActivity(intent);
				} else if(mType == CommonDefine.APPROVAL){
					Problem p = problems.get(position);
					Intent intent = new Intent(mContext,ToProcessActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("problemid", p.getProblemid());
                    bundle.putInt("type", 1);
                    intent.putExtras(bundle);
                    startActivity(intent);
				}
				break;
			}
			}
		}
		
		//批量删除
		@Override
		public void onDismiss(int[] reverseSortedPositions) {
			switch (mCurrentIndex) {
			case 0: {
				// Positions arrive highest first, so each removal leaves the lower indices still
				// to remove unchanged. For example, with [5, 2], removing 5 first keeps index 2 on
				// the same item.
				for (int position : reverseSortedPositions) {
					mCurrentTasks.remove(position);
				}
				mTaskAdapter.notifyDataSetChanged();
				break;
				}
			case 1: {
				for (int position : reverseSortedPositions) {
					problems.remove(position);
				}
				mCardingAdapter.notifyDataSetChanged();
				break;
				}
			}
		}
	}
	
    /**
     * Asks the server to create a chat group for the task, using the task name as both name and
     * description and sending the user's loginid. On success it opens ChatActivity in group mode
     * (chatType 2) with the returned groupid, the task and mCurrentProcess, using request code 0.
     */
    private void addGroup(final Task task){
    	User user = GlobalModel.getInstance().getUser();
    	showLoingView();
		RequestParams params = new RequestParams();
		params.put("taskid", task.getTaskid());		
		params.put("groupname", task.getTaskname());
		params.put("desc", task.getTaskname());
		params.put("loginid", String.valueOf(user.getLoginid()));
		NetWork.getInstance().createGroupForTask(params, new CallBackListener(){
			@Override
			public void onError(Object error, Throwable msg) {
				hidenLoadingView();
				ToastUtil.show("增加失败,请重试", mContext);
				Log.i("test", msg + "");
			}

			@Override
			public void onComplete(Object response, String msg) {
				hidenLoadingView();
				JSONObject jo = (JSONObject) response;
				try {
					String result = jo.getString("result");
					String resultMess = jo.getString("resultMess");
					// resultMess is shown whether or not result is success.
					ToastUtil.show(resultMess, mContext);
					if (result.equals("success")) {
						// A missing groupid throws JSONException, and no chat opens.
						String groupid = jo.getString("groupid");
						Intent intent = new Intent(mContext, ChatActivity.class);
						Bundle b = new Bundle();
						b.putSerializable("process", mCurrentProcess);
                        intent.putExtra("chatType", 2);
                        intent.putExtra("groupId", groupid);
                        intent.putExtra("task", task);
                        intent.putExtras(b);
                        startActivityForResult(	intent, 0);	
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				Log.i("test", response + "");
			}
			
		});	
   
    }
    
    /**
     * Fetches all tasks of mCurrentProcess again and opens chat for the first task whose taskid
     * equals id, using the group id from the fresh data. If no task matches, nothing opens.
     */
    private void loadData4Task(final String  id) {
    	showLoingView();
		RequestParams params = new RequestParams();
		GlobalModel.getInstance().getUser();
		params.put("processmapid", mCurrentProcess.getProcessmapid());
		NetWork.getInstance().queryTask(params, new CallBackListener() {

			@Override
			public void onError(Object object, Throwable throwable) {
				hidenLoadingView();
				ToastUtil.show("查询失败,请重试", mContext);
				Log.i("test", throwable + "");
			}

			@Override
			public void onComplete(Object result, String message) {
				hidenLoadingView();
				JSONObject jo = (JSONObject) result;
				try {
					String res = jo.getString("result");
					jo.getString("resultMess");
					if (res.equals("success")) {
						// The fresh list only finds the task; mCurrentTasks stays the list the
						// swipe adapter shows, so later positions index the rows on screen.
						List<Task> tasks = Task.getModelsByJson(jo);							
						for (Task task : tasks) {
							if (task.getTaskid().equals(id)) {
								   Intent intent = new Intent(mContext,ChatActivity.class);
				                   intent.putExtra("chatType", 2);
				                   intent.putExtra("groupId", task.getGroupid());
				                   intent.putExtra("task", task);
				                   Bundle b = new Bundle();
				                   b.putSerializable("process", mCurrentProcess);
				                   intent.putExtras(b);
				                   startActivityForResult(intent, 0);	
								// After a match, returning skips the response log below.
								return;
							}
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				Log.i("test", result + "");
			}
		});
    }

}
