/*
 * Lists GroupBean rows showing the group name and its creation time formatted as "MM-dd HH:mm".
 * The constructor keeps the caller's list object itself, so setGroups clears and refills that same
 * list, and the caller sees the change.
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
import com.mibelix.problem.net.bean.response.GroupBean;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public final class GroupAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	/**
	 * Month-day and 24-hour time without a year; this constructor uses the default locale and time
	 * zone.
	 */
	private SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd HH:mm");
	private List<GroupBean> groups = new ArrayList<GroupBean>();
	@SuppressWarnings("unused")
	private Context context;
	
	public GroupAdapter(Context context, List<GroupBean> groups) {
		// The given list replaces the initial empty one and is shared with the caller, not copied.
		this.groups = groups;
		this.inflater = LayoutInflater.from(context);
		this.context = context;
	}
	
	/**
	 * gs is copied before the clear, so passing this same list keeps its rows.
	 */
	public void setGroups(List<GroupBean> gs) {
		List<GroupBean> rows = new ArrayList<GroupBean>(gs);
		this.groups.clear();
		this.groups.addAll(rows);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return this.groups.size();
	}

	@Override
	public Object getItem(int position) {
		return this.groups.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		GroupBean group = this.groups.get(position);
		if (convertView == null) {
			convertView = this.inflater.inflate(R.layout.message_item, null);
			viewHolder = new ViewHolder();
			viewHolder.nameView = (TextView) convertView
					.findViewById(R.id.name);
			viewHolder.imageView = (ImageView) convertView
					.findViewById(R.id.image_view);
			viewHolder.timeView = (TextView) convertView
					.findViewById(R.id.time);
			convertView.setTag(viewHolder);
		} else {
			// Recycled rows reuse the holder stored at inflation.
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.nameView.setText(group.getGroup_name());
		
		// create_time is parsed as a long and passed to Date(long), so it is read as milliseconds
		// since the epoch; a non-numeric string makes Long.valueOf throw NumberFormatException.
		long t = Long.valueOf(group.getCreate_time());
		viewHolder.timeView.setText(dateFormat.format(new Date(t)));
		return convertView;
	}

	static final class ViewHolder {
		public TextView nameView;
		public ImageView imageView;
		public TextView timeView;
	}

}
