/*
 * Binds a list of comments to ListView rows, each showing a name, an avatar, a time and the
 * comment text. The adapter keeps the list passed to its constructor. replaceComments swaps that
 * list's contents in place and then asks the ListView to redraw. Rows are inflated once and their
 * child views cached in a holder on the view's tag.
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
import com.mibelix.problem.net.bean.response.CommentBean;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public final class CommentAdapter extends BaseAdapter {
		
		private List<CommentBean> comments = new ArrayList<CommentBean>();
		private LayoutInflater inflater;
		private boolean showAvatar = true;  //是否显示头像

		private Context context;
		/**
		 * Shows month-day and hour:minute, with no year.
		 */
		private SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd HH:mm");
		
		public CommentAdapter(Context context,List<CommentBean> comments) {
			this.comments = comments;
			inflater = LayoutInflater.from(context);
			this.context = context;
		}

		/**
		 * This is a one-way switch: no method sets showAvatar back to true. Once it is called,
		 * every row binds with its avatar gone.
		 */
		public void hideAvatars() {
			showAvatar = false;
		}

		/**
		 * Clears and refills the same list object the constructor received, so the caller's list
		 * changes too. notifyDataSetChanged makes the ListView call getView again with the new
		 * entries.
		 */
		public void replaceComments(List<CommentBean> messages) {
			this.comments.clear();
			this.comments.addAll(messages);
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return comments.size();
		}

		@Override
		public Object getItem(int position) {
			return comments.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			CommentViewHolder holder = null;
			CommentBean comment = comments.get(position);
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.comment_item, null);
				holder = new CommentViewHolder();
				holder.nameText = (TextView) convertView.findViewById(R.id.name);
				holder.avatar = (ImageView) convertView.findViewById(R.id.image_view);
				holder.timeText = (TextView) convertView.findViewById(R.id.time);
				holder.contentText = (TextView) convertView.findViewById(R.id.content);
				convertView.setTag(holder);
			} else {
				holder = (CommentViewHolder) convertView.getTag();
			}
			if (!showAvatar){
				holder.avatar.setVisibility(View.GONE);
			}
			holder.nameText.setText(comment.getEname());
			holder.contentText.setText(comment.getMessage());
			// The time shown is the moment the row is bound, not a value read from the comment, so
			// it changes whenever the row is redrawn.
			holder.timeText.setText(dateFormat.format(new Date()));
			return convertView;
		}

		static final class CommentViewHolder {
			public TextView nameText;
			public ImageView avatar;
			public TextView timeText;
			public TextView contentText;
		}
	}
