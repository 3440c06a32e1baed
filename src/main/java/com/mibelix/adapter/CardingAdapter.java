/*
 * Lists Problem rows with a name and creation time, reusing row views through a ViewHolder kept as
 * the view's tag. At each bind the row position is stored on both buttons, so the shared click
 * handlers find the Problem through that tag rather than through the view. The delete path posts
 * the problem id through NetWork, toasts the reply's message, closes the swipe, and removes the
 * row from the list view only when the result is "success".
 */
package com.mibelix.adapter;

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
import com.mibelix.model.Problem;
import com.mibelix.network.CallBackListener;
import com.mibelix.network.NetWork;
import com.mibelix.problem.R;
import com.mibelix.problem.activity.ChangeTaskActivity;
import com.mibelix.util.ToastUtil;
import com.loopj.android.http.RequestParams;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Adapter for Problem rows in a SwipeListView; each row has a state button (type 0) and a
 * swipe-revealed delete button. The list and the list view may be null.
 */
public class CardingAdapter extends BaseAdapter implements View.OnClickListener {
	private Context mContext;
	private LayoutInflater mLayoutInflater;

	private List<Problem> datas;
	private SwipeListView mListView;
	/**
	 * When false, every row's state button is GONE and takes no space; the flag is applied on each
	 * bind.
	 */
	private boolean showState;

	public CardingAdapter(Context context, List<Problem> areas, SwipeListView listView, boolean isShow) {
		super();
		this.mContext = context;
		this.datas = areas;
		this.mListView = listView;
		this.mLayoutInflater = LayoutInflater.from(this.mContext);
		this.showState = isShow;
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

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mLayoutInflater.inflate(R.layout.item_carding_swipe, null);
			viewHolder.nameTv = (TextView) convertView.findViewById(R.id.nameTv);
			viewHolder.dateTv = (TextView) convertView.findViewById(R.id.dateTv);
			viewHolder.deleteBtn = (Button) convertView.findViewById(R.id.deleteBtn);
			// This adapter is the one listener for every delete button; rows are told apart only
			// by the position tag set below.
			viewHolder.deleteBtn.setOnClickListener(this);
			viewHolder.stateBtn = (ImageView) convertView.findViewById(R.id.resultBtn);
			viewHolder.stateBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The tag holds the position from the latest bind, so a recycled view opens
					// the Problem it now shows.
					int index = (Integer) v.getTag();
					Intent intent = new Intent(mContext, ChangeTaskActivity.class);
					Bundle bundle = new Bundle();
					bundle.putInt("type", 0);
					bundle.putSerializable("problem", datas.get(index));
					intent.putExtras(bundle);
					mContext.startActivity(intent);
				}
			});
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Set on every bind, not only on inflate, because a recycled view may have shown another
		// row; e.g. a view first bound at 3 and reused at 10 must report 10.
		viewHolder.deleteBtn.setTag(position);
		viewHolder.stateBtn.setTag(position);
		viewHolder.stateBtn.setVisibility(showState ? View.VISIBLE : View.GONE);
		Problem problem = datas.get(position);
		viewHolder.nameTv.setText(problem.getProblemname());
		viewHolder.dateTv.setText(problem.getCreatetime());
		return convertView;
	}

	static class ViewHolder {
		TextView nameTv;
		TextView dateTv;
		Button deleteBtn;
		ImageView stateBtn;
	}

	@Override
	public void onClick(View v) {
		// Captured as final so the network callback closes and dismisses the row that was tapped.
		final int index = (Integer) v.getTag();
		RequestParams params = new RequestParams();
		params.put("problemid", datas.get(index).getProblemid());
		NetWork.getInstance().deleteProblem(params, new CallBackListener() {

			@Override
			public void onError(Object object, Throwable error) {
				Log.i("test", "" + error);
			}

			@Override
			public void onComplete(Object object, String methodName) {
				JSONObject jo = (JSONObject) object;
				try {
					String result = jo.getString("result");
					ToastUtil.show(jo.getString("resultMess"), mContext);
					// Without a list view only the toast is shown; the data list itself is never
					// changed here either way.
					if (mListView != null) {
						// Closed whatever the result, so a failed delete slides the row back into
						// place.
						mListView.closeAnimate(index);
						if (result.equals("success")) {
							mListView.dismiss(index);
						}
					}
				} catch (JSONException e) {
					// A reply missing result or resultMess lands here, and then nothing is closed
					// or dismissed.
					e.printStackTrace();
				}
			}
		});
	}
}
