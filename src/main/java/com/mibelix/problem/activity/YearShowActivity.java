/*
 * Shows one year's report in the month layout. Depending on the mode from the intent, the user can
 * write the self review or the superior's evaluation and save it. onCreate hides the KPI, score
 * and copy parts, enables only the field the mode edits, and fills both fields from any existing
 * report. Saving goes through submit, which needs reportId; a self review with no report yet first
 * creates one, takes the returned id and then submits. On success the screen closes with RESULT_OK
 * so the caller can refresh.
 */
package com.mibelix.problem.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mibelix.problem.R;
import com.mibelix.problem.bean.ReportDataBean;
import com.mibelix.problem.bean.TimeType;
import com.mibelix.problem.net.Event;
import com.mibelix.problem.net.HttpUtils;
import com.mibelix.problem.net.MyResponseHandler;
import com.mibelix.problem.net.bean.response.AddReportBean;
import com.mibelix.problem.net.bean.response.EmptyBaseBean;
import com.mibelix.problem.utils.CommonUtils;
import com.mibelix.problem.utils.RequestJsonBuilder;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * Year review, the month screen without KPIs and weeks: "bianji" saves the self review, "pignjia"
 * the superior's evaluation, "chakan" only shows them.
 */
@ContentView(R.layout.activity_monthshow)
public class YearShowActivity extends BaseActivity {

	@ViewInject(R.id.conformBt)
	private TextView confirmButton;
	@ViewInject(R.id.textview_title_below)
	private TextView titleView;
	@ViewInject(R.id.edt_pingjia_self)
	EditText selfReviewEdit;
	@ViewInject(R.id.edt_pingjia_uper)
	EditText upperReviewEdit;
	@ViewInject(R.id.jixiaocontent)
	private LinearLayout performanceContentLayout;
	@ViewInject(R.id.jiexiaoscroe)
	private LinearLayout scoreLayout;
	@ViewInject(R.id.tv_copydata)
	private TextView copyDataView;

	/**
	 * This must be present, since its year supplies both the title and the start time used in the
	 * requests.
	 */
	ReportDataBean yearData;
	/**
	 * Stays empty until a report exists. It is set either from the loaded data or from the reply
	 * to the create request.
	 */
	String reportId;
	/**
	 * True only in "bianji" mode. It picks the edited field, the endpoint and the request body,
	 * both in the click handler and in submit.
	 */
	boolean selfReview;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initViews();
		String showType = getIntent().getStringExtra("key_YearShowActivity_type");
		headerTitle.setText(getIntent().getStringExtra("title"));
		yearData = (ReportDataBean) getIntent().getSerializableExtra("key_YearShowActivity_data");
		selfReview = "bianji".equals(showType);

		performanceContentLayout.setVisibility(View.GONE);
		scoreLayout.setVisibility(View.GONE);
		copyDataView.setVisibility(View.GONE);
		// Only "bianji" and "pignjia" can save; "chakan" or any other mode shows read-only text
		// with no button.
		confirmButton.setVisibility(selfReview || "pignjia".equals(showType) ? View.VISIBLE : View.GONE);
		selfReviewEdit.setEnabled(selfReview);
		upperReviewEdit.setEnabled("pignjia".equals(showType));
		titleView.setVisibility(View.VISIBLE);
		titleView.setText(yearData.getYear().getName());
		// No data means no report yet, so reportId stays null and both fields start empty.
		if (yearData.getData() != null) {
			reportId = yearData.getData().getReport_id();
			selfReviewEdit.setText(yearData.getData().getReport_content());
			upperReviewEdit.setText(yearData.getData().getDp_content());
		}

		confirmButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only the field this mode edits is checked. In "pignjia" mode, for example, an
				// empty self review is accepted but an empty evaluation shows the prompt.
				if (TextUtils.isEmpty((selfReview ? selfReviewEdit : upperReviewEdit).getText().toString())) {
					CommonUtils.showToast("请填写内容");
				} else if (selfReview && TextUtils.isEmpty(reportId)) {
					// no report yet: create it first, then submit
					HttpUtils.getInstance().post(false, getApplicationContext(), "https://server.example/gs/biz/report/add",
							RequestJsonBuilder.getInstance(getApplicationContext()).buildAddReportJson(yearData.getYear().getStarttime(), TimeType.YEAR.getType(), "0", selfReviewEdit.getText().toString()),
							new MyResponseHandler<AddReportBean>(new AddReportBean(), false, YearShowActivity.this) {

								@Override
								protected void onEvent(Event event) {
									if (event.isSuccess()) {
										// The id is stored before submit runs, because submit
										// reads it from the field to build its request body.
										reportId = ((AddReportBean) event.getReturnParamAtIndex(0)).getReport_id();
										submit();
									} else {
										CommonUtils.showEventMessage(event);
									}
								}
							});
				} else {
					submit();
				}
			}
		});
	}

	/** Sends the self review or the evaluation of the report reportId, then closes with RESULT_OK. */
	final void submit() {
		RequestJsonBuilder builder = RequestJsonBuilder.getInstance(getApplicationContext());
		// A self review is sent as an update of the whole report, with the year start and the year
		// type. An evaluation sends only the report id and the text.
		HttpUtils.getInstance().post(false, getApplicationContext(),
				selfReview ? "https://server.example/gs/biz/report/update" : "https://server.example/gs/biz/report/pingjia",
				selfReview ? builder.buildUpdateReportJson(reportId, yearData.getYear().getStarttime(), TimeType.YEAR.getType(), "0", selfReviewEdit.getText().toString())
						: builder.buildReportPingJiaJson(reportId, upperReviewEdit.getText().toString()),
				new MyResponseHandler<EmptyBaseBean>(new EmptyBaseBean(), false, YearShowActivity.this) {

					@Override
					protected void onEvent(Event event) {
						if (event.isSuccess()) {
							CommonUtils.showToast("保存成功");
							// The result is set before finish so that it reaches the calling
							// screen.
							setResult(Activity.RESULT_OK);
							finish();
						} else {
							CommonUtils.showEventMessage(event);
						}
					}
				});
	}
}
