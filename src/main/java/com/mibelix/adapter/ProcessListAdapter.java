/*
 * Binds Process rows into the item_carding layout: map name on top, creation time below, with the
 * result button hidden once per inflated view. Views are recycled and both texts are reset on
 * every bind.
 */
package com.mibelix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fortysevendeg.swipelistview.SwipeListView;
import com.mibelix.model.Process;
import com.mibelix.problem.R;

import java.util.List;

/**
 * Adapter for process map templates in a plain list: name and creation time; the screen handles
 * the item clicks.
 */
public class ProcessListAdapter extends BaseAdapter {
	private List<Process> datas;
	private LayoutInflater mLayoutInflater;

	public ProcessListAdapter(Context context, List<Process> areas, SwipeListView listView) {
		this.datas = areas;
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
			convertView = mLayoutInflater.inflate(R.layout.item_carding, null);
			// Hidden only at inflate; a recycled view stays GONE because nothing here shows it
			// again.
			convertView.findViewById(R.id.resultBtn).setVisibility(View.GONE);
		}
		// getCount reports 0 for a null list, so getView is never reached then.
		Process process = datas.get(position);
		((TextView) convertView.findViewById(R.id.nameTv)).setText(process.getProcessmapname());
		((TextView) convertView.findViewById(R.id.dateTv)).setText(process.getCreatetime());
		return convertView;
	}
}
