/*
 * Shows one plain text line per string in datas, using the platform's simple_list_item_1 row,
 * whose root is a TextView, so the cast in getView holds.
 */
package com.mibelix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;

/**
 * Adapter for the people to invite, one line of text each; setAreas keeps the users the lines
 * were made from.
 */
public class InviteAdapter extends BaseAdapter {
	private List<String> datas;
	/**
	 * Only stored for the screen; getCount and getView read datas alone, and nothing here keeps
	 * the two lists the same length.
	 */
	private List<HashMap<String, String>> areas;
	private LayoutInflater mLayoutInflater;

	public InviteAdapter(Context context, List<String> person) {
		this.datas = person;
		this.mLayoutInflater = LayoutInflater.from(context);
	}

	public void setAreas(List<HashMap<String, String>> areas) {
		this.areas = areas;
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
			convertView = mLayoutInflater.inflate(android.R.layout.simple_list_item_1, null);
		}
		((TextView) convertView).setText(datas.get(position));
		return convertView;
	}
}
