/*
 * Backs an expandable task list: each group is a TaskData shown as a numbered goal title, and its
 * children are the TaskBeans from getChildTask, with edit, delete, chat and open controls. Which
 * controls appear depends on the logged-in user, read from preferences at construction and
 * compared with each task's owner and employee ids. Edit, open and confirmed delete go to the
 * OnTaskActionListener set through setListener, while the chat badge starts ChatActivity directly.
 * One confirmation dialog is created lazily and shared by every row.
 */
package com.mibelix.problem.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mibelix.problem.R;
import com.mibelix.problem.activity.ChatActivity;
import com.mibelix.problem.bean.TaskData;
import com.mibelix.problem.net.bean.response.LoginBean;
import com.mibelix.problem.net.bean.response.TaskBean;
import com.mibelix.problem.utils.CommonUtils;
import com.mibelix.problem.utils.PreferenceUtils;
import com.mibelix.problem.view.BaseDialog;
import com.mibelix.problem.view.DeleteConfirmDialog;
import com.hyphenate.easeui.utils.EaseCommonUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public final class TaskExpandableAdapter2 extends BaseExpandableListAdapter {
    private Context context;
    private List<TaskData> tasks;
    /**
     * Must be present in preferences when the adapter is built, since getChildView calls getUserid
     * on it for every child row.
     */
    private LoginBean loginUser = null;
    private OnTaskActionListener listener;
    private SimpleDateFormat dateFormat = new SimpleDateFormat(
            "yyyy-MM-dd HH:mm");
    /**
     * Created on the first delete tap and reused afterwards; each tap swaps in a new callback, so
     * confirming acts on the task tapped last.
     */
    private DeleteConfirmDialog deleteDialog;

    public TaskExpandableAdapter2(Context context, List<TaskData> data) {
        this.tasks = data;
        this.context = context;
        this.loginUser = PreferenceUtils.getObject(context.getApplicationContext(), "KEY_LOGIN_USER", LoginBean.class);
    }

    @Override
    public int getGroupCount() {
        return tasks.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A group whose child list is null reports no children and shows as a header only.
        if (tasks.get(groupPosition).getChildTask() != null) {
            return tasks.get(groupPosition).getChildTask().size();
        } else {
            return 0;
        }
    }

    @Override
    public Object getGroup(int groupPosition) {
        return tasks.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Reads the child list without a null check; getChildrenCount returns zero for a null
        // list, so such a group has no valid child positions.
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
    public boolean hasStableIds() {
        // Ids are positions and not tied to the data, so stable ids are not claimed.
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {
        GroupViewHolder holder = null;

        if (convertView == null) {
            convertView = LayoutInflater.from(this.context).inflate(R.layout.adapter_taskgroup, null);
            holder = new GroupViewHolder();
            holder.indexText = (TextView) convertView.findViewById(R.id.tv_taskgroup_index);
            holder.nameText = (TextView) convertView.findViewById(R.id.tv_taskgroup_name);
            convertView.setTag(holder);
        } else {
            holder = (GroupViewHolder) convertView.getTag();
        }

        TaskData task = tasks.get(groupPosition);
        // The display index is one-based: group 0 shows "1: ".
        holder.indexText.setText((groupPosition + 1) + ": ");
        holder.nameText.setText(task.getGroupGoal().getObj_title());

        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {
        ChildViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(this.context).inflate(
                    R.layout.task_item_left, null);
            holder = new ChildViewHolder();
            holder.image = (ImageView) convertView.findViewById(R.id.image_view);
            holder.deleteText = (TextView) convertView.findViewById(R.id.delete);
            holder.timeText = (TextView) convertView.findViewById(R.id.time);
            holder.nameText = (TextView) convertView.findViewById(R.id.name);
            holder.contentView = convertView.findViewById(R.id.view_content);
            holder.redPoint = convertView.findViewById(R.id.red_point);
            convertView.setTag(holder);
        } else {
            holder = (ChildViewHolder) convertView.getTag();
        }

        final TaskBean task = (TaskBean) tasks.get(groupPosition)
                .getChildTask().get(childPosition);
        // The edit icon shows only to the task's owner and the delete text only to its assigned
        // employee, compared by user id string; one user may see both.
        if (loginUser.getUserid().equals(task.getOwner_id())) {
            holder.image.setVisibility(View.VISIBLE);
        } else {
            holder.image.setVisibility(View.GONE);
        }

        if (loginUser.getUserid().equals(task.getEmployee_id())) {
            holder.deleteText.setVisibility(View.VISIBLE);
        } else {
            holder.deleteText.setVisibility(View.GONE);
        }

        // Any non-empty unMsg shows the unread dot, which also serves as the entry to the task's
        // chat.
        if (!TextUtils.isEmpty(task.getUnMsg())) {
            holder.redPoint.setVisibility(View.VISIBLE);
        } else {
            holder.redPoint.setVisibility(View.GONE);
        }

        holder.redPoint.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Chat opens only when the network is connected and passes the task's chat id and
                // name to ChatActivity; when offline, a no-network toast is shown instead.
                if (EaseCommonUtils.isNetWorkConnected(context)) {
                    Intent intent = new Intent(context, ChatActivity.class);
                    intent.putExtra("key_ChatActivity_id",
                            task.getHuanxin_id());
                    intent.putExtra("key_ChatActivity_name",
                            task.getTask_name());
                    context.startActivity(intent);
                } else {
                    CommonUtils.showToast((CharSequence) "无网络，请稍后重试");
                }
            }
        });

        // Handlers are rebuilt on every bind, so each one captures the task the reused row
        // currently shows.
        holder.image.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onEdit(task);
                }
            }
        });

        holder.deleteText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (deleteDialog == null) {
                    deleteDialog = new DeleteConfirmDialog(context, "您真的要删除本项任务吗？");
                }

                // The callback is set before show, and onDelete runs only after the user confirms.
                deleteDialog.setCallback(new BaseDialog.CategoryCallback() {
                    @Override
                    public void onConfirmed() {
                        if (listener != null) {
                            listener.onDelete(task);
                        }
                    }
                });

                deleteDialog.show();
            }
        });

        holder.contentView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onOpen(task);
                }
            }
        });
        // finish_time must be a numeric epoch-millisecond string, or Long.valueOf throws.
        holder.timeText.setText(dateFormat.format(new Date(Long.valueOf(
                task.getFinish_time()).longValue())));
        holder.nameText.setText(task.getTask_name());

        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Children report as not selectable; taps are handled by the listeners set on the row's
        // own views.
        return false;
    }

    public void setListener(OnTaskActionListener listener) {
        this.listener = listener;
    }

    private final class ChildViewHolder {
        ImageView image;
        TextView deleteText;
        TextView timeText;
        TextView nameText;
        View contentView;
        View redPoint;
    }

    private final class GroupViewHolder {
        TextView indexText;
        TextView nameText;
    }

    /**
     * Delete is reported only after confirmation, edit comes from the owner's icon, and open comes
     * from the content area.
     */
    public interface OnTaskActionListener {
        public void onDelete(TaskBean task);

        public void onEdit(TaskBean task);

        public void onOpen(TaskBean task);
    }
}
