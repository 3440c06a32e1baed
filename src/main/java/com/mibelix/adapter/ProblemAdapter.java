/*
 * Feeds a ListView with Problem rows built from the item_carding layout, each showing the creation
 * time, the name and a state icon picked from the problem's state string. Rows are recycled
 * through a ViewHolder kept in the row's tag. The state button's tag is rewritten with the current
 * position on every bind, so its click listener, created once per inflated row, reads the matching
 * list entry. A click either toasts a no-permission message or opens ChangeTaskActivity with type
 * 0 and the problem serialized into the extras.
 */
package com.mibelix.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mibelix.model.Problem;
import com.mibelix.problem.R;
import com.mibelix.problem.activity.ChangeTaskActivity;
import com.mibelix.util.ToastUtil;

import java.util.List;

public class ProblemAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater mLayoutInflater;
	/**
	 * Raw list whose elements are cast to Problem both in getView and in the click handler, so any
	 * other element type throws ClassCastException.
	 */
	private List areas;
	private boolean showState;
	/**
	 * When false, the state button only shows a no-permission toast.
	 */
	private boolean clickEnable;
	public ProblemAdapter(Context context, List areas,boolean isShow,boolean click) {
		super();
		this.mContext = context;
		this.areas = areas;
		this.mLayoutInflater = LayoutInflater.from(this.mContext);
		this.showState=isShow;
		this.clickEnable=click;
	}

	public int getCount() {
		// A null list yields zero rows instead of throwing.
		return areas == null ? 0 : areas.size();
	}

	public Object getItem(int position) {
		return areas.get(position);
	}

	public long getItemId(int position) {
		return 0;
	}

	@SuppressLint("NewApi")
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mLayoutInflater.inflate(R.layout.item_carding, null);
			viewHolder.nameTv = (TextView) convertView
					.findViewById(R.id.nameTv);
			viewHolder.dataTv = (TextView) convertView
					.findViewById(R.id.dateTv);
			viewHolder.stateBtn = (ImageView) convertView
					.findViewById(R.id.resultBtn);
			viewHolder.stateBtn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (!clickEnable) {
						ToastUtil.show("没有权限",mContext);
						return;
					}
					// Reads the position written during the latest bind; a row recycled from
					// position 3 to position 12 therefore opens entry 12.
					int index=(Integer) v.getTag();
					Problem problem=(Problem) areas.get(index);
					Intent intent=new Intent(mContext,ChangeTaskActivity.class);
					Bundle bundle=new Bundle();
					bundle.putInt("type", 0);
					bundle.putSerializable("problem", problem);
					intent.putExtras(bundle);
					mContext.startActivity(intent);
				}
			});
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// recycled rows must point at the current position
		viewHolder.stateBtn.setTag(position);
		// Only the visible case is set here; otherwise the button keeps whatever visibility it
		// already has.
		if (showState==true) {
			viewHolder.stateBtn.setVisibility(View.VISIBLE);
		}
		Problem problem = (Problem) areas.get(position);
		viewHolder.dataTv.setText(problem.getCreatetime());
		viewHolder.nameTv.setText(problem.getProblemname());
		// States 0, 4, 5, 6 and 7 each choose an icon; any other state leaves the button
		// background as it was.
		if (problem.getState().equals("0")) {
			viewHolder.stateBtn.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.result_btn_unbegin));
		}else if (problem.getState().equals("4")) {
			viewHolder.stateBtn.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.result_btn_readying));
		}else if (problem.getState().equals("5")) {
			viewHolder.stateBtn.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.result_btn_inprogress));
		}else if (problem.getState().equals("6")) {
			viewHolder.stateBtn.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.result_btn_havaproblem));
		}else if (problem.getState().equals("7")) {
			viewHolder.stateBtn.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.result_btn_finish));
		}
		
		// Found on every bind because the list icon is not cached in the ViewHolder.
		ImageView listIcon=(ImageView) convertView.findViewById(R.id.list_icon);
		listIcon.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.run_icon));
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

	/**
	 * Only replaces the reference; the list refreshes once notifyDataSetChanged is called on this
	 * adapter.
	 */
	public void setAreas(List areas) {
		this.areas = areas;
	}
	
	

}
