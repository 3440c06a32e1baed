/*
 * Lists test data entries in a ListView; each row is either a name row or a value row, depending
 * on the entry's type. Rows are inflated once, with their two text views cached in a holder stored
 * on the view's tag. Every getView call binds them again.
 */
package com.mibelix.problem.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mibelix.problem.R;
import com.mibelix.problem.bean.TestDataBean;

import java.util.ArrayList;
import java.util.List;

public final class TestDataAdapter extends BaseAdapter {
		
		/**
		 * The constructor replaces this empty list with its argument, which the adapter keeps and
		 * reads directly.
		 */
		private List<TestDataBean> items = new ArrayList<TestDataBean>();
		private LayoutInflater inflater;
		private Context context;
		
		public TestDataAdapter(Context context,List<TestDataBean> items) {
			this.items = items;
			inflater = LayoutInflater.from(context);
			this.context = context;
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TestDataViewHolder holder = null;
			TestDataBean item = items.get(position);
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.conform_item, null);
				holder = new TestDataViewHolder();
				holder.nameText = (TextView) convertView.findViewById(R.id.name);
				holder.contentText = (TextView) convertView.findViewById(R.id.content);
				convertView.setTag(holder);
			} else {
				holder = (TestDataViewHolder) convertView.getTag();
			}
			// Only the field for this row's type is written. For type 0 the content is cleared, and
			// otherwise the name is hidden.
			if (item.getType() == 0) {
				// The visibility is set back explicitly, because a recycled row may last have
				// shown a value row with the name hidden.
				holder.nameText.setVisibility(View.VISIBLE);
				holder.nameText.setText(item.getName());
				holder.contentText.setText("");
			} else {
				// INVISIBLE, unlike GONE, keeps the space the name occupies in the layout.
				holder.nameText.setVisibility(View.INVISIBLE);
				holder.contentText.setText(item.getValue());
			}

			return convertView;
		}

		static final class TestDataViewHolder {
			public TextView nameText;
			public TextView contentText;
		}
	}
