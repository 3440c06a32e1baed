/*
 * Supplies rows for a list of company beans. The count, items and ids come straight from the list
 * passed to the constructor. Each row view is inflated once and then reused through a holder
 * stored in its tag. Ids are row positions, so they shift whenever the list changes.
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
import com.mibelix.problem.bean.CompanyBean;

import java.util.ArrayList;
import java.util.List;

public final class CompanyListAdapter extends BaseAdapter {
	/**
	 * The constructor replaces this with the caller's own list, so later changes to that list show
	 * up here without copying.
	 */
	private List<CompanyBean> companies = new ArrayList<CompanyBean>();
	private LayoutInflater inflater;
	private Context context;

	public CompanyListAdapter(Context context, List<CompanyBean> companies) {
		super();
		this.companies = companies;
		this.inflater = LayoutInflater.from(context);
		this.context = context;
	}

	@Override
	public int getCount() {
		return companies.size();
	}

	@Override
	public Object getItem(int position) {
		return companies.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final CompanyBean company = (CompanyBean) this.companies.get(position);
		CompanyViewHolder holder = null;
		// A row is inflated only when no recycled view is offered; the holder keeps the lookups so
		// reused rows skip findViewById.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.talk_person_item, null);

			holder = new CompanyViewHolder();
			holder.nameText = (TextView) convertView.findViewById(R.id.name);
			holder.image = (ImageView) convertView.findViewById(R.id.image);
			convertView.setTag(holder);
		} else {
			holder = (CompanyViewHolder) convertView.getTag();
		}

		return convertView;
	}

	static final class CompanyViewHolder {
		public TextView nameText;
		public ImageView image;
	}

}
