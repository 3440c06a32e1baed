/*
 * Shows the current user's problems as a swipe list inside a FrameLayout that a host activity
 * embeds. The constructor inflates the layout, sets up swiping and loads the problems for the user
 * held in GlobalModel. Each successful load replaces the CardingAdapter. A row tap hands the
 * chosen Problem to the host through the Handler. The add button creates a problem by name and
 * reloads the list on success.
 */
package com.mibelix.problem.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.fortysevendeg.swipelistview.BaseSwipeListViewListener;
import com.fortysevendeg.swipelistview.SwipeListView;
import com.mibelix.adapter.CardingAdapter;
import com.mibelix.define.CommonDefine;
import com.mibelix.model.GlobalModel;
import com.mibelix.model.Problem;
import com.mibelix.model.Task;
import com.mibelix.model.User;
import com.mibelix.network.CallBackListener;
import com.mibelix.network.NetWork;
import com.mibelix.problem.R;
import com.mibelix.util.StringUtils;
import com.mibelix.util.ToastUtil;
import com.loopj.android.http.RequestParams;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DefineModuleView extends FrameLayout implements View.OnClickListener{
	private Context mContext;
	public View mView;
	public SwipeListView mSwipeListView;
	private CardingAdapter mCardingAdapter;
	private ImageView mAddBtn;
	/**
	 * Declared but never filled here; only problems backs the list.
	 */
	private List<com.mibelix.model.Process> processs;
	/**
	 * Backs the adapter and is indexed by row position; each successful load replaces the whole
	 * list.
	 */
	private List<Problem> problems;
	private List<Task> mCurrentTasks;
	/**
	 * Set to 0 in the constructor; onClickFrontView compares it with CommonDefine.CARDING and
	 * APPROVAL.
	 */
	private int mType;
	public String mProblemID;
	public Problem mCurrentProblem;
	public com.mibelix.model.Process mCurrentProcess;
	/**
	 * The host's handler, the only way a selected row leaves this view.
	 */
	private Handler mHandler;
	private BaseActivity mBaseActivity;
	
	
	/**
	 * The handler must be non-null before a row can be tapped, because clicks post to it.
	 */
	public DefineModuleView(Context context,BaseActivity instance,Handler handler) {
		super(context);
		mContext=context;
		mType=0;
		mHandler=handler;
		mBaseActivity=instance;
		
		// Inflated without a parent and then attached with addView, so the root's own layout
		// params are not applied.
		mView=LayoutInflater.from(context).inflate(R.layout.activity_carding, null);
		addView(mView);
		mSwipeListView=(SwipeListView) mView.findViewById(R.id.listview);
		mAddBtn=(ImageView) mView.findViewById(R.id.addBtn);
		mAddBtn.setOnClickListener(this);
		mSwipeListView.setSwipeListViewListener(new MySwipeListViewListener());
		reload();
		// Runs after reload so the swipe settings are set before the adapter arrives.
		loadDefineData();
	}
	
	/**
	 * Returns the inflated child, not this FrameLayout.
	 */
	public View getView(){
		return mView;
	}
	
	private void  reload(){
		mSwipeListView.setSwipeMode(3);
		mSwipeListView.setSwipeActionLeft(SwipeListView.SWIPE_ACTION_REVEAL);

		// Half the display width in pixels, e.g. 360 on a 720-pixel-wide screen.
		mSwipeListView.setOffsetLeft(getDeviceWidth() * 1 / 2);

		mSwipeListView.setAnimationTime(0l);

		mSwipeListView.setSwipeOpenOnLongPress(false);
	}
	
	/**
	 * Needs GlobalModel to hold the logged-in user already, since its id is read without a check.
	 */
	private void loadDefineData(){
		mBaseActivity.showLoingView();
		RequestParams params=new RequestParams();
		params.put("userid", GlobalModel.getInstance().getUser().getUserid());
		NetWork.getInstance().queryProblem(params, new CallBackListener() {
			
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
					// getString throws when resultMess is absent, which skips the update even when
					// result is "success".
					jo.getString("resultMess");
					if(result.equals("success")){
						problems=Problem.getModelsByJson(jo);
						// A fresh adapter on every success; a non-success result keeps the old
						// rows.
						mCardingAdapter=new CardingAdapter(mContext, problems, mSwipeListView,false);
						mSwipeListView.setAdapter(mCardingAdapter);
						mCardingAdapter.notifyDataSetChanged();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				Log.i("test", ""+object);
			}
		});
	}
	
	class MySwipeListViewListener extends BaseSwipeListViewListener{
		
		private void toChar(){
			
		}
		
		@Override
		public void onClickFrontView(int position) {
			super.onClickFrontView(position);
			// Both branches post MSG_SECOND_MODULE with the selected Problem. The receiver tells them
			// apart only by mType, not by the message. A type matching neither constant sends
			// nothing.
			if(mType==CommonDefine.CARDING){
				Message message=new Message();
				message.what=Messages.MSG_SECOND_MODULE;
				// message.obj carries the Problem object itself, taken by position from problems.
				message.obj=problems.get(position);
				mHandler.sendMessage(message);
			}else if(mType==CommonDefine.APPROVAL){
				Message message=new Message();
				message.what=Messages.MSG_SECOND_MODULE;
				message.obj=problems.get(position);
				mHandler.sendMessage(message);
			}
		}
		
		@Override
		public void onDismiss(int[] reverseSortedPositions) {
			// Positions come highest first, so each removal leaves the lower indexes valid; e.g.
			// [4, 1] removes 4, then 1.
			for(int position:reverseSortedPositions)
				problems.remove(position);
			mCardingAdapter.notifyDataSetChanged();
		}
	}
	
	@Override
	public void onClick(View view) {
		if(view==mAddBtn){
			final EditText inputServer = new EditText(mContext);
			AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
			builder.setTitle("请输入部门名称").setView(inputServer).setNegativeButton("取消", null);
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
						// Only the user id and the typed name are sent; the server's resultMess is
						// shown as a toast whatever the outcome.
						params.put("problemname", name);
						NetWork.getInstance().addProblem(params, new CallBackListener() {
							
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
										// The list is refetched from the server instead of having
										// the new problem inserted locally.
										loadDefineData();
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
	
	/**
	 * Raw pixels from the display metrics, not density-independent units.
	 */
	private int getDeviceWidth() {
        return getResources().getDisplayMetrics().widthPixels;
    }
}
