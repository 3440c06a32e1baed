/*
 * Shows Task entries in swipeable item_carding_swipe rows of a SwipeListView, each with a state
 * button and a delete button. The state button opens ChangeTaskActivity with type 2 and the task,
 * unless clicking is disabled. The delete button goes to this adapter's onClick, which sends a
 * delete request and, on success, animates the row closed and dismisses it from the list view.
 * Both buttons carry the current position in their tag, rewritten on every bind.
 */
package com.mibelix.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.fortysevendeg.swipelistview.SwipeListView;
import com.mibelix.model.Task;
import com.mibelix.network.CallBackListener;
import com.mibelix.network.NetWork;
import com.mibelix.problem.R;
import com.mibelix.problem.activity.ChangeTaskActivity;
import com.mibelix.util.ToastUtil;
import com.loopj.android.http.RequestParams;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class TaskAdapter extends BaseAdapter implements View.OnClickListener {
	private Context mContext;
	private LayoutInflater mLayoutInflater;

	private List<Task> datas;
	/**
	 * Kept so the delete callback can animate the swiped row closed and dismiss it.
	 */
	private SwipeListView mListView;
	private boolean showState;
	private boolean clickEnable;
	public TaskAdapter(Context context, List<Task> areas,SwipeListView listView,boolean isShow,boolean click) {
		super();
		this.mContext = context;
		this.datas = areas;
		this.mListView=listView;
		this.mLayoutInflater = LayoutInflater.from(this.mContext);
		this.showState=isShow;
		this.clickEnable=click;
	}

	public int getCount() {
		return datas == null ? 0 : datas.size();
	}

	public Object getItem(int position) {
		return datas.get(position);
	}

	public long getItemId(int position) {
		return 0;
	}

	@SuppressLint("NewApi")
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mLayoutInflater.inflate(R.layout.item_carding_swipe, null);
			viewHolder.nameTv = (TextView) convertView
					.findViewById(R.id.nameTv);
			viewHolder.dateTv = (TextView) convertView
					.findViewById(R.id.dateTv);
			viewHolder.deleteBtn=(Button) convertView.findViewById(R.id.deleteBtn);
			// Every row's delete button shares this adapter as listener, so onClick relies on the
			// tag to know the row.
			viewHolder.deleteBtn.setOnClickListener(this);
			viewHolder.stateBtn = (ImageView) convertView
					.findViewById(R.id.resultBtn);
			viewHolder.stateBtn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (!clickEnable) {
						ToastUtil.show("没有权限",mContext);
						return;
					}
					int index=(Integer) v.getTag();
					Task task=(Task) datas.get(index);
					Intent intent=new Intent(mContext,ChangeTaskActivity.class);
					Bundle bundle=new Bundle();
					bundle.putInt("type", 2);
					bundle.putSerializable("task", task);
					intent.putExtras(bundle);
					mContext.startActivity(intent);
				}
			});
			
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// recycled rows must point at the current position
		viewHolder.deleteBtn.setTag(position);
		viewHolder.stateBtn.setTag(position);
		Task task = datas.get(position);
		
		viewHolder.nameTv.setText(task.getTaskname());
		viewHolder.dateTv.setText(task.getCreatetime());
		// Task states use codes 0 to 4, unlike the problem and process adapters; any other code
		// leaves the background unchanged.
		if (showState==true) {
			viewHolder.stateBtn.setVisibility(View.VISIBLE);
			if (task.getState().equals("0")) {
				viewHolder.stateBtn.setBackground(mContext.getResources().getDrawable(R.drawable.result_btn_unbegin));
			}else if (task.getState().equals("1")) {
				viewHolder.stateBtn.setBackground(mContext.getResources().getDrawable(R.drawable.result_btn_readying));
			}else if (task.getState().equals("2")) {
				viewHolder.stateBtn.setBackground(mContext.getResources().getDrawable(R.drawable.result_btn_inprogress));
			}else if (task.getState().equals("3")) {
				viewHolder.stateBtn.setBackground(mContext.getResources().getDrawable(R.drawable.result_btn_havaproblem));
			}else if (task.getState().equals("4")) {
				viewHolder.stateBtn.setBackground(mContext.getResources().getDrawable(R.drawable.result_btn_finish));
			}
		}
		
		return convertView;
	}

	static class ViewHolder {
		TextView nameTv;
		TextView dateTv;
		Button deleteBtn;
		ImageView stateBtn;
		
	}
	public List<Task> getDatas() {
		return datas;
	}

	/**
	 * Replacing the list refreshes the view immediately.
	 */
	public void setDatas(List<Task> datas) {
		this.datas = datas;
		notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		// Declared final so the callback uses the position captured at click time, e.g. 2, even if
		// rows are rebound before the response arrives.
		final int index=(Integer) v.getTag();
		Task task=datas.get(index);
		RequestParams params=new RequestParams();
		// The task id is sent under the key problemid to deleteProblem.
		params.put("problemid",task.getTaskid());
		NetWork.getInstance().deleteProblem(params, new CallBackListener() {
			
			@Override
			public void onError(Object object, Throwable error) {
				// On a failed request the row is left swiped open and only the error is logged.
				Log.i("test",""+error);
			}
			
			@Override
			public void onComplete(Object object, String methodName) {
				JSONObject jo=(JSONObject) object;
				try {
					String result=jo.getString("result");
					String mess=jo.getString("resultMess");
					// The server message is toasted for success and failure alike.
					ToastUtil.show(mess, mContext);
					if (result.equals("success")) {
						// Success closes the swipe and then dismisses the row at that position;
						// failure only closes it.
						mListView.closeAnimate(index);
						mListView.dismiss(index);
					}else {
						mListView.closeAnimate(index);

					}
					
				} catch (JSONException e) {
					// A malformed response is only printed, and the row stays swiped open.
					e.printStackTrace();
				}
				Log.i("test",""+object);
			}
		});
		
	}

}
