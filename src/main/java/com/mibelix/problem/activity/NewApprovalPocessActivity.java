/*
 * Lets the user pick one of their problems, then one of that problem's process maps, each in its
 * own swipe list. onCreate fixes mType before initView, which configures both lists and loads the
 * logged-in user's problems into the run list. Tapping a problem stores it in mCurrentProblem and,
 * for the matching mode constants, loads its process maps into the flow list. Tapping a process
 * map then acts according to mType. problems and processs are replaced on each successful load and
 * are the lists that the tap and dismiss handlers index into.
 */
package com.mibelix.problem.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.fortysevendeg.swipelistview.BaseSwipeListViewListener;
import com.fortysevendeg.swipelistview.SwipeListView;
import com.mibelix.adapter.CardingAdapter;
import com.mibelix.adapter.ToProcessAdapter;
import com.mibelix.define.CommonDefine;
import com.mibelix.model.GlobalModel;
import com.mibelix.model.Problem;
import com.mibelix.model.Task;
import com.mibelix.network.CallBackListener;
import com.mibelix.network.NetWork;
import com.mibelix.problem.R;
import com.mibelix.util.ToastUtil;
import com.mibelix.view.Event;
import com.mibelix.view.Line;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class NewApprovalPocessActivity extends BaseActivity implements
		View.OnClickListener {

	private ImageView mBackBtn;
	public SwipeListView mRunListView;
	public SwipeListView mFlowListView;
	private Button mInViteMemberBtn;
	private Button mInViteLeadBtn;
	private ToProcessAdapter mAdapter;	
	private Context mContext;
	private int mType;
	public Problem mCurrentProblem;
	private List<Task> mCurrentTasks;

	private List<Problem> problems;
	private List<com.mibelix.model.Process> processs;
	private CardingAdapter mCardingAdapter;
	
	private ImageView mAddBtn;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_approval_process);
		mContext = this;
		// mType must be set before initView, since list taps read it; value 1 makes a process-map
		// tap open SubmitProcessActivity.
		mType = 1;
		initView();
	}

	
	protected void initView() {
		mBackBtn = (ImageView)findViewById(R.id.backBtn);
		mBackBtn.setOnClickListener(this);
		mRunListView = (SwipeListView)findViewById(R.id.runlistview);
		mFlowListView = (SwipeListView)findViewById(R.id.flowlistview);
		
		mRunListView.setSwipeListViewListener(new MyRunSwipeListViewListener());
		mFlowListView.setSwipeListViewListener(new MyFlowSwipeListViewListener());
		
		
		// reload needs both list fields found above, so it must follow the findViewById calls.
		reload();
		loadDefineData();
	}
	
	private void reload() {
		mRunListView.setSwipeMode(3);
		mRunListView.setSwipeActionLeft(0);
		// The offset is half the screen width, e.g. 360 px on a 720 px wide display.
		mRunListView.setOffsetLeft(getDeviceWidth() * 1 / 2);
		mRunListView.setAnimationTime(0);
		mRunListView.setSwipeOpenOnLongPress(false);
		
		mFlowListView.setSwipeMode(3);
		mFlowListView.setSwipeActionLeft(0);
		mFlowListView.setOffsetLeft(getDeviceWidth() * 1 / 2);
		mFlowListView.setAnimationTime(0);
		mFlowListView.setSwipeOpenOnLongPress(false);
	}
	
	private void loadDefineData() {
		showLoingView();
		RequestParams params = new RequestParams();
		// Queries by the logged-in user's id; no intent extras are read.
		params.put("userid", GlobalModel.getInstance().getUser().getUserid());
			NetWork.getInstance().queryProblem(params, new CallBackListener() {
				
				@Override
				public void onError(Object object, Throwable msg) {
					hidenLoadingView();
					ToastUtil.show("查询失败,请重试", mContext);
					Log.i("test", "" + msg);
				}
				
				@Override
				public void onComplete(Object object,String methodName) {
					hidenLoadingView();
					JSONObject jo = (JSONObject) object;
					try {
						String result = jo.getString("result");
						// getString throws JSONException if resultMess is missing, so such a
						// response leaves the run list unchanged even when result is success.
						jo.getString("resultMess");
						if (result.equals("success")) {
							problems = Problem.getModelsByJson(jo);
							mCardingAdapter = new CardingAdapter(mContext,
									problems,mRunListView,false);
							mRunListView.setAdapter(mCardingAdapter);
							mCardingAdapter.notifyDataSetChanged();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					Log.i("test", "" + object);
				}
			});
	}

	private void loadFlowData(){
		// With no problem selected, nothing is requested and the flow list keeps its content.
		if(mCurrentProblem!=null){
			showLoingView();
			RequestParams params = new RequestParams();
			params.put("problemid", mCurrentProblem.getProblemid());
			NetWork.getInstance().queryProcessMaps(params, new CallBackListener() {
				
				@Override
				public void onError(Object object, Throwable msg) {
					hidenLoadingView();
					ToastUtil.show("查询失败,请重试", mContext);
					Log.i("test", "" + msg);
				}
				
				@Override
				public void onComplete(Object object,String methodName) {
					hidenLoadingView();
					JSONObject jo = (JSONObject) object;
					try {
						String result = jo.getString("result");
						jo.getString("resultMess");
						if (result.equals("success")) {
							processs = com.mibelix.model.Process.getModelsByJson(jo);
							mAdapter = new ToProcessAdapter(mContext, processs,mFlowListView);
							mFlowListView.setAdapter(mAdapter);
							mAdapter.notifyDataSetChanged();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					Log.i("test", "" + object);
				}
			});
		}
		
	}
	
	private int getDeviceWidth() {
		DisplayMetrics mDisplayMetrics = getResources().getDisplayMetrics();
		return mDisplayMetrics.widthPixels;
	}

	public void onClick(View arg0) {
		if(arg0==mBackBtn){
			finish();
		}
	}
	
	class MyFlowSwipeListViewListener extends BaseSwipeListViewListener {


		@Override
		public void onClickFrontView(int position) {
			super.onClickFrontView(position);
			// process is final so the async callback below can read its processmapid.
			final com.mibelix.model.Process  process = processs.get(position);
			// Mode 0 fetches the map's lines and events first; mode 1 opens the submit screen
			// directly, with the Process as a Serializable extra.
			if (mType == 0){
				RequestParams params = new RequestParams();
				params.put("processmapid", process.getProcessmapid());
				NetWork.getInstance().queryActivity(params, new CallBackListener() {

					@Override
					public void onError(Object object, Throwable msg) {
						hidenLoadingView();
						ToastUtil.show("查询失败,请重试", mContext);
						Log.i("test", "" + msg);
					}

					@Override
					public void onComplete(Object object,String methodName) {
						hidenLoadingView();
						JSONObject jo = (JSONObject) object;
						try {
							String result = jo.getString("result");
							jo.getString("resultMess");
							if (result.equals("success")) {
								ArrayList<Line> lines = (ArrayList<Line>) Line
										.getModelsByJson(jo, mContext);
								ArrayList<Event> events = (ArrayList<Event>) Event
										.getModelsByJson(jo, mContext);
								// an empty map starts from a template, otherwise open the existing one
								if (lines.size() == 0&&events.size() == 0) {
									Intent intent = new Intent(mContext,SelectTempleActivity.class);
									Bundle bundle = new Bundle();
									bundle.putBoolean("isNew", true);
									bundle.putString("processmapid", process.getProcessmapid());
									intent.putExtras(bundle);
									startActivity(intent);
								}else{
									// The parsed lines and events travel through GlobalModel, not
									// the intent; only the isNew and isenable flags are passed.
									GlobalModel.getInstance().setCurrentLineList(lines);
									GlobalModel.getInstance().setCurrentEventList(events);
									Intent intent = new Intent(mContext,ProcessActivity.class);
									Bundle bundle = new Bundle();
									bundle.putBoolean("isNew", false);
									bundle.putBoolean("isenable", true);
									intent.putExtras(bundle);
									startActivity(intent);
								}
								Log.i("test", "" + events);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						Log.i("test", "" + object);
					}
				});
			}else if(mType == 1){
				Intent intent = new Intent(mContext , SubmitProcessActivity.class);
				Bundle b = new Bundle();
				b.putSerializable("process", process);
				intent.putExtras(b);
				startActivity(intent);
			}
		}

		@Override
		public void onDismiss(int[] reverseSortedPositions) {
			// Descending positions keep lower indexes valid during removal; e.g. [3, 0] removes
			// index 3, then 0.
			for (int position : reverseSortedPositions) {
				processs.remove(position);
			}
			mAdapter.notifyDataSetChanged();
		}

	}
	
	class MyRunSwipeListViewListener extends BaseSwipeListViewListener {

		@Override
		public void onClickFrontView(int position) {
			super.onClickFrontView(position);
			// The selected problem is kept in a field because loadFlowData reads it rather than
			// taking a parameter.
			mCurrentProblem = problems.get(position);
			// Both constants lead to the same load; any other mType leaves the flow list
			// untouched.
			if (mType == CommonDefine.CARDING) {
				loadFlowData();
			} else if (mType == CommonDefine.APPROVAL) {
				loadFlowData();
			}
		}

		private void toChar() {

		}

		@Override
		public void onDismiss(int[] reverseSortedPositions) {
			for (int position : reverseSortedPositions) {
				problems.remove(position);
			}
			mCardingAdapter.notifyDataSetChanged();
		}

	}

}
