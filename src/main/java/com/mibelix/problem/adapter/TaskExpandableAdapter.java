/*
 * Shows TaskData groups, each headed by a 1-based index and its goal's title, with that group's
 * TaskBean entries as children. Each child row shows a progress icon, the finish time, the task
 * name and a red dot for unread comments. Taps on the row or the comment icon go to the listener
 * set through setListener. Tapping the red dot opens ChatActivity directly, but only while the
 * network is connected. getChildView rebinds every click handler on each call because a recycled
 * row may now show a different task.
 */
package com.mibelix.problem.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mibelix.problem.R;
import com.mibelix.problem.activity.ChatActivity;
import com.mibelix.problem.bean.ProgressType;
import com.mibelix.problem.bean.TaskData;
import com.mibelix.problem.net.bean.response.TaskBean;
import com.mibelix.problem.utils.CommonUtils;
import com.hyphenate.easeui.utils.EaseCommonUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 任务分组列表适配器
 */
public final class TaskExpandableAdapter extends BaseExpandableListAdapter {
	private Context context;
	private List<TaskData> groups;
	private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
	/**
	 * Null until setListener is called; the click handlers check it when the tap happens, so it
	 * can be set after rows are built.
	 */
	private OnTaskActionListener listener;

	/**
	 * Rebuilt on each comment tap from the 1-based group number and the task's obj_title; group 0
	 * with title "Read" gives "周目标1: Read".
	 */
	private String selectedTitle;

	/**
	 * 监听事件
	 */
	public interface OnTaskActionListener {
		void onTaskClick(final TaskBean task);

		void onTaskComment(final TaskBean task, String targetTitle);
	}

	public TaskExpandableAdapter(Context context, List<TaskData> groups) {
		this.groups = groups;
		this.context = context;
	}

	@Override
	public int getGroupCount() {
		return groups.size();
	}
	
	@Override
	public int getChildrenCount(int groupPosition) {
		// A null child list counts as zero, so that group expands to nothing.
		if(groups.get(groupPosition).getChildTask() !=null) {
			return groups.get(groupPosition).getChildTask().size();
		}else{
			return 0;
		}

	}

	@Override
	public Object getGroup(int groupPosition) {
		return groups.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return groups.get(groupPosition).getChildTask().get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Ids are positions within a group only, so children in different groups share ids;
		// hasStableIds returns false to match.
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		GroupViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.adapter_taskgroup, null);
			holder = new GroupViewHolder();
			holder.indexView = (TextView) convertView.findViewById(R.id.tv_taskgroup_index);
			holder.titleView = (TextView) convertView.findViewById(R.id.tv_taskgroup_name);

			convertView.setTag(holder);
		} else {
			holder = (GroupViewHolder) convertView.getTag();
		}
		final TaskData taskData = (TaskData) groups.get(groupPosition);
		// The index is 1-based: groupPosition 0 shows "1: ".
		holder.indexView.setText((groupPosition + 1) + ": ");
		holder.titleView.setText(taskData.getGroupGoal().getObj_title());
		return convertView;
	}

	@Override
	public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		ChildViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.task_item_right, null);
			holder = new ChildViewHolder();
			holder.levelImage = (ImageView) convertView.findViewById(R.id.image_level);// 完成状态
			holder.timeView = (TextView) convertView.findViewById(R.id.time);// 计划完成时间
			holder.nameView = (TextView) convertView.findViewById(R.id.name);// 任务名
			holder.contentView = convertView.findViewById(R.id.view_content);// 整条任务，点击回调监听
			holder.redPointView = convertView.findViewById(R.id.red_point);// 未读任务评论
			holder.commentView = (TextView) convertView.findViewById(R.id.pingjia);// 任务评论图标

			convertView.setTag(holder);
		} else {
			holder = (ChildViewHolder) convertView.getTag();
		}

		final TaskBean task = (TaskBean) groups.get(groupPosition).getChildTask().get(childPosition);

		// The four progress levels are checked in order from EXCELLENT to NORMAL, and each maps to
		// its own drawable.
		if(task.getProgress().equals(ProgressType.EXCELLENT.getType())) {
			holder.levelImage.setImageResource(R.drawable.target_aa);
		}else if(task .getProgress().equals(ProgressType.GOOD.getType())) {
			holder.levelImage.setImageResource(R.drawable.target_a);
		}else if(task .getProgress().equals(ProgressType.WELL.getType())) {
			holder.levelImage.setImageResource(R.drawable.target_a_);
		}else if(task .getProgress().equals(ProgressType.NORMAL.getType())) {
			holder.levelImage.setImageResource(R.drawable.target_b);
		}

		//有未读评论
		if (!TextUtils.isEmpty(task.getUnMsg())) {
			holder.redPointView.setVisibility(View.VISIBLE);
		} else {
			holder.redPointView.setVisibility(View.GONE);
		}
		//点击小红点进入聊天
		holder.redPointView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (EaseCommonUtils.isNetWorkConnected(context)) {
					Intent intent = new Intent(context, ChatActivity.class);
					intent.putExtra("key_ChatActivity_id", task.getHuanxin_id());
					intent.putExtra("key_ChatActivity_name", task.getTask_name());
					context.startActivity(intent);
				} else {
					CommonUtils.showToast("无网络，请稍后重试");
				}
			}
		});
		// The finish time string is parsed as epoch milliseconds; non-numeric text throws
		// NumberFormatException while the row is bound.
		holder.timeView.setText(dateFormat.format(new Date(Long.valueOf(task.getFinish_time()))));
		holder.nameView.setText(task.getTask_name());

		holder.contentView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onTaskClick(task);
				}
			}
		});

		holder.commentView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					// groupPosition and task are the final values captured when this row was
					// bound, so the title always matches the row that was tapped.
					selectedTitle = "周目标"+ (groupPosition + 1) + ": " + task.getObj_title();
					listener.onTaskComment(task, selectedTitle);
				}
			}
		});

		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Children report themselves as not selectable; row actions come only from the click
		// listeners set on their inner views.
		return false;
	}

	private final class GroupViewHolder {
		TextView indexView;
		TextView titleView;
	}

	private final class ChildViewHolder {
		ImageView levelImage;
		TextView timeView;
		TextView nameView;
		View contentView;
		View redPointView;
		TextView commentView;
	}

	public void setListener(final OnTaskActionListener listener) {
		this.listener = listener;
	}
}
