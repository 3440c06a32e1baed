/*
 * Supplies item_result rows that display no list data; every row's state button shares this
 * adapter as its click listener, which opens ChangeTaskActivity without extras.
 */
package com.mibelix.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mibelix.problem.R;
import com.mibelix.problem.activity.ChangeTaskActivity;

import java.util.List;

public class ResultAdapter extends BaseAdapter implements View.OnClickListener {
	private Context mContext;
	private LayoutInflater mLayoutInflater;
	/**
	 * Only getItem and getAreas read this list; getView never does.
	 */
	private List areas;

	public ResultAdapter(Context context, List areas) {
		super();
		this.mContext = context;
		this.areas = areas;
		this.mLayoutInflater = LayoutInflater.from(this.mContext);
	}

	public int getCount() {
		return 100;
	}

	public Object getItem(int position) {
		return areas.get(position);
	}

	public long getItemId(int position) {
		return 0;
	}

	/**
	 * Recycled rows are returned untouched, since nothing in the row depends on the position.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mLayoutInflater.inflate(R.layout.item_result, null);
			viewHolder.nameTv = (TextView) convertView
					.findViewById(R.id.nameTv);
			viewHolder.stateBtn = (ImageView) convertView
					.findViewById(R.id.resultBtn);
			viewHolder.stateBtn.setTag(position);
			// One listener instance, this adapter, serves every row.
			viewHolder.stateBtn.setOnClickListener(this);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		return convertView;
	}

	static class ViewHolder {
		TextView nameTv;
		TextView dataTv;
		ImageView stateBtn;
		
	}

	public List getAreas() {
		return areas;
	}

	public void setAreas(List areas) {
		this.areas = areas;
	}

	/**
	 * The clicked view is ignored, so every row opens the same screen with no data.
	 */
	public void onClick(View v) {
		mContext.startActivity(new Intent(mContext, ChangeTaskActivity.class));
	}
}
