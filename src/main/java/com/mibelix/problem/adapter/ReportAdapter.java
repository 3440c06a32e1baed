/*
 * Backs a fragment's week, month or year review list. Each row shows a title, a period, the review
 * text and a score, and offers view, edit and evaluate actions. updateData supplies the rows
 * together with the TimeType and the person and department ids that the click handlers put into
 * the launched intents. Each action opens TimeShowActivity, MonthShowActivity or YearShowActivity
 * according to timeType, with a type extra telling the screen which action started it. Viewing
 * starts the screen plainly, while editing and evaluating start it for a result through the
 * hosting ReportFragment, using request codes 256, 257 and 258 for week, month and year.
 */
package com.mibelix.problem.adapter;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mibelix.problem.R;
import com.mibelix.problem.activity.MonthShowActivity;
import com.mibelix.problem.activity.TimeShowActivity;
import com.mibelix.problem.activity.YearShowActivity;
import com.mibelix.problem.bean.ReportDataBean;
import com.mibelix.problem.bean.TimeType;
import com.mibelix.problem.fragment.ReportFragment;
import com.mibelix.problem.net.bean.response.LoginBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 周评、月评、年评列表adapter
 */
public final class ReportAdapter extends BaseAdapter {

	/**
	 * The constructor replaces this with the caller's list. updateData then clears and refills
	 * that list in place, so the caller's list follows these changes.
	 */
	private List<ReportDataBean> reports = new ArrayList<ReportDataBean>();
	private LayoutInflater inflater;
	private Fragment fragment;
	private TimeType timeType;
	/**
	 * personId and departmentId stay null until updateData sets them. The click handlers read
	 * these fields when clicked, so they use the values current at click time.
	 */
	private String personId;
	private String departmentId;
	private LoginBean loginBean;

	public ReportAdapter(Fragment fragment, List<ReportDataBean> reports,
			TimeType timeType) {
		this.reports = reports;
		this.inflater = LayoutInflater.from(fragment.getActivity());
		this.timeType = timeType;
		this.fragment = fragment;
	}

	public void updateData(List<ReportDataBean> newReports, TimeType timeType,
			String personId, String departmetnId, LoginBean loginBean) {
		reports.clear();
		reports.addAll(newReports);
		this.timeType = timeType;
		this.personId = personId;
		this.departmentId = departmetnId;
		this.loginBean = loginBean;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return reports.size();
	}

	@Override
	public Object getItem(int position) {
		return reports.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// report and position are final so the click listeners created below capture this row's
		// values.
		final ReportDataBean report = reports.get(position);
		TimeReportViewHolder viewHolder;
		// Row views are cached in a TimeReportViewHolder on first inflation. Text fields and
		// button visibilities are rewritten on each bind, so a recycled row carries none of them
		// over.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.time_item, null);
			viewHolder = new TimeReportViewHolder();
			viewHolder.nameView = (TextView) convertView
					.findViewById(R.id.name);
			viewHolder.imageButton = (ImageView) convertView
					.findViewById(R.id.imageBt);
			viewHolder.openView = (TextView) convertView
					.findViewById(R.id.open);
			viewHolder.editView = (TextView) convertView
					.findViewById(R.id.edit);
			viewHolder.contentView = (TextView) convertView
					.findViewById(R.id.content);
			viewHolder.scoreView = (TextView) convertView
					.findViewById(R.id.score);
			viewHolder.timeView = (TextView) convertView
					.findViewById(R.id.time);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (TimeReportViewHolder) convertView.getTag();
		}
		if (report.getData() != null
				&& !TextUtils.isEmpty(report.getData().getReport_content())) {
			viewHolder.contentView.setText(report.getData().getReport_content());
		} else {
			viewHolder.contentView.setText("");
		}

		if (report.getData() != null
				&& !TextUtils.isEmpty(report.getData().getPscore())) {
			// pscore is divided by 100 and then truncated toward zero by the int cast, so "8599"
			// gives 85.99 and shows 85. Non-numeric text makes Float.valueOf throw.
			float d = Float.valueOf(report.getData().getPscore()) / 100;
			int i = (int) d;
			viewHolder.scoreView.setText("" + i);
		} else {
			viewHolder.scoreView.setText("");
		}

		// INVISIBLE rather than GONE keeps the evaluate button's space, so the row layout does not
		// shift when the button is hidden.
		if (report.getIsShow()) {
			viewHolder.imageButton.setVisibility(View.INVISIBLE);
		} else {
			viewHolder.imageButton.setVisibility(View.VISIBLE);
		}

		// Edit appears only on the user's own report that has no review text yet, meaning either
		// no data at all or empty content.
		if (report.getIsMySelf()
				&& (report.getData() == null || TextUtils.isEmpty(report
						.getData().getReport_content()))) {
			viewHolder.editView.setVisibility(View.VISIBLE);
		} else {
			viewHolder.editView.setVisibility(View.INVISIBLE);
		}

		// 如果是周报
		if (timeType == TimeType.WEEK) {
			// Week rows show 第N周周评 and the period as start~end; month and year rows show their
			// name and start time. The object for the current timeType must be non-null.
			viewHolder.nameView.setText("第" + report.getWeek().getIndex() + "周"
					+ "周评");
			viewHolder.timeView.setText(report.getWeek().getStart() + "~"
					+ report.getWeek().getEnd());
		}

		if (timeType == TimeType.MONTH) {
			viewHolder.nameView.setText(report.getMonth().getName());
			viewHolder.timeView.setText(report.getMonth().getStartTime());
		}

		if (timeType == TimeType.YEAR) {
			viewHolder.nameView.setText(report.getYear().getName());
			viewHolder.timeView.setText(report.getYear().getStarttime());
		}

		// 查看按钮
		viewHolder.openView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// View mode uses plain startActivity, so no result comes back to the fragment.
				if (timeType == TimeType.WEEK) {
					Intent intent = new Intent(fragment.getActivity(),
							TimeShowActivity.class);
					intent.putExtra("title", "查看周评");
					intent.putExtra(
							"key_TimeShowActivity_type",
							"chakan");
					intent.putExtra("key_TimeShowActivity_data",
							report);
					intent.putExtra(
							"key_TimeShowActivity_personId",
							personId);
					fragment.startActivity(intent);
				}

				if (timeType == TimeType.MONTH) {
					Intent intent = new Intent(fragment.getActivity(),
							MonthShowActivity.class);
					intent.putExtra("title", "查看月评");
					intent.putExtra(
							"key_MonthShowActivity_type",
							"chakan");
					intent.putExtra("key_MonthShowActivity_data",
							report);
					intent.putExtra(
							"key_MonthShowActivity_personId",
							personId);
					intent.putExtra(
							"key_MonthShowActivity_departmentid",
							departmentId);
					fragment.startActivity(intent);
				}

				if (timeType == TimeType.YEAR) {
					Intent intent = new Intent(fragment.getActivity(),
							YearShowActivity.class);
					intent.putExtra("title", "查看年评");
					intent.putExtra(
							"key_YearShowActivity_type",
							"chakan");
					intent.putExtra("key_YearShowActivity_data",
							report);
					intent.putExtra(
							"key_YearShowActivity_personId",
							personId);
					intent.putExtra(
							"key_YearShowActivity_departmentid",
							departmentId);
					fragment.startActivity(intent);
				}
			}
		});
		// 编辑按钮
		viewHolder.editView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Edit mode starts the screen for a result. The cast requires the fragment to be a
				// ReportFragment, otherwise the click throws ClassCastException.
				if (timeType == TimeType.WEEK) {
					Intent intent = new Intent(fragment.getActivity(),
							TimeShowActivity.class);
					intent.putExtra("title", "编辑周评");
					intent.putExtra(
							"key_TimeShowActivity_type",
							"bianji");
					intent.putExtra("key_TimeShowActivity_data",
							report);
					intent.putExtra(
							"key_TimeShowActivity_personId",
							personId);
					// the previous row's week, for "copy last data"; the first week has none
					intent.putExtra("key_Last_Week_Time", position > 0 ? reports.get(position - 1).getWeek().getStart() : "");
					((ReportFragment) fragment).startActivityForResult(intent,
							256);
				}

				// Month and year intents also carry departmentId, which the week intent does not.
				if (timeType == TimeType.MONTH) {
					Intent intent = new Intent(fragment.getActivity(),
							MonthShowActivity.class);
					intent.putExtra("title", "编辑月评");
					intent.putExtra(
							"key_MonthShowActivity_type",
							"bianji");
					intent.putExtra("key_MonthShowActivity_data",
							report);
					intent.putExtra(
							"key_MonthShowActivity_personId",
							personId);
					intent.putExtra(
							"key_MonthShowActivity_departmentid",
							departmentId);
					((ReportFragment) fragment).startActivityForResult(intent,
							257);
				}

				if (timeType == TimeType.YEAR) {
					Intent intent = new Intent(fragment.getActivity(),
							YearShowActivity.class);
					intent.putExtra("title", "编辑年评");
					intent.putExtra(
							"key_YearShowActivity_type",
							"bianji");
					intent.putExtra("key_YearShowActivity_data",
							report);
					intent.putExtra(
							"key_YearShowActivity_personId",
							personId);
					intent.putExtra(
							"key_YearShowActivity_departmentid",
							departmentId);
					((ReportFragment) fragment).startActivityForResult(intent,
							258);
				}
			}
		});
		// 评价按钮
		viewHolder.imageButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Evaluate uses the same screens and request codes 256, 257 and 258 as edit; only
				// the title and the type extra differ.
				if (timeType == TimeType.WEEK) {
					Intent intent = new Intent(fragment.getActivity(),
							TimeShowActivity.class);
					intent.putExtra("title", "周评");
					intent.putExtra(
							"key_TimeShowActivity_type",
							"pignjia");
					intent.putExtra("key_TimeShowActivity_data",
							report);
					intent.putExtra(
							"key_TimeShowActivity_personId",
							personId);
					// the previous row's week, for "copy last data"; the first week has none
					intent.putExtra("key_Last_Week_Time", position > 0 ? reports.get(position - 1).getWeek().getStart() : "");
					((ReportFragment) fragment).startActivityForResult(intent,
							256);
				}
				if (timeType == TimeType.MONTH) {
					Intent intent = new Intent(fragment.getActivity(),
							MonthShowActivity.class);
					intent.putExtra("title", "月评");
					intent.putExtra(
							"key_MonthShowActivity_type",
							"pignjia");
					intent.putExtra("key_MonthShowActivity_data",
							report);
					intent.putExtra(
							"key_MonthShowActivity_personId",
							personId);
					intent.putExtra(
							"key_MonthShowActivity_departmentid",
							departmentId);
					((ReportFragment) fragment).startActivityForResult(intent,
							257);
				}
				if (timeType == TimeType.YEAR) {
					Intent intent = new Intent(fragment.getActivity(),
							YearShowActivity.class);
					intent.putExtra("title", "年评");
					intent.putExtra(
							"key_YearShowActivity_type",
							"pignjia");
					intent.putExtra("key_YearShowActivity_data",
							report);
					intent.putExtra(
							"key_YearShowActivity_personId",
							personId);
					intent.putExtra(
							"key_YearShowActivity_departmentid",
							departmentId);
					((ReportFragment) fragment).startActivityForResult(intent,
							258);
				}
			}
		});
		return convertView;
	}

	/**
	 * Cached child views of one row, stored as the row's tag.
	 */
	static final class TimeReportViewHolder {
		public TextView nameView;
		public ImageView imageButton;
		public TextView openView;
		public TextView editView;
		public TextView contentView;
		public TextView timeView;
		public TextView scoreView;
	}
}
