/*
 * Binds user rows into the shared swipe row layout with its result button hidden, showing a login
 * id and phone read through overridable accessors. Each bind stores the row position on the delete
 * button; a tap posts that row's user id through NetWork.deleteUser. The reply's message is
 * toasted, the swipe closes, and on "success" the row is dismissed from the list view. Subclasses
 * change only how a row is read, not the layout or the delete flow.
 */
package com.mibelix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.fortysevendeg.swipelistview.SwipeListView;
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
 * Adapter for the company's users in a SwipeListView: login id and mobile phone, and a
 * swipe-revealed delete button that removes the user.
 */
public class MemberModityAdapter extends BaseAdapter implements View.OnClickListener {
	private Context mContext;
	private LayoutInflater mLayoutInflater;
	/**
	 * Typed loosely so one adapter serves User rows here and other row types in subclasses; only
	 * loginId, phone and userId look inside a row.
	 */
	private List<?> datas;
	private SwipeListView mListView;

	public MemberModityAdapter(Context context, List<User> areas, SwipeListView listView, boolean isShow) {
		// Nothing is cast when the adapter is built; a row that is not a User fails only when it
		// is first read.
		this(context, listView, areas);
	}

	/** For rows of another form: a subclass reads them through loginId, phone and userId. */
	protected MemberModityAdapter(Context context, SwipeListView listView, List<?> areas) {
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

	/**
	 * Inflates only when no view is recycled; the name, phone and delete-button position tag are
	 * rewritten on every call so a reused view never shows or deletes another row.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(R.layout.item_carding_swipe, null);
			// Done once per inflate: the hidden result button and the listener stay with the view
			// when it is recycled.
			convertView.findViewById(R.id.resultBtn).setVisibility(View.GONE);
			convertView.findViewById(R.id.deleteBtn).setOnClickListener(this);
		}
		((TextView) convertView.findViewById(R.id.nameTv)).setText(loginId(datas.get(position)));
		((TextView) convertView.findViewById(R.id.dateTv)).setText(phone(datas.get(position)));
		((Button) convertView.findViewById(R.id.deleteBtn)).setTag(position);
		return convertView;
	}

	@Override
	public void onClick(View v) {
		// The position saved at the latest bind picks the row whose user id is sent.
		final int index = (Integer) v.getTag();
		RequestParams params = new RequestParams();
		params.put("userid", userId(datas.get(index)));
		NetWork.getInstance().deleteUser(params, new CallBackListener() {

			@Override
			public void onError(Object object, Throwable error) {
			}

			@Override
			public void onComplete(Object object, String methodName) {
				JSONObject jo = (JSONObject) object;
				try {
					ToastUtil.show(jo.getString("resultMess"), mContext);
					// Closed before the result is checked, so a failed delete still shows its
					// message and slides the row shut.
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

	/**
	 * The default readers cast to User; a subclass for other rows overrides all three together.
	 */
	protected String loginId(Object row) {
		return ((User) row).getLoginid();
	}

	protected String phone(Object row) {
		return ((User) row).getMobilephone();
	}

	protected String userId(Object row) {
		return ((User) row).getUserid();
	}
}
