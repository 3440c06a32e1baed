/*
 * Lists alert settings by name and marks at most one row as selected with a distinct image.
 * setSelectedIndex stores the chosen position and redraws; -1 or any index outside the list marks
 * no row.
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
import com.mibelix.problem.bean.NoteAlertSettigBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息提醒列表adapter
 */
public final class ReplayAlertAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	@SuppressWarnings("unused")
	private Context context;
	private List<NoteAlertSettigBean> settings = new ArrayList<NoteAlertSettigBean>();
	/**
	 * -1 matches no position, so no row starts selected.
	 */
	private int selectedIndex = -1 ;

	public ReplayAlertAdapter(Context context, List<NoteAlertSettigBean> settings) {
		this.settings = settings;
		this.inflater = LayoutInflater.from(context);
		this.context = context;
	}
	
	/**
	 * notifyDataSetChanged is called so every visible row rebinds and the old mark is cleared.
	 */
	public void setSelectedIndex(int index) {
		this.selectedIndex = index;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return this.settings.size();
	}

	@Override
	public Object getItem(int position) {
		return this.settings.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		NoteAlertSettigBean setting = this.settings.get(position);
		if (convertView == null) {
			convertView = this.inflater.inflate(R.layout.replayalert_setting_item, null);
			viewHolder = new ViewHolder();
			viewHolder.nameView = (TextView) convertView
					.findViewById(R.id.name);
			viewHolder.imageView = (ImageView) convertView
					.findViewById(R.id.image);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.nameView.setText(setting.getName());
		// Both images are set explicitly because a recycled row may still show the previous mark.
		if (position == this.selectedIndex) {
			viewHolder.imageView.setImageResource(R.drawable.message_selected);
		} else {
			viewHolder.imageView.setImageResource(R.drawable.message_select_normal);
		}
		return convertView;
	}

	public static final class ViewHolder {
		public TextView nameView;
		public ImageView imageView;
	}

}
