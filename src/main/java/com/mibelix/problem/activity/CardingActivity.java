/*
 * Lists the user's problems in a SwipeListView and lets the user add a problem by keyword or open
 * one in ToProcessActivity. The "type" extra sets the mode; CommonDefine.APPROVAL hides the add
 * button and info image and zeroes the list margins. loadData fetches problems through
 * queryProblem and builds a new adapter each time, including after a successful add. The swipe
 * listener's front-view click opens a problem with its problemid, plus type 1 in approval mode,
 * and a swipe dismiss removes rows from the local list.
 */
package com.mibelix.problem.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.fortysevendeg.swipelistview.BaseSwipeListViewListener;
import com.fortysevendeg.swipelistview.SwipeListView;
import com.mibelix.adapter.CardingAdapter;
import com.mibelix.define.CommonDefine;
import com.mibelix.model.GlobalModel;
import com.mibelix.model.Problem;
import com.mibelix.model.User;
import com.mibelix.network.CallBackListener;
import com.mibelix.network.NetWork;
import com.mibelix.problem.R;
import com.mibelix.util.ActivityTaskManager;
import com.mibelix.util.StringUtils;
import com.mibelix.util.ToastUtil;
import com.loopj.android.http.RequestParams;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint({ "NewApi", "ResourceAsColor" })
public class CardingActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener{

	private int mType;
	private SwipeListView mListView;
	private CardingAdapter mAdapter;
	private ImageView mBackBtn;
	private Button mLoginBtn;
	private ImageView mAddBtn;
	private ImageView mSettingBtn;
	private List<Problem> problems;
	private ImageView infoIv;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_carding);
		
		// Registers this instance in ActivityTaskManager under the class's full name.
		ActivityTaskManager.getInstance().putActivity(this.getClass().getName(), this);
		
		// Throws NullPointerException when started without extras; mType must be set before
		// initView, whose approval branch reads it.
		mType = getIntent().getExtras().getInt("type");
		
		// Order matters: initView finds mListView, reload configures it, and loadData's callback
		// later gives it an adapter.
		initView();
		reload();
		loadData();
		
	}
	
	
	// problems stays null and the list has no adapter until the first successful response, while
	// the swipe handlers index into problems.
	private void loadData() {
		showLoingView();
		RequestParams params = new RequestParams();
		 User user = GlobalModel.getInstance().getUser();
		 params.put("userid", user.getUserid());
		NetWork.getInstance().queryProblem(params, new CallBackListener() {

			@Override
			public void onError(Object object, Throwable error) {
				hidenLoadingView();		
				ToastUtil.show("查询失败,请重试",CardingActivity.this);
				Log.i("test", "" + error);
			}

			@Override
			public void onComplete(Object object, String method) {
				
				hidenLoadingView();	
				
				JSONObject json = (JSONObject) object;
				try {
					String result = json.getString("result");
					json.getString("resultMess");
					if(result.equals("success")){
						// A new adapter is built on every successful load and replaces the old
						// one, so a reload shows only what the server returned.
						problems = Problem.getModelsByJson(json);
						
						mAdapter = new CardingAdapter(CardingActivity.this, problems,mListView,false);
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


	private void reload() {
        SwipeListView swipeListView = mListView;

        swipeListView.setSwipeMode(3);
        
        swipeListView.setSwipeActionLeft(0);
        // Integer arithmetic gives half the screen width in pixels, for example 1080 gives 540 and
        // 1081 also gives 540.
        swipeListView.setOffsetLeft(getDeviceWidth() * 1 / 2); // left side offset
        swipeListView.setAnimationTime(0); // Animation time
        swipeListView.setSwipeOpenOnLongPress(false); // enable or disable SwipeOpenOnLongPress
	}
	
    private int getDeviceWidth() { 
        return getResources().getDisplayMetrics().widthPixels; 
    }

	
	
	
	protected void initView(){
		mBackBtn = (ImageView)findViewById(R.id.backBtn);
		mBackBtn.setOnClickListener(this);
		
		mListView = (SwipeListView)findViewById(R.id.listview);
		mListView.setOnItemClickListener(this);
		mListView.setSwipeListViewListener(new MySwipeListViewListener());
		
		mAddBtn = (ImageView)findViewById(R.id.addBtn);
		mAddBtn.setOnClickListener(this);
		
		infoIv = (ImageView)findViewById(R.id.infoIv);
	
		
		// 如果是审批
		if(mType == CommonDefine.APPROVAL){
			// INVISIBLE keeps the add button's space in the layout, while GONE removes the info
			// image's space.
			mAddBtn.setVisibility(View.INVISIBLE);
			infoIv.setVisibility(View.GONE);
			RelativeLayout.LayoutParams rl = (RelativeLayout.LayoutParams) mListView.getLayoutParams();
			rl.setMargins(0, 0, 0, 0);
			
		}
	}
	
	
	
	@Override
	public void onClick(View v) {
		if(v == mBackBtn){
			finish();
		}else if(v == mAddBtn){
			// The keyword dialog's positive button rejects a name StringUtils.isEmpty treats as
			// empty with a toast and sends nothing; otherwise it sends userid and problemname
			// through addProblem.
			final EditText inputServer = new EditText(this);
			  AlertDialog.Builder builder = new AlertDialog.Builder(this);
			  builder.setTitle("请输入业务问题关键词").setView(inputServer).setNegativeButton("取消", null);
			  builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {  
		            @Override
		            public void onClick(DialogInterface dialog, int which) {  
		               String name = inputServer.getText().toString();  
		              
					    if(StringUtils.isEmpty(name)){					    	
					    	ToastUtil.show("名称不能为空", CardingActivity.this);
					    	return;
					    	
					    }
		                
					    User user = GlobalModel.getInstance().getUser();
					    
					    showLoingView();
						RequestParams params = new RequestParams();
						params.put("userid", user.getUserid());
						params.put("problemname", name);
					    
						NetWork.getInstance().addProblem(params, new CallBackListener() {

							@Override
							public void onError(Object object, Throwable error) {
								hidenLoadingView();		
								ToastUtil.show("增加失败,请重试",CardingActivity.this);
								Log.i("test", "" + error);
							}

							@Override
							public void onComplete(Object object, String method) {
								
								hidenLoadingView();		
								JSONObject json = (JSONObject) object;
								
								try {
									String result = json.getString("result");
									String resultMess = json.getString("resultMess");
									
									ToastUtil.show(resultMess, CardingActivity.this);
									if(result.equals("success")){
										// A successful add reloads the whole list from the server
										// instead of inserting the new problem locally.
										loadData();
									}
									
								} catch (JSONException e) {
									e.printStackTrace();
								}
								
								Log.i("test", "" + object);
						
							}
						});
		                
		            }  
		        });  
			  builder.show();
		}
		
	}
	// This path starts ToProcessActivity with no extras, unlike onClickFrontView, which passes the
	// problem id.
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
		Intent intent = new Intent(this,ToProcessActivity.class);
		startActivity(intent);
		
	}
	
	
	// Routes SwipeListView callbacks back to this activity's problems list and mode.
	class MySwipeListViewListener extends BaseSwipeListViewListener {
        @Override
        public void onClickFrontView(int position) {
            super.onClickFrontView(position);
            
            // Position indexes problems, the same list the adapter was built from; both modes pass
            // problemid, approval also passes type 1, and any other mType opens nothing.
            if(mType == CommonDefine.CARDING){
            	Problem p = problems.get(position);
            	Intent intent = new Intent(CardingActivity.this,ToProcessActivity.class);
            	Bundle bundle = new Bundle();
            	bundle.putString("problemid", p.getProblemid());
				intent.putExtras(bundle);
				startActivity(intent);
				
			}else if(mType == CommonDefine.APPROVAL){
				Problem p = problems.get(position);
				Intent intent = new Intent(CardingActivity.this,ToProcessActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("problemid", p.getProblemid());
				bundle.putInt("type",1);
				intent.putExtras(bundle);
				startActivity(intent);
			}
            
        }

        /**
         * Removing in the given reverse order keeps the lower indices valid: for positions [5, 2],
         * 5 goes first and then 2, whereas removing 2 first would shift the item at 5 down to 4.
         * Rows are removed only from the local list; no request is sent.
         */
        @Override
        public void onDismiss(int[] reverseSortedPositions) {
            for (int position : reverseSortedPositions) {
            	problems.remove(position);
            }
            mAdapter.notifyDataSetChanged();
            
            
        }
    }

}
