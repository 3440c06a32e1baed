/*
 * Renders departments as rows with a name, a check mark for selected entries, and a check area.
 * The items and context come from BaseListAdapter. Row 0 is styled apart from every other row.
 */
package com.mibelix.problem.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mibelix.problem.R;
import com.mibelix.problem.bean.DepartMent;

import java.util.List;

/**
 * 部门适配器
 */
public final class DepartmentAdapter extends BaseListAdapter<DepartMent> {
	public DepartmentAdapter(Context context, List<DepartMent> items) {
		super(context, items);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		DepartmentViewHolder holder = null;
		if (convertView == null) {
			// The row is inflated without a parent, so the inflater does not apply the root
			// layout's own layout params.
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_department, null);
			holder = new DepartmentViewHolder();
			holder.managerText = (TextView) convertView.findViewById(R.id.tv_manager);
			holder.checkIcon = (ImageView) convertView.findViewById(R.id.iv_check);
			holder.checkLayout = (RelativeLayout) convertView.findViewById(R.id.rl_check);
			convertView.setTag(holder);
		} else {
			holder = (DepartmentViewHolder) convertView.getTag();
		}

		DepartMent department = items.get(position);
		// Both branches set the visibility, so a recycled row never keeps the check mark of the
		// item it showed before.
		if(department.isSelected()){
			holder.checkIcon.setVisibility(View.VISIBLE);
		} else {
			holder.checkIcon.setVisibility(View.GONE);
		}

		// Row 0 keeps its space but hides the check area and greys its text. Every other row
		// restores both, because rows are recycled across positions.
		if(position==0){
			holder.checkLayout.setVisibility(View.INVISIBLE);
			holder.managerText.setTextColor(context.getResources().getColor(R.color.gray_2));
		}else {
			holder.checkLayout.setVisibility(View.VISIBLE);
			holder.managerText.setTextColor(Color.BLACK);
		}
		holder.managerText.setText(department.getName());
		return convertView;
	}

	private final class DepartmentViewHolder {
		private TextView managerText;
		private ImageView checkIcon;
		private RelativeLayout checkLayout;
	}
}
