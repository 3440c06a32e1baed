/*
 * Lists processes with name, create time, an edit icon and a flow chart button, and starts other
 * screens from those taps. The editable flag, fixed at construction, decides whether the edit icon
 * shows and whether the button can offer to create a chart. Whether chart_xml is empty picks
 * between creating and viewing. Several actions also require CommonUtils.isManagerPosition at tap
 * time.
 */
package com.mibelix.problem.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mibelix.problem.R;
import com.mibelix.problem.activity.ProEditActivty;
import com.mibelix.problem.activity.ProceduceCreateActivity2;
import com.mibelix.problem.activity.UrlWebClientActivity;
import com.mibelix.problem.net.bean.response.ProcessBean;
import com.mibelix.problem.utils.CommonUtils;
import com.mibelix.problem.utils.PreferenceUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public final class ProcessListAdapter extends BaseAdapter {
	private List<ProcessBean> processes = new ArrayList<ProcessBean>();
	private LayoutInflater inflater;
	private Context context;
	/**
	 * Full date and time to the second; create_time is read as epoch milliseconds.
	 */
	private SimpleDateFormat dateFormat = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss");
	private boolean editable = false;

	public ProcessListAdapter(Context context, List<ProcessBean> processes,
			boolean editable) {
		super();
		this.processes = processes;
		this.editable = editable;
		this.inflater = LayoutInflater.from(context);
		this.context = context;
	}

	@Override
	public int getCount() {
		return processes.size();
	}

	@Override
	public Object getItem(int position) {
		return processes.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ProcessBean process = (ProcessBean) this.processes.get(position);
		ProcessViewHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.proceduce_item, null);

			holder = new ProcessViewHolder();
			holder.nameText = (TextView) convertView.findViewById(R.id.name);
			holder.buttonText = (TextView) convertView.findViewById(R.id.button);
			holder.image = (ImageView) convertView.findViewById(R.id.image_view);
			holder.timeText = (TextView) convertView.findViewById(R.id.time);
			convertView.setTag(holder);
		} else {
			holder = (ProcessViewHolder) convertView.getTag();
		}

		holder.nameText.setText(process.getProcessmap_name());

		if (this.editable) {
			holder.image.setVisibility(View.VISIBLE);
			holder.image.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Checked at tap time, so a non-manager sees the icon but nothing opens.
					if (CommonUtils.isManagerPosition()) {
						Intent intent = new Intent(context,
								ProEditActivty.class);
						intent.putExtra("key_ProEditActivty_data", process);
						context.startActivity(intent);
					}
				}
			});

			holder.buttonText.setVisibility(View.VISIBLE);
			// Editable rows always show the button, labelled to create a chart when chart_xml is
			// empty and to view it otherwise.
			if (TextUtils.isEmpty(process.getChart_xml())) {
				holder.buttonText.setText("创建流程图");
			} else {
				holder.buttonText.setText("查看流程图");
			}
		} else {
			holder.image.setVisibility(View.INVISIBLE);

			// Read-only rows show the button only when a chart exists, and then only to view it.
			if (TextUtils.isEmpty(process.getChart_xml())) {
				holder.buttonText.setVisibility(View.INVISIBLE);
			} else {
				holder.buttonText.setText("查看流程图");
				holder.buttonText.setVisibility(View.VISIBLE);
			}
		}

		// The handler checks chart_xml again at tap time. Without a chart it opens the creation
		// screen for managers only and passes no process data. With a chart it opens a web view on
		// a flow page URL built from the stored uuid and this process's processmap_id.
		holder.buttonText.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (TextUtils.isEmpty(process.getChart_xml())) {
					if (CommonUtils.isManagerPosition()) {
						Intent intent = new Intent(context,
								ProceduceCreateActivity2.class);
						context.startActivity(intent);
					}
				} else {
					Intent intent = new Intent(context,
							UrlWebClientActivity.class);
					intent.putExtra("url", "https://www.xingqiao.example/gs/www/flow.html?"
							+ "uuid="
							+ PreferenceUtils.getUuid(context
									.getApplicationContext())
							+ "&processmap_id=" + process.getProcessmap_id());
					context.startActivity(intent);
				}
			}
		});

		// Skipped for an empty or null create time, which leaves the text as it was; a non-numeric
		// value makes Long.valueOf throw.
		if (!TextUtils.isEmpty(process.getCreate_time())) {
			holder.timeText.setText(this.dateFormat.format(new Date(Long
					.valueOf(process.getCreate_time()).longValue())));
		}

		return convertView;
	}

	static final class ProcessViewHolder {
		public TextView nameText;
		public ImageView image;
		public TextView timeText;
		public TextView buttonText;
	}
}
