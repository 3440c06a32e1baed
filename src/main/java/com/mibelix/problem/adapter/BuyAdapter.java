/*
 * Adapts a list of TestDataBean to rows of buy_item. Each row shows the bean's name plus a pattern
 * of three icons and one text view, chosen by the bean's type. getView reuses recycled rows
 * through a ViewHolder stored as the view tag, then sets the visibility of all four views on each
 * call. Because of that, a recycled row never keeps the previous bean's visibility pattern. The
 * constructor keeps a reference to the caller's list, so later changes to that list appear after
 * the adapter is notified.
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
import com.mibelix.problem.bean.TestDataBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 按类型显示图标的列表适配器
 */
public final class BuyAdapter extends BaseAdapter {
	/**
	 * The initial empty list is replaced by the caller's list in the constructor; a null list
	 * there makes getCount throw.
	 */
	private List<TestDataBean> items = new ArrayList<TestDataBean>();
	private LayoutInflater inflater;
	private Context context;
	public BuyAdapter(final Context context, final List<TestDataBean> items) {
		this.items = items;
		this.inflater = LayoutInflater.from(context);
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
		// The id is just the position, so an item's id changes when items before it are added or
		// removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		final TestDataBean bean = items.get(position);
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.buy_item, null);
			holder = new ViewHolder();
			holder.nameView = (TextView) convertView.findViewById(R.id.name);
			holder.textView = (TextView) convertView.findViewById(R.id.text1);
			holder.imageView1 = (ImageView) convertView.findViewById(R.id.image1);
			holder.imageView2 = (ImageView) convertView.findViewById(R.id.image2);
			holder.imageView3 = (ImageView) convertView.findViewById(R.id.image3);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Types 1, 2 and 3 each show only icon 1, 2 or 3, with the other icons INVISIBLE so they
		// keep their space and the text GONE. Type 0 shows all three icons, and any type not
		// listed hides everything.
		if (bean.getType() == 1) {
			holder.imageView1.setVisibility(View.VISIBLE);
			holder.imageView2.setVisibility(View.INVISIBLE);
			holder.imageView3.setVisibility(View.INVISIBLE);
			holder.textView.setVisibility(View.GONE);
		} else if (bean.getType() == 2) {
			holder.imageView1.setVisibility(View.INVISIBLE);
			holder.imageView2.setVisibility(View.VISIBLE);
			holder.imageView3.setVisibility(View.INVISIBLE);
			holder.textView.setVisibility(View.GONE);
		} else if (bean.getType() == 3) {
			holder.imageView1.setVisibility(View.INVISIBLE);
			holder.imageView2.setVisibility(View.INVISIBLE);
			holder.imageView3.setVisibility(View.VISIBLE);
			holder.textView.setVisibility(View.GONE);
		} else if (bean.getType() == 11) {
			// Type 11 shows icon 2 and the text. Icon 1 is GONE, so its slot collapses, while icon
			// 3 stays INVISIBLE and keeps its slot.
			holder.imageView1.setVisibility(View.GONE);
			holder.imageView2.setVisibility(View.VISIBLE);
			holder.imageView3.setVisibility(View.INVISIBLE);
			holder.textView.setVisibility(View.VISIBLE);
		} else if (bean.getType() == 0) {
			holder.imageView1.setVisibility(View.VISIBLE);
			holder.imageView2.setVisibility(View.VISIBLE);
			holder.imageView3.setVisibility(View.VISIBLE);
			holder.textView.setVisibility(View.GONE);
		} else {
			holder.imageView1.setVisibility(View.GONE);
			holder.imageView2.setVisibility(View.GONE);
			holder.imageView3.setVisibility(View.GONE);
			holder.textView.setVisibility(View.GONE);
		}
		holder.nameView.setText(bean.getName());
		return convertView;
	}

	/**
	 * Caches the five child views found once per inflated row, so later binds skip findViewById.
	 */
	static final class ViewHolder {
		public TextView nameView;
		public TextView textView;
		public ImageView imageView1;
		public ImageView imageView2;
		public ImageView imageView3;
	}

}
