/*
 * Feeds a ListView with chat messages, one row for each entry of the list handed to the
 * constructor. Each message's getMsgType flag picks a left-aligned or a right-aligned row layout.
 * The two view types reported to the ListView keep it from recycling a row of one layout for the
 * other. getView inflates a row once and caches its child views in a holder stored as the view's
 * tag. On every call it rewrites the time, name and text from the message.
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
import com.mibelix.problem.bean.ChatMsgBean;

import java.util.List;

public final class ChatMsgAdapter extends BaseAdapter {
		
		private List<ChatMsgBean> messages;
		private LayoutInflater inflater;
		private Context context;
		
		public ChatMsgAdapter(Context context,List<ChatMsgBean> messages) {
			this.messages = messages;
			inflater = LayoutInflater.from(context);
			this.context = context;
		}

		@Override
		public int getCount() {
			return messages.size();
		}

		@Override
		public Object getItem(int position) {
			return messages.get(position);
		}

		/**
		 * A true getMsgType maps to type 0 (left layout) and false to type 1 (right layout). These
		 * must stay in step with the branch in getView that inflates the layout.
		 */
		@Override
		public int getItemViewType(int position) {
			if (messages.get(position).getMsgType()) {
				return 0;
			} else {
				return 1;
			}
		}

		@Override
		public int getViewTypeCount() {
			return 2;
		}
		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ChatMsgBean coming = messages.get(position);
			boolean isComMsg = coming.getMsgType();
			ChatViewHolder holder = null;

			if (convertView == null) {

				if (isComMsg) {
					convertView = inflater.inflate(R.layout.chatting_item_msg_text_left, null);
				} else {
					convertView = inflater.inflate(R.layout.chatting_item_msg_text_right, null);
				}
				holder = new ChatViewHolder();
				holder.sendTime = (TextView) convertView.findViewById(R.id.tv_sendtime);
				holder.userName = (TextView) convertView.findViewById(R.id.tv_username);
				holder.content = (TextView) convertView.findViewById(R.id.tv_chatcontent);
				holder.headImage = (ImageView) convertView.findViewById(R.id.iv_userhead);
				holder.leftSide = isComMsg;
				convertView.setTag(holder);
			} else {
				holder = (ChatViewHolder) convertView.getTag();
			}

			// The text is set outside the null check, so a recycled row never keeps the previous
			// message's fields.
			holder.sendTime.setText(coming.getDate());
			holder.userName.setText(coming.getName());
			holder.content.setText(coming.getMessage());

			return convertView;
		}
		
		static final class ChatViewHolder {
			public TextView sendTime;
			public TextView userName;
			public TextView content;
			public ImageView headImage;
			public boolean leftSide = true;
		}

	}
