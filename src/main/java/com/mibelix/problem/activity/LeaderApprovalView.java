/*
 * Embedded in a host BaseActivity, this view lists the process maps that the logged-in user leads.
 * Tapping one that is not yet approved opens ApprovalProcessActivity. The constructor inflates the
 * layout, installs an empty adapter and starts the request at once, so GlobalModel must already
 * hold a user. The loaded list is kept in `processs`, and the item click indexes into it by
 * position, which matches the order given to the adapter. The host activity supplies the loading
 * indicator and starts the next screen.
 */
package com.mibelix.problem.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.mibelix.adapter.ProcessMapAdapter;
import com.mibelix.model.GlobalModel;
import com.mibelix.model.Problem;
import com.mibelix.model.Process;
import com.mibelix.model.Task;
import com.mibelix.model.User;
import com.mibelix.network.CallBackListener;
import com.mibelix.network.NetWork;
import com.mibelix.problem.R;
import com.mibelix.util.ToastUtil;
import com.loopj.android.http.RequestParams;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 领导审批界面
 * 
 */
public class LeaderApprovalView extends FrameLayout implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	private String problemid;
	/**
	 * Null until the first successful response. onItemClick reads it by position and relies on it
	 * being set whenever the list has rows.
	 */
	private List<Process> processs;
	private int type = 1;
	private List<Problem> problems;
	private Context mContext;
	/**
	 * Used for showing and hiding the loading view and for starting activities, since this class
	 * is a view and not an activity.
	 */
	private BaseActivity mBaseActivity;
	public View mView;

	private Handler mHandler;
	public Problem mCurrentProblem;
	public Process mCurrentProcess;
	public String mProblemID;

	private Button mProcessBtn;
	private Button mSavaBtn;
	private ImageView mAddBtn, mBackBtn;
	private RelativeLayout nickBtn;
	private List<Task> mCurrentTasks;
	private EditText contentEt;
	private int mType;

	private ListView mListView;
	private ProcessMapAdapter mAdapter;

	public LeaderApprovalView(Context context, BaseActivity instance) {
		super(context);
		mContext = context;
		mBaseActivity = instance;
		mView = LayoutInflater.from(context).inflate(
				R.layout.view_selectapproval, null);
		addView(mView);

		mListView = (ListView) findViewById(R.id.listview);
		mListView.setOnItemClickListener(this);
		// Starts with a null list so the view can be attached before data arrives. It is replaced
		// wholesale in loadRunData.
		mAdapter = new ProcessMapAdapter(mContext, null, true, false, false,
				false, false);
		mListView.setAdapter(mAdapter);

		// The request is sent from the constructor, so data is fetched once per instance. Nothing
		// here reloads it later.
		loadRunData();
	}

	/**
	 * 获取审批流程
	 */
	private void loadRunData() {
		mBaseActivity.showLoingView();
		RequestParams params = new RequestParams();
		// getUser() must be non-null at construction time, otherwise this line throws before any
		// request is made.
		params.put("userid", GlobalModel.getInstance().getUser().getUserid());
		NetWork.getInstance().queryProcessMapByLeaderUID(params,
				new CallBackListener() {

					@Override
					public void onError(Object object, Throwable error) {
						mBaseActivity.hidenLoadingView();
						ToastUtil.show("查询失败,请重试", mContext);
						Log.i("test", "" + error);
					}

					@Override
					public void onComplete(Object object, String methodName) {
						mBaseActivity.hidenLoadingView();
						JSONObject jo = (JSONObject) object;
						try {
							String result = jo.getString("result");
							String resultMess = jo.getString("resultMess");
							// On any result other than "success" the empty adapter stays in place
							// and nothing is shown to the user.
							if (result.equals("success")) {
								processs = Process.getModelsByJson(jo,
										"processmaps");
								// A new adapter is built over the fresh list instead of updating
								// the old one, which keeps `processs` and the adapter rows in the
								// same order for onItemClick.
								mAdapter = new ProcessMapAdapter(mContext,
										processs, true, false, false, false,
										false);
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
	public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long arg3) {
		Process process = processs.get(pos);
		// A state of "2" means already approved, so only a toast is shown. Any other state,
		// including other codes, opens the approval screen with the process as a serializable
		// extra.
		if (process.getState().equals("2")) {// 审批通过
			ToastUtil.show("该流程已通过审批", mContext);
		} else {
			Intent intent = new Intent(mContext, ApprovalProcessActivity.class);
			Bundle b = new Bundle();
			b.putSerializable("process", process);
			intent.putExtras(b);
			mBaseActivity.startActivity(intent);
		}
	}

	@Override
	public void onClick(View view) {
		if (view == mSavaBtn) {
			User user = GlobalModel.getInstance().getUser();
			if (user != null) {
				save();
			}
		}
	}

	/**
	 * 反馈
	 */
	private void save() {
		User user = GlobalModel.getInstance().getUser();
		mBaseActivity.showLoingView();
		RequestParams params = new RequestParams();
		params.put("userid", user.getUserid());
		params.put("feedcontent", contentEt.getText().toString());
		NetWork.getInstance().addFeedback(params, new CallBackListener() {

			@Override
			public void onError(Object object, Throwable error) {
				mBaseActivity.hidenLoadingView();
				ToastUtil.show("发送失败,请重试", mContext);
				Log.i("test", "" + error);
			}

			@Override
			public void onComplete(Object object, String methodName) {
				mBaseActivity.hidenLoadingView();
				JSONObject jo = (JSONObject) object;
				try {
					String result = jo.getString("result");
					String resultMess = jo.getString("resultMess");
					ToastUtil.show(resultMess, mContext);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				Log.i("test", "" + object);
			}
		});
	}
}
