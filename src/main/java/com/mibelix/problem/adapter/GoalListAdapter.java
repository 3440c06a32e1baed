/*
 * Shows the goals of one period as rows with a period icon, title, time and save/delete buttons,
 * and reports button taps to an OnGoalActionListener. The period fixed at construction picks the
 * icon. The editable flag and the date filter given to updateData together decide whether the
 * buttons show. updateData and clear change the constructor's list in place and then refresh the
 * list.
 */
package com.mibelix.problem.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mibelix.problem.R;
import com.mibelix.problem.net.bean.response.GoalBean;
import com.mibelix.problem.utils.CommonUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public final class GoalListAdapter extends BaseAdapter {
	private List<GoalBean> goals = new ArrayList<GoalBean>();
	/**
	 * Must be non-null when rows are drawn, since getView calls equals on it; only "week", "month"
	 * and "year" choose an icon, and any other value leaves the icon unchanged.
	 */
	private String period = null;
	private String dateFilter = null;
	private LayoutInflater inflater;
	private Context context;
	private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
	private boolean editable = false;
	/**
	 * Public and set directly by callers; while it is null, taps on either button do nothing.
	 */
	public OnGoalActionListener listener;

	public GoalListAdapter(Context context, List<GoalBean> goals,
			String period, boolean editable) {
		super();
		this.editable = editable;
		this.goals = goals;
		this.period = period;
		this.inflater = LayoutInflater.from(context);
		this.context = context;
	}

	public void setEditable(boolean editable) {
		this.editable = editable;
	}

	/**
	 * Clears and refills the constructor's list rather than replacing it, so the caller's list
	 * changes too; if array is that same list, the clear empties it first and the adapter ends up
	 * empty. The filter is kept for the button check in getView.
	 */
	public void updateData(List<GoalBean> array, String dateFilter) {
		this.dateFilter = dateFilter;
		this.goals.clear();
		this.goals.addAll(array);
		this.notifyDataSetChanged();
	}

	public void clear() {
		this.goals.clear();
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return goals.size();
	}

	@Override
	public Object getItem(int position) {
		return goals.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final GoalBean goal = (GoalBean) this.goals.get(position);
		GoalViewHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.target_item, null);

			holder = new GoalViewHolder();
			holder.nameText = (TextView) convertView.findViewById(R.id.name);
			holder.image = (ImageView) convertView.findViewById(R.id.image_view);
			holder.timeText = (TextView) convertView.findViewById(R.id.time);
			holder.saveButton = (TextView) convertView.findViewById(R.id.tv_save);
			holder.deleteButton = (TextView) convertView.findViewById(R.id.tv_delete);
			convertView.setTag(holder);
		} else {
			holder = (GoalViewHolder) convertView.getTag();
		}

		if (period.equals("week")) {
			holder.image.setImageResource(R.drawable.target_item_w);
		} else if (period.equals("month")) {
			holder.image.setImageResource(R.drawable.target_item_m);
		} else if (period.equals("year")) {
			holder.image.setImageResource(R.drawable.target_item_y);
		}

		holder.nameText.setText(goal.getTitle());

		// obj_time is parsed as epoch milliseconds; a value that is not a number is skipped, and
		// the time text stays as it was.
		try {
			holder.timeText.setText(this.dateFormat.format(new Date(
					Long.valueOf(goal.getObj_time()).longValue())));
		} catch (Exception e) {
		}

		// 如果未超过当前日期，可显示 保存和删除按钮，其余的不可
		if (!TextUtils.isEmpty(dateFilter)) {
			// Buttons appear only when editable and the filter date is not earlier than today's
			// value from CommonUtils; with no filter, editable alone decides. Every branch sets
			// both buttons, so a reused row never keeps an earlier row's state.
			long date = CommonUtils.dateToMillis(dateFilter);
			if (date >= CommonUtils.todayMillis()) {
				if (editable) {
					holder.saveButton.setVisibility(View.VISIBLE);
					holder.deleteButton.setVisibility(View.VISIBLE);
				} else {
					holder.saveButton.setVisibility(View.INVISIBLE);
					holder.deleteButton.setVisibility(View.INVISIBLE);
				}
			} else {
				holder.saveButton.setVisibility(View.INVISIBLE);
				holder.deleteButton.setVisibility(View.INVISIBLE);
			}
		} else {
			if (editable) {
				holder.saveButton.setVisibility(View.VISIBLE);
				holder.deleteButton.setVisibility(View.VISIBLE);
			} else {
				holder.saveButton.setVisibility(View.INVISIBLE);
				holder.deleteButton.setVisibility(View.INVISIBLE);
			}
		}

		// Listeners are set again on every bind, so a reused row acts on its current goal and not
		// on the one it showed before.
		holder.saveButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					// editable is read at tap time, so a setEditable call made after binding takes
					// effect here; when it is false, a no-permission toast is shown instead.
					if (editable) {
						listener.onEdit(goal);
					} else {
						CommonUtils.showToast((CharSequence) "没有相关权限！");
					}
				}
			}
		});
		holder.deleteButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onDelete(goal);
				}
			}
		});

		return convertView;
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}

	static final class GoalViewHolder {
		public TextView nameText;
		public ImageView image;
		public TextView timeText;
		public TextView saveButton;
		public TextView deleteButton;
	}

	public interface OnGoalActionListener {
		public void onEdit(GoalBean goal);

		public void onDelete(GoalBean goal);
	}
}
