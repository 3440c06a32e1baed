/*
 * Backs an expandable list of finished tasks grouped under goals. Each TaskData is one group,
 * titled by its goal and numbered from 1, and its child tasks are the rows beneath it. A child row
 * shows a progress icon, finish time and task name; tapping it opens TaskPingjiaActivity with the
 * task and its objective title as extras. Children report themselves unselectable, so the tap is
 * handled by the row's content view.
 */
package com.mibelix.problem.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mibelix.problem.R;
import com.mibelix.problem.TaskPingjiaActivity;
import com.mibelix.problem.bean.ProgressType;
import com.mibelix.problem.bean.TaskData;
import com.mibelix.problem.net.bean.response.TaskBean;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public final class DoneTaskAdapter extends BaseExpandableListAdapter {

    private List<TaskData> tasks;
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    private Context context;

    public DoneTaskAdapter(Context context, List<TaskData> tasks) {
        this.tasks = tasks;
        this.context = context;
    }

    @Override
    public int getGroupCount() {
        return this.tasks.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A group whose child list is null reports zero children instead of failing.
        if (this.tasks.get(groupPosition).getChildTask() != null) {
            return this.tasks.get(groupPosition).getChildTask().size();
        }
        return 0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return this.tasks.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return this.tasks.get(groupPosition).getChildTask().get(childPosition);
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
    public boolean hasStableIds() {
        // Ids are plain positions, so they are declared unstable.
        return false;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupViewHolder holder;
        if (null == convertView) {
            convertView = LayoutInflater.from(this.context).inflate(R.layout.adapter_taskgroup, null);
            holder = new GroupViewHolder();
            holder.indexText = (TextView) convertView.findViewById(R.id.tv_taskgroup_index);
            holder.nameText = (TextView) convertView.findViewById(R.id.tv_taskgroup_name);
            convertView.setTag(holder);
        } else {
            holder = (GroupViewHolder) convertView.getTag();
        }
        TaskData taskData = tasks.get(groupPosition);
        // Positions start at 0, so adding 1 numbers groups from 1: group 0 reads "1: ".
        holder.indexText.setText(groupPosition + 1 + ": ");
        holder.nameText.setText(taskData.getGroupGoal().getObj_title());
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
                             ViewGroup parent) {
        ChildViewHolder holder;
        if (null == convertView) {
            convertView = LayoutInflater.from(context).inflate(R.layout.weekupdate_item, null);
            holder = new ChildViewHolder();
            holder.icon = (ImageView) convertView.findViewById(R.id.image_level);
            holder.timeText = (TextView) convertView.findViewById(R.id.time);
            holder.nameText = (TextView) convertView.findViewById(R.id.name);

            holder.contentView = convertView.findViewById(R.id.view_content);
            convertView.setTag(holder);
        } else {
            holder = (ChildViewHolder) convertView.getTag();
        }

        // Each child entry is cast to TaskBean, so every entry in a child list must be one.
        final TaskBean task = (TaskBean) this.tasks.get(groupPosition).getChildTask().get(childPosition);
        // A progress value matching none of the four types leaves the icon a reused row already
        // had.
        if (task.getProgress().equals(ProgressType.EXCELLENT.getType())) {
            holder.icon.setImageResource(R.drawable.target_aa);
        } else if (task.getProgress().equals(ProgressType.GOOD.getType())) {
            holder.icon.setImageResource(R.drawable.target_a);
        } else if (task.getProgress().equals(ProgressType.WELL.getType())) {
            holder.icon.setImageResource(R.drawable.target_a_);
        } else if (task.getProgress().equals(ProgressType.NORMAL.getType())) {
            holder.icon.setImageResource(R.drawable.target_b);
        }
        // finish_time must be a numeric string of epoch milliseconds, or Long.valueOf throws; it
        // is shown with the yyyy-MM-dd HH:mm pattern in the device's default time zone.
        holder.timeText.setText(dateFormat.format(new Date(Long.valueOf(task.getFinish_time()))));
        holder.nameText.setText(task.getTask_name());
        // Rebuilt on every bind so the listener captures the task now shown in this row.
        holder.contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != listener) {
                }
                // a done task opens its evaluation thread
                Intent intent = new Intent(context, TaskPingjiaActivity.class);
                // The whole TaskBean travels as an extra, so it has to be a type an Intent can
                // carry.
                intent.putExtra("TaskPingjiaActivity_data", task);
                intent.putExtra("TaskPingjiaActivity_position", task.getObj_title());
                context.startActivity(intent);
            }
        });

        return convertView;
    }

    private final class GroupViewHolder {
        TextView indexText;
        TextView nameText;
    }

    private final class ChildViewHolder {
        ImageView icon;
        TextView timeText;
        TextView nameText;
        View contentView;
    }

    private OnChildClickListener listener;

    public interface OnChildClickListener {

    }
}
