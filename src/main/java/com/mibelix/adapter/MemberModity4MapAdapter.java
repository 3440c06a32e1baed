package com.mibelix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.fortysevendeg.swipelistview.SwipeListView;

import com.mibelix.network.CallBackListener;
import com.mibelix.network.NetWork;
import com.mibelix.problem.R;
import com.mibelix.util.ToastUtil;
import com.loopj.android.http.RequestParams;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Adapter for the users of a process map (maps of login_id, mobilephone, role_type, user_id)
 * in a SwipeListView, with a swipe-revealed delete button that removes the user.
 */
public class MemberModity4MapAdapter extends BaseAdapter implements View.OnClickListener {
	private Context mContext;
	private LayoutInflater mLayoutInflater;
	private List<HashMap<String, String>> datas;
	private SwipeListView mListView;

	public MemberModity4MapAdapter(Context context, List<HashMap<String, String>> areas, SwipeListView listView, boolean isShow) {
		this.mContext = context;
		this.datas = areas;
		this.mListView = listView;
		this.mLayoutInflater = LayoutInflater.from(context);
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
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(R.layout.item_carding_swipe, null);
			convertView.findViewById(R.id.resultBtn).setVisibility(View.GONE);
			convertView.findViewById(R.id.deleteBtn).setOnClickListener(this);
		}
		HashMap<String, String> user = datas.get(position);
		((TextView) convertView.findViewById(R.id.nameTv)).setText(user.get("login_id"));
		((TextView) convertView.findViewById(R.id.dateTv)).setText(user.get("mobilephone"));
		((Button) convertView.findViewById(R.id.deleteBtn)).setTag(position);
		return convertView;
	}

	@Override
	public void onClick(View v) {
		final int index = (Integer) v.getTag();
		RequestParams params = new RequestParams();
		params.put("userid", datas.get(index).get("user_id"));
		NetWork.getInstance().deleteUser(params, new CallBackListener() {

			@Override
			public void onError(Object object, Throwable error) {
			}

			@Override
			public void onComplete(Object object, String methodName) {
				JSONObject jo = (JSONObject) object;
				try {
					ToastUtil.show(jo.getString("resultMess"), mContext);
					mListView.closeAnimate(index);
					if (jo.getString("result").equals("success")) {
						mListView.dismiss(index);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
}
