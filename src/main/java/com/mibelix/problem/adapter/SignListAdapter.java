/*
 * Binds each sign record's date, address and formatted sign time into a recycled row; the list and
 * context come from BaseListAdapter.
 */
package com.mibelix.problem.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mibelix.problem.R;
import com.mibelix.problem.bean.SignBean;
import com.mibelix.problem.utils.CommonUtils;

import java.util.List;

public final class SignListAdapter extends BaseListAdapter<SignBean> {
	public SignListAdapter(Context context, List<SignBean> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		SignViewHolder holder = null;
		final SignBean sign = this.list.get(position);

		if (v == null) {
			v = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.sign_item, null);
			holder = new SignViewHolder();
			// The date goes into the view held as nameText; the date layout is looked up and kept
			// in the holder but is not changed during binding.
			holder.nameText = (TextView) v.findViewById(R.id.tv_date);
			holder.dateLayout = (LinearLayout) v.findViewById(R.id.ll_date);
			holder.addressText = (TextView) v.findViewById(R.id.tv_address);
			holder.timeText = (TextView) v.findViewById(R.id.tv_time);
			v.setTag(holder);
		} else {
			holder = (SignViewHolder) v.getTag();
		}

		holder.nameText.setText(sign.getSign_date());
		holder.addressText.setText(sign.getAddr());
		// The raw sign time is turned into display text by CommonUtils.formatDateTime.
		holder.timeText.setText(CommonUtils.formatDateTime(sign.getSign_time()));

		return v;
	}

	static final class SignViewHolder {
		public TextView nameText;
		public TextView addressText;
		public TextView timeText;
		public LinearLayout dateLayout;
	}
}
