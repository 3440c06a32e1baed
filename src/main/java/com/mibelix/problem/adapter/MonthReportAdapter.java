/*
 * Backs a read-only list of week, month or year reviews. Each row shows a title chosen by the
 * current TimeType, the review text and a score scaled down from the stored pscore. updateData
 * swaps in new rows and a new TimeType together and then notifies the list, so rows rebuilt after
 * it use both.
 */
package com.mibelix.problem.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mibelix.problem.R;
import com.mibelix.problem.bean.ReportDataBean;
import com.mibelix.problem.bean.TimeType;
import com.mibelix.problem.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 周评、月评、年评的只读列表adapter
 */
public final class MonthReportAdapter extends BaseAdapter {

	private Context context;
	/**
	 * The constructor replaces this initializer with the caller's list and keeps it as given,
	 * without a copy. updateData clears and refills that same list object, so the caller's list
	 * changes too.
	 */
	private List<ReportDataBean> reports = new ArrayList<ReportDataBean>();
	private LayoutInflater inflater;
	private TimeType timeType;

	public MonthReportAdapter(Context context, List<ReportDataBean> reports,
			TimeType timeType) {
		this.reports = reports;
		this.inflater = LayoutInflater.from(context);
		this.timeType = timeType;
		this.context = context;
	}

	public void updateData(List<ReportDataBean> newReports, TimeType timeType) {
		reports.clear();
		reports.addAll(newReports);
		this.timeType = timeType;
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
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row reuses the holder stored in its tag, which avoids repeated findViewById
		// calls. Every field is rewritten, blanks included, so a recycled row keeps no text from
		// its earlier report.
		ReportDataBean report = reports.get(position);
		MonthReportViewHolder viewHolder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.time_month_item, null);
			viewHolder = new MonthReportViewHolder();
			viewHolder.nameView = (TextView) convertView
					.findViewById(R.id.name);
			viewHolder.contentView = (TextView) convertView
					.findViewById(R.id.content);
			viewHolder.scoreView = (TextView) convertView
					.findViewById(R.id.score);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (MonthReportViewHolder) convertView.getTag();
		}

		if (report.getData() != null
				&& !TextUtils.isEmpty(report.getData().getReport_content())) {
			viewHolder.contentView.setText(report.getData().getReport_content());
		} else {
			viewHolder.contentView.setText("");
		}

		if (report.getData() != null
				&& !TextUtils.isEmpty(report.getData().getPscore())) {
			// pscore is stored a hundred times larger. "8550" becomes 85.5, and the string "85.5"
			// goes to cutDecimalPart. A non-numeric pscore makes Double.valueOf throw.
			String score = CommonUtils.cutDecimalPart(""
					+ Double.valueOf(report.getData().getPscore()) / 100);
			viewHolder.scoreView.setText(score);
		} else {
			viewHolder.scoreView.setText("");
		}
		// Only the branch matching timeType sets the title; with week index 3 it reads 第3周周评. The
		// week, month or year object for the current timeType must be non-null.
		if (timeType == TimeType.WEEK) {
			viewHolder.nameView.setText("第" + report.getWeek().getIndex() + "周"
					+ "周评");
		}

		if (timeType == TimeType.MONTH) {
			viewHolder.nameView.setText(report.getMonth().getName());
		}

		if (timeType == TimeType.YEAR) {
			viewHolder.nameView.setText(report.getYear().getName());
		}

		return convertView;
	}

	static final class MonthReportViewHolder {
		public TextView nameView;
		public TextView contentView;
		public TextView scoreView;
	}
}
