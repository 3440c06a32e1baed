/*
 * Adapts one backing list to a list view and uses the position as the row id. The three list
 * fields name one shared list, so a change through any of them changes the rows. Every replacing
 * setter goes through setData, which swaps the contents in place and then notifies the view.
 */
package com.mibelix.problem.adapter;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the plain list adapters: holds the context and one list of rows (read by subclasses as
 * items, list or dataList) and refreshes the view when the rows change.
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {
	protected Context context;
	protected List<T> items;
	protected List<T> list;
	protected List<T> dataList;

	public BaseListAdapter(Context context, List<T> items) {
		this.context = context;
		this.items = items != null ? items : new ArrayList<T>();
		// These are aliases, not copies. The list object stays the same for the adapter's whole
		// life, because setData changes only its contents.
		this.list = this.items;
		this.dataList = this.items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public T getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/** Replaces the rows. */
	public void setData(List<T> data) {
		// The input is copied first. Without the copy, passing the adapter's own list, or a list
		// aliasing it, would be emptied by the clear below before it is read.
		List<T> rows = data != null ? new ArrayList<T>(data) : null;
		items.clear();
		if (rows != null) {
			items.addAll(rows);
		}
		notifyDataSetChanged();
	}

	public void setItems(List<T> data) {
		setData(data);
	}

	public void setEmployees(List<T> data) {
		setData(data);
	}

	public void addData(List<T> data) {
		items.addAll(data);
		notifyDataSetChanged();
	}

	public void clearData() {
		setData(null);
	}

	public void clear() {
		setData(null);
	}
}
