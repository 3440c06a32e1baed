/*
 * Shows only the process map name of each process in a one-line row, using the list and context
 * from BaseListAdapter.
 */
package com.mibelix.problem.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mibelix.problem.R;
import com.mibelix.problem.net.bean.response.ProcessBean;

import java.util.List;

public final class ProcessAdapter extends BaseListAdapter<ProcessBean> {
	public ProcessAdapter(Context context, List<ProcessBean> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		ProcessNameHolder holder;
		if (v == null) {
			v = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.adapter_process, null);
			holder = new ProcessNameHolder();
			holder.nameText = (TextView) v.findViewById(R.id.tv_adapter_name);
			v.setTag(holder);
		} else {
			holder = (ProcessNameHolder) v.getTag();
		}

		// Read after the holder is found, so new and reused rows are bound the same way.
		ProcessBean temp = this.list.get(position);
		holder.nameText.setText(temp.getProcessmap_name());

		return v;
	}

	/**
	 * Inner, non-static holder kept in the row's tag, so a reused row skips the name lookup.
	 */
	private final class ProcessNameHolder {
		TextView nameText;
	}
}
