/*
 * Shows one person's monthly report and lets the user edit it. When month data arrives in the
 * intent, onCreate starts two chains of requests. One fetches that month's weekly reports, then
 * the month's week ranges, and pairs each week with its report for the week list. The other loads
 * the month's KPI list, which fills the automatic score row and the KPI list. The text watchers
 * recompute obtained scores from a weight and a score, the add form posts new KPIs and reloads the
 * list, and confirm may first create the report, then sends the goal percent and the review text
 * before finishing with RESULT_OK. Handlers share reportId, percentEdited, monthData, personId and
 * loginUser.
 */
package com.mibelix.problem.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.mibelix.problem.R;
import com.mibelix.problem.adapter.KpiAdapter;
import com.mibelix.problem.adapter.MonthReportAdapter;
import com.mibelix.problem.bean.KPITimeType;
import com.mibelix.problem.bean.KpiBean;
import com.mibelix.problem.bean.PositionType;
import com.mibelix.problem.bean.QueryType;
import com.mibelix.problem.bean.ReportDataBean;
import com.mibelix.problem.bean.TimeType;
import com.mibelix.problem.bean.WeekData;
import com.mibelix.problem.bean.WeekTimeBean;
import com.mibelix.problem.net.Event;
import com.mibelix.problem.net.HttpUtils;
import com.mibelix.problem.net.MyResponseHandler;
import com.mibelix.problem.net.bean.response.AddReportBean;
import com.mibelix.problem.net.bean.response.EmptyBaseBean;
import com.mibelix.problem.net.bean.response.LoginBean;
import com.mibelix.problem.net.bean.response.ReportBean;
import com.mibelix.problem.utils.CommonUtils;
import com.mibelix.problem.utils.OnRefreshListener;
import com.mibelix.problem.utils.PreferenceUtils;
import com.mibelix.problem.utils.RequestJsonBuilder;
import com.mibelix.problem.view.MyListView;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every ViewInject field is used in onCreate right after initViews, so the views must be bound
 * before the intent is read.
 */
@ContentView(R.layout.activity_monthshow)
public class MonthShowActivity extends BaseActivity implements OnRefreshListener {

	@ViewInject(R.id.conformBt)
	private TextView confirmButton;
	@ViewInject(R.id.textview_title_below)
	private TextView titleView;

	/**
	 * Holds the automatic score, which loadKpi takes from the last KPI entry; the weight watcher
	 * parses this text as a number.
	 */
	@ViewInject(R.id.tv_autoscore)
	TextView autoScoreView;
	/**
	 * Weight percent for the automatic score, filled by loadKpi; each edit updates percentEdited
	 * and the obtained score.
	 */
	@ViewInject(R.id.edt_auto_quanzhong)
	EditText autoWeightEdit;
	@ViewInject(R.id.tv_auto_getscore)
	TextView autoGetScoreView;
	@ViewInject(R.id.lv_kpi)
	private MyListView kpiListView;

	@ViewInject(R.id.edt_pingjia_self)
	EditText selfReviewEdit;
	@ViewInject(R.id.edt_pingjia_uper)
	EditText upperReviewEdit;

	@ViewInject(R.id.tv_addkpi)
	private TextView addKpiView;
	/**
	 * Add-KPI form whose visibility is toggled by both addKpiView and deleteView.
	 */
	@ViewInject(R.id.ll_addkpi)
	LinearLayout addKpiLayout;
	@ViewInject(R.id.edt_kpi_title)
	EditText kpiTitleEdit;
	@ViewInject(R.id.edt_addscore)
	EditText addScoreEdit;
	@ViewInject(R.id.edt_addquanzhong)
	EditText addWeightEdit;
	@ViewInject(R.id.tv_addgetscore)
	TextView addGetScoreView;

	@ViewInject(R.id.tv_save)
	private TextView saveView;
	@ViewInject(R.id.tv_delete)
	private TextView deleteView;
	@ViewInject(R.id.tv_finalscore)
	private TextView finalScoreView;
	@ViewInject(R.id.jixiaocontent)
	private LinearLayout performanceContentLayout;

	@ViewInject(R.id.lv_week)
	private MyListView weekListView;
	@ViewInject(R.id.tv_copydata)
	private TextView copyDataView;

	@ViewInject(R.id.jiexiaoscroe)
	private LinearLayout scoreLayout;
	private KpiAdapter kpiAdapter;

	/**
	 * Decides which fields are editable: "chakan" and "bianji" each get a restricted layout and
	 * any other value gets the editing layout; only "pignjia" installs the KPI delete listener.
	 */
	private String showType;
	private String departmentId;
	/**
	 * The month being shown. Its month start time must start with a yyyy-MM prefix, because
	 * characters 0 to 4 and 5 to 7 are cut out as year and month. Handlers outside onCreate's
	 * guarded blocks call getMonth() without a null check.
	 */
	ReportDataBean monthData;
	String personId;
	LoginBean loginUser;
	/**
	 * Empty until the monthly report exists; confirm uses its emptiness to choose between creating
	 * the report first and updating it directly.
	 */
	String reportId;

	/**
	 * Initial backing list handed to KpiAdapter; loadKpi later replaces the adapter's data through
	 * setData.
	 */
	private List<KpiBean> kpiList = new ArrayList<KpiBean>();
	MonthReportAdapter weekAdapter;

	/**
	 * Set by loadKpi from CommonUtils.totalPercent over the whole loaded list, including the last
	 * entry.
	 */
	private double totalScore = 0d;
	/**
	 * True when the weight text is neither empty nor "0"; confirm posts setgoalpercent only while
	 * it is true. Because loadKpi sets the weight text, a loaded non-zero percent also sets it.
	 */
	boolean percentEdited = false;

	/**
	 * Initial empty list for weekAdapter; the week callback swaps in new data through updateData.
	 */
	private List<ReportDataBean> weekDataList = new ArrayList<ReportDataBean>();
	/**
	 * Week ranges returned by qryWeek, cleared before each fetch and again before they are
	 * refilled.
	 */
	List<WeekTimeBean> weeks = new ArrayList<WeekTimeBean>();
	/**
	 * Weekly reports of the month from report/list, matched to weeks by start time in the qryWeek
	 * callback.
	 */
	List<ReportBean> reports = new ArrayList<ReportBean>();
	Gson gson = new Gson();

	/**
	 * Reads the intent, starts the week and KPI loads, sets field states from showType, and then
	 * wires every listener. The listeners are attached even when monthData is null, but most of
	 * them dereference monthData.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initViews();
		// The logged-in user, compared with personId and checked for the manager position when
		// confirm decides what to send.
		loginUser = PreferenceUtils.getObject(getApplicationContext(), "KEY_LOGIN_USER", LoginBean.class);

		showType = getIntent().getStringExtra("key_MonthShowActivity_type");
		String title = getIntent().getStringExtra("title");
		headerTitle.setText(title);
		personId = getIntent().getStringExtra("key_MonthShowActivity_personId");
		departmentId = getIntent().getStringExtra("key_MonthShowActivity_departmentid");
		monthData = (ReportDataBean) getIntent().getSerializableExtra("key_MonthShowActivity_data");
		// Without month data, all loading, mode setup and text prefill are skipped.
		if (monthData != null) {
			// Both the department and the person are needed for the weekly report query.
			if (!(TextUtils.isEmpty(departmentId) || TextUtils.isEmpty(personId)) && monthData.getMonth() != null) {

				// The query runs from the month start to the month end given by
				// CommonUtils.getMonthEndByBean. The week request starts only inside this
				// callback, so reports is already filled when the weeks are matched.
				HttpUtils.getInstance().post(true, this, "https://server.example/gs/biz/report/list",
						RequestJsonBuilder.getInstance(this).buildReportListJson(QueryType.PERSONNAL, departmentId, personId, TimeType.WEEK, monthData.getMonth().getStartTime(), CommonUtils.getMonthEndByBean(monthData.getMonth())),
						new MyResponseHandler<ReportBean>(new ReportBean(), false, this) {

							@Override
							protected void onEvent(Event event) {
								if (event.isSuccess()) {
									reports.clear();
									List<ReportBean> list = (List<ReportBean>) event.getReturnParamAtIndex(0);
									if (list != null && list.size() > 0) {
										reports.addAll(list);
									}
									// The two month digits are cut from the start time, and a
									// leading zero is stripped before parsing, so "05" becomes 5
									// in the qryWeek query.
									String monthString = monthData.getMonth().getStartTime().substring(5, 7);
									int month = monthString.startsWith("0") ? Integer.valueOf(monthString.replace("0", "")) : Integer.valueOf(monthString);
									String url = "https://server.example/gs/common/qryWeek?year=" + monthData.getMonth().getStartTime().substring(0, 4) + "&month=" + String.valueOf(month);
									weeks.clear();
									// Passing false as the first argument here differs from the
									// report/list call, which passes true.
									HttpUtils.getInstance().get(false, MonthShowActivity.this, url, new JsonHttpResponseHandler() {

										@Override
										public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
											super.onSuccess(statusCode, headers, response);
											if (response != null) {
												// Any "desc" field is shown as a toast, even when
												// the same response also carries "detail".
												if (response.has("desc")) {
													try {
														CommonUtils.showToast(response.getString("desc"));
													} catch (JSONException e) {
														e.printStackTrace();
													}
												}
												if (response.has("detail")) {
													Log.i("url_response", response.toString());
													WeekData weedData = null;
													try {
														// "detail" holds a JSON string, which Gson parses
														// into WeekData, whose weeks become the rows.
														weedData = gson.fromJson(response.getString("detail"), WeekData.class);
														if (weedData != null) {
															weeks.clear();
															// Each week gets the report whose time is its start
															// day; weeks without one get a bean with no data.
															weeks.addAll(weedData.getWeeks());
															List<ReportDataBean> dataList = new ArrayList<ReportDataBean>();
															for (int i = 0; i < weeks.size(); i++) {
																ReportDataBean weekBean = new ReportDataBean();
																for (ReportBean report : reports) {
																	// The week start is converted to milliseconds and
																	// compared as a decimal string with
																	// report.getTime(), so only an exact match pairs
																	// them. If several reports match, the last one in
																	// the list wins.
																	if (String.valueOf(CommonUtils.dateToMillis(weeks.get(i).getStart())).equals(report.getTime())) {
																		weekBean.setData(report);
																	}
																}
																weekBean.setWeek(weeks.get(i));
																dataList.add(weekBean);
															}
															// Replaces the adapter's rows with one row per week,
															// including the weeks that have no report.
															weekAdapter.updateData(dataList, TimeType.WEEK);
														}
													} catch (JSONException e) {
														e.printStackTrace();
													}
												}
											}
										}
									});
								} else {
									CommonUtils.showEventMessage(event);
								}
							}

						});
			}

			// The KPI list needs both a person and a month start time.
			if (monthData.getMonth() != null && !(TextUtils.isEmpty(personId) || TextUtils.isEmpty(monthData.getMonth().getStartTime()))) {
				loadKpi(monthData.getMonth().getStartTime());
			}

			// "bianji" shows confirm, allows the self review and hides the performance and score
			// sections; "chakan" is read-only and hides copy and confirm. In both modes the
			// weight, the upper review and the add-KPI entry are locked.
			if ("chakan".equals(showType) || "bianji".equals(showType)) {
				if ("bianji".equals(showType)) {
					confirmButton.setVisibility(View.VISIBLE);

					selfReviewEdit.setEnabled(true);

					performanceContentLayout.setVisibility(View.GONE);
					scoreLayout.setVisibility(View.GONE);
				} else {
					copyDataView.setVisibility(View.GONE);
					confirmButton.setVisibility(View.GONE);

					selfReviewEdit.setEnabled(false);
				}

				autoWeightEdit.setEnabled(false);
				upperReviewEdit.setEnabled(false);
				addKpiView.setEnabled(false);
			} else {
				confirmButton.setVisibility(View.VISIBLE);
				autoWeightEdit.setEnabled(true);
				selfReviewEdit.setEnabled(false);
				upperReviewEdit.setEnabled(true);
				addKpiView.setEnabled(true);
			}

			titleView.setVisibility(View.VISIBLE);
			// Falls back to null text when the month is absent.
			titleView.setText(monthData.getMonth() != null ? monthData.getMonth().getName() : null);

			// An existing report supplies reportId and both review texts, so confirm takes the
			// direct update path instead of creating a report.
			if (monthData.getData() != null) {
				reportId = monthData.getData().getReport_id();
				selfReviewEdit.setText(monthData.getData().getReport_content());
				upperReviewEdit.setText(monthData.getData().getDp_content());
			}
		}

		// Passes the copy-last-year string resource and this activity to copyData.
		copyDataView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				copyData(getResources().getString(R.string.copy_lastyear_data), MonthShowActivity.this);
			}
		});

		// The request callbacks above use these adapters, so they rely on the responses arriving
		// after this point in onCreate.
		kpiAdapter = new KpiAdapter(MonthShowActivity.this, kpiList, showType);
		weekAdapter = new MonthReportAdapter(this, weekDataList, TimeType.WEEK);
		weekListView.setAdapter(weekAdapter);

		// After a KPI is deleted on the server, the list is reloaded for the month start, which
		// also refreshes the automatic row and the final score.
		if ("pignjia".equals(showType)) {
			kpiAdapter.setListener(new KpiAdapter.KpiListener() {

				@Override
				public void onDelete(KpiBean bean) {
					HttpUtils.getInstance().post(false, getApplicationContext(), "https://server.example/gs/biz/kpi/delete", RequestJsonBuilder.getInstance(getApplicationContext()).buildDeleteKpiJson(bean.getId()), new MyResponseHandler<EmptyBaseBean>(new EmptyBaseBean(), false, MonthShowActivity.this) {

						@Override
						protected void onEvent(Event event) {
							if (event.isSuccess()) {
								if (!(TextUtils.isEmpty(personId) || TextUtils.isEmpty(monthData.getMonth().getStartTime()))) {
									loadKpi(monthData.getMonth().getStartTime());
								}
							} else {
								CommonUtils.showEventMessage(event);
							}
						}

					});
				}
			});
		}

		kpiListView.setAdapter(kpiAdapter);

		// Keeps percentEdited and the automatic obtained score in step with the weight field.
		autoWeightEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				String subPercent = s.toString();
				if (TextUtils.isEmpty(subPercent) || "0".equals(subPercent)) {
					percentEdited = false;
				} else {
					percentEdited = true;
				}
				if (!(TextUtils.isEmpty(autoScoreView.getText().toString()) || TextUtils.isEmpty(subPercent))) {
					// The obtained score is weight percent times score, so a weight of 30 and a
					// score of 80 give 24. A non-numeric value gives 0.
					try {
						double subTotal = Double.valueOf(subPercent) * Double.valueOf(autoScoreView.getText().toString()) / 100;
						autoGetScoreView.setText(CommonUtils.cutDecimalPart(String.valueOf(subTotal)));
					} catch (NumberFormatException e) {
						autoGetScoreView.setText("0");
					}
				}
				// An empty weight or an empty score resets the result to "0" after the
				// calculation, so clearing either field never leaves a stale value.
				if (TextUtils.isEmpty(subPercent) || TextUtils.isEmpty(autoScoreView.getText().toString())) {
					autoGetScoreView.setText("0");
				}
			}
		});

		// Shows the add form when hidden and hides it when shown.
		addKpiView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (addKpiLayout.getVisibility() == View.GONE) {
					addKpiLayout.setVisibility(View.VISIBLE);
				} else {
					addKpiLayout.setVisibility(View.GONE);
				}
			}
		});

		// Toggles the add form exactly like addKpiView.
		deleteView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (addKpiLayout.getVisibility() == View.GONE) {
					addKpiLayout.setVisibility(View.VISIBLE);
				} else {
					addKpiLayout.setVisibility(View.GONE);
				}
			}
		});

		// Recomputes the added KPI's obtained score when the score changes; for example, weight 50
		// and score 90 give 50 * 90 / 100 = 45.
		addScoreEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				String addScore = s.toString();
				String addWeight = addWeightEdit.getText().toString();
				if (!(TextUtils.isEmpty(addWeight) || TextUtils.isEmpty(addScore))) {
					double addget = Double.valueOf(addWeight) * Double.valueOf(addScore) / 100;
					addGetScoreView.setText(CommonUtils.cutDecimalPart(String.valueOf(addget)));
				}
				if (TextUtils.isEmpty(addWeight) || TextUtils.isEmpty(addScore)) {
					addGetScoreView.setText("0");
				}
			}
		});

		// Mirrors the score watcher so the result updates whichever of the two fields changes; an
		// empty field shows "0".
		addWeightEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				String addWeight = s.toString();
				String addScore = addScoreEdit.getText().toString();
				if (!(TextUtils.isEmpty(addWeight) || TextUtils.isEmpty(addScore))) {
					double addget = Double.valueOf(addWeight) * Double.valueOf(addScore) / 100;
					addGetScoreView.setText(CommonUtils.cutDecimalPart(String.valueOf(addget)));
				}
				if (TextUtils.isEmpty(addWeight) || TextUtils.isEmpty(addScore)) {
					addGetScoreView.setText("0");
				}
			}
		});

		// Saving needs a title, a score and a weight; otherwise a toast is shown and nothing is
		// sent. The KPI is added with the MONTH time type at the month start.
		saveView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if ((!TextUtils.isEmpty(kpiTitleEdit.getText().toString())) && (!TextUtils.isEmpty(addScoreEdit.getText().toString())) && (!TextUtils.isEmpty(addWeightEdit.getText().toString()))) {
					final String title = kpiTitleEdit.getText().toString();
					final String addScore = addScoreEdit.getText().toString();
					final String addWeight = addWeightEdit.getText().toString();

					HttpUtils.getInstance().post(false, getApplicationContext(), "https://server.example/gs/biz/kpi/add",
							RequestJsonBuilder.getInstance(getApplicationContext()).buildAddKpiJson(personId, TimeType.MONTH.getType(), monthData.getMonth().getStartTime(), title, addScore, addWeight),
							new MyResponseHandler<EmptyBaseBean>(new EmptyBaseBean(), false, MonthShowActivity.this) {

								@Override
								protected void onEvent(Event event) {
									if (event.isSuccess()) {
										// Clearing the inputs fires the two watchers, which reset
										// the obtained score to "0" before the list reloads.
										kpiTitleEdit.setText("");
										addScoreEdit.setText("");
										addWeightEdit.setText("");
										if (!(TextUtils.isEmpty(personId) || TextUtils.isEmpty(monthData.getMonth().getStartTime()))) {
											loadKpi(monthData.getMonth().getStartTime());
										}
									} else {
										CommonUtils.showEventMessage(event);
									}
								}
							});
				} else {
					CommonUtils.showToast("输入完整");
				}
			}
		});

		// Without a reportId, the report is created first and the same sequence runs in its
		// callback; with one, the sequence runs at once. The sequence sends the goal percent if it
		// was edited, then the self review when the person is the logged-in user, or else only the
		// upper review.
		confirmButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (TextUtils.isEmpty(reportId)) {
					// no report yet: create it first, then submit
					HttpUtils.getInstance().post(
							false,
							getApplicationContext(),
							"https://server.example/gs/biz/report/add",
							RequestJsonBuilder.getInstance(getApplicationContext()).buildAddReportJson(monthData.getMonth().getStartTime(), TimeType.MONTH.getType(), "0", selfReviewEdit.getText().toString()),
							new MyResponseHandler<AddReportBean>(new AddReportBean(), false, MonthShowActivity.this) {

								@Override
								protected void onEvent(Event event) {
									if (event.isSuccess()) {
										AddReportBean bean = (AddReportBean) event.getReturnParamAtIndex(0);
										if (bean != null) {
											// Storing the returned id sends the update and review
											// calls to this report, and a later tap takes the
											// direct path.
											reportId = bean.getReport_id();
											// The goal-percent post reports only failures and is
											// not waited on; the review requests go out alongside
											// it.
											if (percentEdited) {
												HttpUtils.getInstance().post(false, getApplicationContext(), "https://server.example/gs/biz/kpi/setgoalpercent",
														RequestJsonBuilder.getInstance(getApplicationContext()).buildSetKpiPercentJson(personId, TimeType.MONTH.getType(), monthData.getMonth().getStartTime(), autoWeightEdit.getText().toString()),
														new MyResponseHandler<EmptyBaseBean>(new EmptyBaseBean(), false, MonthShowActivity.this) {

															@Override
															protected void onEvent(Event event) {
																if (!event.isSuccess()) {
																	CommonUtils.showEventMessage(event);
																}
															}
														});
											}

											// personId and loginUser must both be non-null here,
											// because personId is compared with the logged-in
											// user's id.
											if (personId.equals(loginUser.getUserid())) {
												if (!TextUtils.isEmpty(selfReviewEdit.getText().toString())) {
													HttpUtils.getInstance()
															.post(false, getApplicationContext(), "https://server.example/gs/biz/report/update",
																	RequestJsonBuilder.getInstance(getApplicationContext()).buildUpdateReportJson(reportId, monthData.getMonth().getStartTime(), TimeType.MONTH.getType(),
																			((monthData.getData() != null) && (!TextUtils.isEmpty(monthData.getData().getTask_id()))) ? monthData.getData().getTask_id() : "0",
																			selfReviewEdit.getText().toString()), new MyResponseHandler<EmptyBaseBean>(new EmptyBaseBean(), false, MonthShowActivity.this) {

																		@Override
																		protected void onEvent(Event event) {
																			if (event.isSuccess()) {
																				CommonUtils.showToast("自评成功！");
																				// For a manager, the upper review is posted after a
																				// successful self review, and the activity finishes
																				// only when that post succeeds or when the upper
																				// text is empty.
																				if (loginUser.getPosition().equals(PositionType.Manager.getType())) {
																					if (!TextUtils.isEmpty(upperReviewEdit.getText().toString())) {
																						HttpUtils.getInstance().post(false, getApplicationContext(), "https://server.example/gs/biz/report/pingjia",
																								RequestJsonBuilder.getInstance(getApplicationContext()).buildReportPingJiaJson(reportId, upperReviewEdit.getText().toString()),
																								new MyResponseHandler<EmptyBaseBean>(new EmptyBaseBean(), false, MonthShowActivity.this) {

																									@Override
																									protected void onEvent(Event event) {
																										if (event.isSuccess()) {
																											CommonUtils.showToast("保存成功");
																											setResult(Activity.RESULT_OK);
																											finish();
																										} else {
																											CommonUtils.showEventMessage(event);
																										}
																									}
																								});
																					} else {
																						CommonUtils.showToast("请填写内容");
																						CommonUtils.showToast("保存成功");
																						setResult(Activity.RESULT_OK);
																						finish();
																					}
																				} else {
																					CommonUtils.showToast("保存成功");
																					setResult(Activity.RESULT_OK);
																					finish();
																				}
																			} else {
																				CommonUtils.showEventMessage(event);
																			}
																		}
																	});
												} else {
													CommonUtils.showToast("请填写内容");
													return;
												}
											} else {
												// When reviewing another person, only the upper
												// review is sent, and an empty review stops with a
												// toast before any request.
												if (!TextUtils.isEmpty(upperReviewEdit.getText().toString())) {
													HttpUtils.getInstance().post(false, getApplicationContext(), "https://server.example/gs/biz/report/pingjia",
															RequestJsonBuilder.getInstance(getApplicationContext()).buildReportPingJiaJson(reportId, upperReviewEdit.getText().toString()),
															new MyResponseHandler<EmptyBaseBean>(new EmptyBaseBean(), false, MonthShowActivity.this) {

																@Override
																protected void onEvent(Event event) {
																	if (event.isSuccess()) {
																		CommonUtils.showToast("保存成功");
																		setResult(Activity.RESULT_OK);
																		finish();
																	} else {
																		CommonUtils.showEventMessage(event);
																	}
																}
															});
												} else {
													CommonUtils.showToast("请填写内容");
													return;
												}
											}
										}
									} else {
										CommonUtils.showEventMessage(event);
									}
								}

							});
				} else {
					// The report already exists, so the goal percent and the reviews go out
					// directly, with the same order and conditions as in the create callback.
					if (percentEdited) {
						HttpUtils.getInstance().post(false, getApplicationContext(), "https://server.example/gs/biz/kpi/setgoalpercent",
								RequestJsonBuilder.getInstance(getApplicationContext()).buildSetKpiPercentJson(personId, TimeType.MONTH.getType(), monthData.getMonth().getStartTime(), autoWeightEdit.getText().toString()),
								new MyResponseHandler<EmptyBaseBean>(new EmptyBaseBean(), false, MonthShowActivity.this) {

									@Override
									protected void onEvent(Event event) {
										if (!event.isSuccess()) {
											CommonUtils.showEventMessage(event);
										}
									}
								});
					}

					// The same person check as in the create path: the self review goes through
					// report/update and the upper review through report/pingjia.
					if (personId.equals(loginUser.getUserid())) {
						if (!TextUtils.isEmpty(selfReviewEdit.getText().toString())) {
							HttpUtils.getInstance().post(
									false,
									getApplicationContext(),
									"https://server.example/gs/biz/report/update",
									RequestJsonBuilder.getInstance(getApplicationContext()).buildUpdateReportJson(reportId, monthData.getMonth().getStartTime(), TimeType.MONTH.getType(),
											((monthData.getData() != null) && (!TextUtils.isEmpty(monthData.getData().getTask_id()))) ? monthData.getData().getTask_id() : "0", selfReviewEdit.getText().toString()),
									new MyResponseHandler<EmptyBaseBean>(new EmptyBaseBean(), false, MonthShowActivity.this) {

										@Override
										protected void onEvent(Event event) {
											if (event.isSuccess()) {
												CommonUtils.showToast("自评成功！");
												if (loginUser.getPosition().equals(PositionType.Manager.getType())) {
													if (!TextUtils.isEmpty(upperReviewEdit.getText().toString())) {
														HttpUtils.getInstance().post(false, getApplicationContext(), "https://server.example/gs/biz/report/pingjia",
																RequestJsonBuilder.getInstance(getApplicationContext()).buildReportPingJiaJson(reportId, upperReviewEdit.getText().toString()),
																new MyResponseHandler<EmptyBaseBean>(new EmptyBaseBean(), false, MonthShowActivity.this) {

																	@Override
																	protected void onEvent(Event event) {
																		if (event.isSuccess()) {
																			CommonUtils.showToast("保存成功");
																			setResult(Activity.RESULT_OK);
																			finish();
																		} else {
																			CommonUtils.showEventMessage(event);
																		}
																	}
																});
													} else {
														CommonUtils.showToast("请填写内容");
														CommonUtils.showToast("保存成功");
														setResult(Activity.RESULT_OK);
														finish();
													}
												} else {
													CommonUtils.showToast("保存成功");
													setResult(Activity.RESULT_OK);
													finish();
												}
											} else {
												CommonUtils.showEventMessage(event);
											}
										}
									});
						} else {
							CommonUtils.showToast("请填写内容");
						}
					} else {
						// Another person's report gets only the upper review, sent against the
						// report id held in monthData.
						if (!TextUtils.isEmpty(upperReviewEdit.getText().toString())) {
							HttpUtils.getInstance().post(false, getApplicationContext(), "https://server.example/gs/biz/report/pingjia",
									RequestJsonBuilder.getInstance(getApplicationContext()).buildReportPingJiaJson(monthData.getData().getReport_id(), upperReviewEdit.getText().toString()),
									new MyResponseHandler<EmptyBaseBean>(new EmptyBaseBean(), false, MonthShowActivity.this) {

										@Override
										protected void onEvent(Event event) {
											if (event.isSuccess()) {
												CommonUtils.showToast("保存成功");
												setResult(Activity.RESULT_OK);
												finish();
											} else {
												CommonUtils.showEventMessage(event);
											}
										}
									});
						} else {
							CommonUtils.showToast("请填写内容");
						}
					}
				}
			}
		});
	}

	/**
	 * Fetches the person's monthly KPI list for the given time. On a non-empty result, the last
	 * entry fills the automatic score row and the earlier entries go to the adapter. An empty or
	 * failed result leaves the previous display unchanged.
	 */
	final void loadKpi(String time) {
		HttpUtils.getInstance().post(false, getApplicationContext(), "https://server.example/gs/biz/kpi/list", RequestJsonBuilder.getInstance(getApplicationContext()).buildListKpiJson(personId, KPITimeType.MONTH.getType(), time),
				new MyResponseHandler<KpiBean>(new KpiBean(), false, MonthShowActivity.this) {

					@Override
					protected void onEvent(Event event) {
						if (event.isSuccess()) {
							List<KpiBean> list = (List<KpiBean>) event.getReturnParamAtIndex(0);
							if (list != null && list.size() > 0) {
								// the last entry carries the automatic score and its weight
								KpiBean kpiBean = list.get(list.size() - 1);
								autoScoreView.setText(kpiBean.getScore());
								// Setting the weight fires its watcher, which recomputes the
								// automatic obtained score and sets percentEdited.
								autoWeightEdit.setText(kpiBean.getPercent());
								kpiAdapter.setData(list.subList(0, list.size() - 1));
								// The final score and totalScore are computed over the full list,
								// including the automatic entry left out of the adapter.
								finalScoreView.setText(CommonUtils.totalScore(list));
								totalScore = CommonUtils.totalPercent(list);
							}
						} else {
							CommonUtils.showEventMessage(event);
						}
					}
				});
	}

	/**
	 * Refresh callback that loads the previous month's KPIs into the same views; monthData and its
	 * month must be non-null.
	 */
	@Override
	public void onRefresh() {
		String[] dates = monthData.getMonth().getStartTime().split("-");
		int month = Integer.valueOf(dates[1]);
		// loads the previous month; January goes back to December of the previous year
		String time = month == 1 ? (Integer.valueOf(dates[0]) - 1) + "-12-01" : dates[0] + "-" + (month - 1) + "-01";
		loadKpi(time);
	}

}
