/*
 * Shows the process maps of one problem as a swipe list inside a FrameLayout that a host activity
 * embeds. The constructor inflates the layout, sets up swiping and at once asks the server for the
 * problem's maps; each successful answer swaps in a new ToProcessAdapter. A row tap picks its
 * action by mType. With mType 0 it fetches that map's lines and events, then opens a template
 * picker when both are empty or the process editor otherwise. With mType 1 it opens a submit
 * screen. The add button asks for a name, creates a map tied to problemid and reloads the list on
 * success.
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
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.fortysevendeg.swipelistview.BaseSwipeListViewListener;
import com.fortysevendeg.swipelistview.SwipeListView;
import com.mibelix.adapter.ToProcessAdapter;
import com.mibelix.model.GlobalModel;
import com.mibelix.model.Problem;
import com.mibelix.model.Task;
import com.mibelix.model.User;
import com.mibelix.network.CallBackListener;
import com.mibelix.network.NetWork;
import com.mibelix.problem.R;
import com.mibelix.util.StringUtils;
import com.mibelix.util.ToastUtil;
import com.mibelix.view.Event;
import com.mibelix.view.Line;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CopyCreateModuleView extends FrameLayout implements View.OnClickListener{
	private Context mContext;
	public View mView;
	public SwipeListView mListView;
	private ToProcessAdapter mAdapter;
	private ImageView mAddBtn;
	/**
	 * Backs the adapter and is indexed by row position; each successful load replaces the whole
	 * list.
	 */
	private List<com.mibelix.model.Process> processs;
	private List<Problem> problems;
	private List<Task> mCurrentTasks;
	/**
	 * Picks what a row tap does: 0 opens the map's diagram, 1 opens the submit screen. The
	 * constructor sets it to 0.
	 */
	private int mType;
	/**
	 * Copied from the problem passed in. It stays null when that problem is null and is sent
	 * unchanged when a map is added.
	 */
	private String problemid;
	public Problem mCurrentProblem;
	public com.mibelix.model.Process mCurrentProcess;
	public String mProblemID;
	private BaseActivity mBaseActivity;
	private Handler mHandler;
	
	/**
	 * problemDefine may be null. Then problemid stays null and loadData sends no request, so the
	 * list stays empty.
	 */
	public CopyCreateModuleView(Context context,BaseActivity instance,Handler handler,Problem problemDefine) {
		super(context);
		mCurrentProblem=problemDefine;
		mContext=context;
		mHandler=handler;
		mBaseActivity=instance;
		mType=0;
		if(problemDefine!=null){
			problemid=problemDefine.getProblemid();
		}
		
		
		
		
		// Inflating with a null root drops the layout root's own layout params; the view is
		// attached by addView below.
		mView=LayoutInflater.from(context).inflate(R.layout.activity_toprocess, null);
		
		addView(mView);
		
		mListView=(SwipeListView) mView.findViewById(R.id.listview);
		mAddBtn=(ImageView) mView.findViewById(R.id.addBtn);
		mAddBtn.setOnClickListener(this);
		mListView.setSwipeListViewListener(new MySwipeListViewListener());
		// initView searches this view's children, so it only finds the list and button because
		// mView was added above. It also installs a second, fresh swipe listener that replaces the
		// one set just before.
		initView();
		reload();
		// Runs last so the swipe settings are already in place when the adapter arrives.
		loadData();
		
	}
	
	/**
	 * Builds a new adapter only when result is "success". Any other result or a JSON error leaves
	 * the previous rows on screen. Also called again after a successful add.
	 */
	private void loadData(){
			if(mCurrentProblem!=null){
				mBaseActivity.showLoingView();
				RequestParams params=new RequestParams();
				params.put("problemid", mCurrentProblem.getProblemid());
				NetWork.getInstance().queryProcessMaps(params, new CallBackListener() {
					
					@Override
					public void onError(Object object, Throwable error) {
						mBaseActivity.hidenLoadingView();
						ToastUtil.show("查询失败,请重试", mContext);
						Log.i("test", ""+error);
					}
					
					@Override
					public void onComplete(Object object,String methodName) {
						mBaseActivity.hidenLoadingView();
						JSONObject jo=(JSONObject) object;
						try {
							String result=jo.getString("result");
							// getString throws when resultMess is absent, so such a response skips
							// the update even if result is "success".
							jo.getString("resultMess");
							if(result.equals("success")){
								processs=com.mibelix.model.Process.getModelsByJson(jo);
								mAdapter=new ToProcessAdapter(mContext, processs, mListView);
								mListView.setAdapter(mAdapter);
								mAdapter.notifyDataSetChanged();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						Log.i("test", ""+object);
					}
				});
			}
	}

	private void reload() {
		// The left swipe reveals the back view instead of dismissing the row.
		mListView.setSwipeMode(3);
		mListView.setSwipeActionLeft(SwipeListView.SWIPE_ACTION_REVEAL);

		// The offset is half the display width in pixels, e.g. 540 on a 1080-pixel-wide screen.
		mListView.setOffsetLeft(getDeviceWidth() * 1 / 2);

		mListView.setAnimationTime(0l);

		mListView.setSwipeOpenOnLongPress(false);
	}
	
	private int getDeviceWidth() {
        return getResources().getDisplayMetrics().widthPixels;
    }
	
	class MySwipeListViewListener extends BaseSwipeListViewListener{
		
		@Override
		public void onClickFrontView(final int position) {
			super.onClickFrontView(position);
			// position indexes processs directly, so the list must match the adapter's rows.
			final com.mibelix.model.Process process=processs.get(position);
			if(mType==0){ //明细
				RequestParams params=new RequestParams();
				params.put("processmapid", process.getProcessmapid());
				NetWork.getInstance().queryActivity(params, new CallBackListener() {
					
					@Override
					public void onError(Object object, Throwable error) {
						mBaseActivity.hidenLoadingView();
						ToastUtil.show("查询失败,请重试", mContext);
						Log.i("test", ""+error);
					}
					
					@Override
					public void onComplete(Object object,String methodName) {
						mBaseActivity.hidenLoadingView();
						
						JSONObject jo=(JSONObject) object;
						try {
							String result=jo.getString("result");
							jo.getString("resultMess");
							if(result.equals("success")){
								ArrayList<Line> lines=(ArrayList<Line>) Line.getModelsByJson(jo,mContext);
								ArrayList<Event> events=(ArrayList<Event>) Event.getModelsByJson(jo,mContext);
								// A map with neither lines nor events has no diagram yet, so the
								// template picker opens with isNew true and the map id.
								if(lines.size()==0&&events.size()==0){
									Intent intent=new Intent(mContext,SelectTempleActivity.class);
									Bundle bundle=new Bundle();
									bundle.putBoolean("isNew", true);
									bundle.putString("processmapid", process.getProcessmapid());
									intent.putExtras(bundle);
									mBaseActivity.startActivity(intent);
								}else{
									// ProcessActivity gets only flags in its bundle; the parsed
									// lines and events are handed over through the GlobalModel
									// singleton.
									GlobalModel.getInstance().setCurrentLineList(lines);
									GlobalModel.getInstance().setCurrentEventList(events);
									Intent intent=new Intent(mContext,ProcessActivity.class);
									Bundle bundle=new Bundle();
									bundle.putBoolean("isNew", false);
									bundle.putBoolean("isenable", true);
									intent.putExtras(bundle);
									mBaseActivity.startActivity(intent);
								}
								Log.i("test", ""+events);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						Log.i("test", ""+object);
					}
				});
			}else if(mType==1){
				Intent intent=new Intent(mContext, SubmitProcessActivity.class);
				Bundle b=new Bundle();
				// The whole Process goes in as a Serializable extra.
				b.putSerializable("process", process);
				intent.putExtras(b);
				mBaseActivity.startActivity(intent);
			}
		}
		
		@Override
		public void onDismiss(int[] reverseSortedPositions) {
			// Positions come highest first, so each removal leaves the lower indexes valid; e.g.
			// [5, 2] removes 5, then 2.
			for(int position:reverseSortedPositions)
				processs.remove(position);
			mAdapter.notifyDataSetChanged();
		}
	}
	
	private void initView(){
		mListView=(SwipeListView) findViewById(R.id.listview);
		mListView.setSwipeListViewListener(new MySwipeListViewListener());
		mAddBtn=(ImageView) findViewById(R.id.addBtn);
		mAddBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		if(view==mAddBtn){
			final EditText inputServer = new EditText(mContext);
			AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
			// Cancel has a null listener, so it just closes the dialog.
			builder.setTitle("请输入部门主要业务流程名称").setView(inputServer).setNegativeButton("取消", null);
			builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					String name=inputServer.getText().toString();
					// A blank name shows a toast, and the dialog still closes without any request.
					if(StringUtils.isEmpty(name)){
						ToastUtil.show("名称不能为空", mContext);
					}else{
						User user=GlobalModel.getInstance().getUser();
						mBaseActivity.showLoingView();
						RequestParams params=new RequestParams();
						params.put("userid", user.getUserid());
						params.put("processmapname", name);
						// problemid comes from the constructor and may be null.
						params.put("problemid", problemid);
						NetWork.getInstance().addProcessMaps(params, new CallBackListener() {
							
							@Override
							public void onError(Object object, Throwable error) {
								mBaseActivity.hidenLoadingView();
								ToastUtil.show("增加失败,请重试", mContext);
								Log.i("test", ""+error);
							}
							
							@Override
							public void onComplete(Object object,String methodName) {
								mBaseActivity.hidenLoadingView();
								JSONObject jo=(JSONObject) object;
								try {
									String result=jo.getString("result");
									String resultMess=jo.getString("resultMess");
									ToastUtil.show(resultMess, mContext);
									if(result.equals("success")){
										// A successful add reloads the maps from the server
										// instead of inserting the new row locally.
										loadData();
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
								Log.i("test", ""+object);
							}
						});
					}
				}
			});
			builder.show();
		}
		
		
	}
	
}
