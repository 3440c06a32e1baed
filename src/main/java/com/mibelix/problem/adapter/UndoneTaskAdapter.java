/*
 * Backs an expandable list. Each group is a TaskData headed by its group goal's title, and each
 * child is one of its TaskBean tasks showing a finish time and a name. Group and child ids are
 * just their positions, so ids are reported as unstable. Rows are not selectable; tapping a
 * child's content area opens a LevelEvaluationDialog for that task instead.
 */
package com.mibelix.problem.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.mibelix.problem.R;
import com.mibelix.problem.bean.TaskData;
import com.mibelix.problem.net.bean.response.TaskBean;
import com.mibelix.problem.view.LevelEvaluationDialog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 任务分组列表的Adapter
 */
public final class UndoneTaskAdapter extends BaseExpandableListAdapter {

	private List<TaskData> tasks;
	private Context context;
	private OnTaskContentClickListener listener;
	/**
	 * One formatter shared by all child rows; its output uses the default time zone and locale.
	 */
	private SimpleDateFormat dateFormat = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm");

	public UndoneTaskAdapter(Context mContext, List<TaskData> mTasks) {
		tasks = mTasks;
		context = mContext;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public int getGroupCount() {
		return tasks.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// A null child list counts as zero children. getChild and getChildView do not check for
		// null themselves.
		if (tasks.get(groupPosition).getChildTask() != null)
			return tasks.get(groupPosition).getChildTask().size();
		return 0;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return tasks.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return tasks.get(groupPosition).getChildTask().get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Children take no list selection; taps are handled by the contentView listener set in
		// getChildView.
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		TaskGroupViewHolder holder;

		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.adapter_taskgroup, null);
			holder = new TaskGroupViewHolder();
			holder.indexView = (TextView) convertView
					.findViewById(R.id.tv_taskgroup_index);
			holder.nameView = (TextView) convertView
					.findViewById(R.id.tv_taskgroup_name);
			convertView.setTag(holder);
		} else {
			holder = (TaskGroupViewHolder) convertView.getTag();
		}

		TaskData data = tasks.get(groupPosition);
		// Groups are numbered from 1, so position 0 shows "1: ".
		holder.indexView.setText((groupPosition + 1) + ": ");
		holder.nameView.setText(data.getGroupGoal().getObj_title());
		return convertView;
	}

	@Override
	public View getChildView(final int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		TaskChildViewHolder holder;

		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.adapter_downkpi, null);
			holder = new TaskChildViewHolder();
			holder.timeView = (TextView) convertView.findViewById(R.id.time);
			holder.nameView = (TextView) convertView.findViewById(R.id.name);
			holder.contentView = convertView.findViewById(R.id.view_content);
			convertView.setTag(holder);
		} else {
			holder = (TaskChildViewHolder) convertView.getTag();
		}

		final TaskBean task = tasks.get(groupPosition).getChildTask()
				.get(childPosition);

		// The listener is replaced on every bind because child rows are recycled, and it captures
		// this row's final task.
		holder.contentView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (listener != null) {
					OnTaskContentClickListener taskListener = listener;
				}
				// an undone task is evaluated with a level
				new LevelEvaluationDialog(context).showForTask(task.getTask_id());
			}
		});

		// finish_time is a string of epoch milliseconds; Long.valueOf throws on null or
		// non-numeric text.
		holder.timeView.setText(dateFormat.format(new Date(Long.valueOf(task
				.getFinish_time()))));
		holder.nameView.setText(task.getTask_name());

		return convertView;
	}

	public interface OnTaskContentClickListener {
	}

	/**
	 * Cached row views, kept as the view's tag so recycled rows skip findViewById.
	 */
	private final class TaskGroupViewHolder {
		TextView indexView;
		TextView nameView;
	}

	private final class TaskChildViewHolder {
		TextView timeView;
		TextView nameView;
		View contentView;
	}
}
