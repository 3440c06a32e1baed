/*
 * Renders message rows with sender name, avatar, send time and content on top of BaseListAdapter,
 * which supplies the list and context. Each bind attaches fresh click handlers. The delete area
 * forwards the message to the OnMessageDeleteListener set through setListener. The content area
 * starts MessageActivity with the message as an extra. Both taps do nothing until a listener is
 * set.
 */
package com.mibelix.problem.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mibelix.problem.R;
import com.mibelix.problem.activity.MessageActivity;
import com.mibelix.problem.net.bean.response.LoginBean;
import com.mibelix.problem.net.bean.response.MessageBean;
import com.mibelix.problem.utils.ImageLoadHelper;
import com.mibelix.problem.utils.PreferenceUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * Message list adapter; deletes are passed to the listener and content taps open the message.
 */
public final class MessageListAdapter extends BaseListAdapter<MessageBean> {
	/**
	 * Month, day and time with no year, for example 03-14 09:05:00.
	 */
	private SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd HH:mm:ss");
	private LoginBean loginUser = null;
	private OnMessageDeleteListener listener;

	public MessageListAdapter(Context context, List<MessageBean> list) {
		super(context, list);
		// Read once from stored preferences under KEY_LOGIN_USER when the adapter is built.
		this.loginUser = PreferenceUtils.getObject(
				this.context.getApplicationContext(), "KEY_LOGIN_USER",
				LoginBean.class);
	}

	@Override
	public View getView(final int position, View convertView,
			ViewGroup parent) {
		View v = convertView;
		final MessageViewHolder holder;
		final MessageBean message = this.list.get(position);
		if (v == null) {
			v = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.message_item, null);
			holder = new MessageViewHolder();
			holder.nameText = (TextView) v.findViewById(R.id.name);
			holder.image = (ImageView) v.findViewById(R.id.image_view);
			holder.timeText = (TextView) v.findViewById(R.id.time);
			holder.contentText = (TextView) v.findViewById(R.id.content);
			holder.deleteLayout = (RelativeLayout) v
					.findViewById(R.id.rl_delete);
			holder.redPoint = v.findViewById(R.id.red_point);
			holder.contentLayout = (RelativeLayout) v
					.findViewById(R.id.rl_content);
			v.setTag(holder);
		} else {
			holder = (MessageViewHolder) v.getTag();
		}

		// An empty or null sender name falls back to a fixed default name.
		if (!TextUtils.isEmpty(message.getUname())) {
			holder.nameText.setText(message.getUname());
		} else {
			holder.nameText.setText("星桥");
		}

		// create_time must be a numeric string of epoch milliseconds; otherwise Long.valueOf
		// throws NumberFormatException.
		holder.timeText.setText(this.dateFormat.format(new Date(Long
				.valueOf(message.getCreate_time()).longValue())));

		// Rows without a head image URL get the default user icon, which also replaces any avatar
		// left on a reused view.
		if (!TextUtils.isEmpty(message.getHeadimg())) {
			ImageLoadHelper.displayImage(message.getHeadimg(), holder.image);
		} else {
			holder.image.setImageResource(R.drawable.user_icon);
		}

		holder.contentText.setText(message.getContent());
		holder.deleteLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (MessageListAdapter.this.listener != null) {
					MessageListAdapter.this.listener.onDelete(message);
				}
			}
		});

		holder.contentLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The listener check also gates this tap, so opening a message needs a delete
				// listener to be set, even though the listener itself is not called here.
				if (MessageListAdapter.this.listener != null) {
					context.startActivity(new Intent(context, MessageActivity.class).putExtra("key_MessageActivity_data", message));
				}
			}
		});

		return v;
	}

	public void setListener(OnMessageDeleteListener listener) {
		this.listener = listener;
	}

	public interface OnMessageDeleteListener {
		public void onDelete(MessageBean message);
	}

	static final class MessageViewHolder {
		public TextView nameText;
		public ImageView image;
		public TextView timeText;
		public TextView contentText;
		public RelativeLayout deleteLayout;
		public View redPoint;
		public RelativeLayout contentLayout;
	}
}
