/*
 * Lists message types, each row showing the type name, an icon from a drawable resource id and an
 * unread count. The count view is hidden when the count is 0.
 */
package com.mibelix.problem.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mibelix.problem.R;
import com.mibelix.problem.bean.Msg_type_lsit;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public final class MsgTypeAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd HH:mm");
	@SuppressWarnings("unused")
	private Context context;
	/**
	 * Replaced by the constructor's list, which stays shared with the caller.
	 */
	private List<Msg_type_lsit> msgTypes = new ArrayList<Msg_type_lsit>();

	public MsgTypeAdapter(Context context, List<Msg_type_lsit> types) {
		this.msgTypes = types;
		this.inflater = LayoutInflater.from(context);
		this.context = context;
	}

	@Override
	public int getCount() {
		return this.msgTypes.size();
	}

	@Override
	public Object getItem(int position) {
		return this.msgTypes.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		Msg_type_lsit sms = this.msgTypes.get(position);
		if (convertView == null) {
			convertView = this.inflater
					.inflate(R.layout.msg_type_item, null);
			viewHolder = new ViewHolder();
			viewHolder.nameView = (TextView) convertView.findViewById(R.id.name);
			viewHolder.iconView = (ImageView) convertView.findViewById(R.id.icon);
			viewHolder.countView = (TextView) convertView.findViewById(R.id.count);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.nameView.setText(sms.getMsg_type());
		// A count of 0 hides the badge; other counts are turned into a string with "" + so setText
		// does not read the int as a string resource id.
		if (sms.getMsg_count() == 0) {
			viewHolder.countView.setVisibility(View.GONE);
		} else {
			viewHolder.countView.setText("" + sms.getMsg_count());
			viewHolder.countView.setVisibility(View.VISIBLE);
		}
		// getMsg_icon must be a drawable resource id.
		viewHolder.iconView.setImageResource(sms.getMsg_icon());
		return convertView;
	}

	static final class ViewHolder {
		public TextView nameView;
		public ImageView iconView;
		public TextView countView;
	}

}
