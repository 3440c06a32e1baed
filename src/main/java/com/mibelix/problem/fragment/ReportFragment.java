/*
 * Shows one person's reports for a department in three tabs, by week, by month and by year, and
 * keeps a separate department, person and row list for each tab. At start it reads the logged-in
 * user from preferences and fetches, in parallel, the employees that user may see, the department
 * tree and the current year, month and weeks. Each finished fetch feeds the next one: the
 * department leads to the person picked for it, and the person leads to that person's reports.
 * loadWeekReports, loadMonthReports and loadYearReports return early until their tab has what it
 * needs, and their callbacks match reports to week, month or year rows before the visible tab's
 * rows go to ReportAdapter. The dropdowns and the department tree popup change one tab's selection
 * and start the same chain again.
 */
package com.mibelix.problem.fragment;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.mibelix.problem.R;
import com.mibelix.problem.adapter.ReportAdapter;
import com.mibelix.problem.activity.BaseActivity;
import com.mibelix.problem.activity.MibelixApplication;
import com.mibelix.problem.bean.DownListBean;
import com.mibelix.problem.bean.MonthBean;
import com.mibelix.problem.bean.Node;
import com.mibelix.problem.bean.NodeResource;
import com.mibelix.problem.bean.PositionType;
import com.mibelix.problem.bean.QueryType;
import com.mibelix.problem.bean.ReportDataBean;
import com.mibelix.problem.bean.TimeType;
import com.mibelix.problem.bean.WeekData;
import com.mibelix.problem.bean.WeekTimeBean;
import com.mibelix.problem.bean.YearBean;
import com.mibelix.problem.net.Event;
import com.mibelix.problem.net.HttpUtils;
import com.mibelix.problem.net.MyResponseHandler;
import com.mibelix.problem.net.bean.response.DepartBean;
import com.mibelix.problem.net.bean.response.EmployeeBean;
import com.mibelix.problem.net.bean.response.LoginBean;
import com.mibelix.problem.net.bean.response.ReportBean;
import com.mibelix.problem.utils.AppConstants;
import com.mibelix.problem.utils.CommonUtils;
import com.mibelix.problem.utils.PreferenceUtils;
import com.mibelix.problem.utils.RequestJsonBuilder;
import com.mibelix.problem.view.DownListPopup;
import com.mibelix.problem.view.DownListPopup.DownListSelectListener;
import com.mibelix.problem.view.NodeTreeView2;
import com.mibelix.problem.view.NodeTreeView2.OnNodeClickListener;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every load and fill method works on its own tab's fields, while employeeList, departNodes,
 * loginUser and timeType are shared by all three tabs.
 */
public class ReportFragment extends BaseFragment {
	@ViewInject(R.id.list_view)
	ListView reportList;

	@ViewInject(R.id.weekTar)
	Button weekTab;
	@ViewInject(R.id.yearTar)
	Button yearTab;
	@ViewInject(R.id.mouthTar)
	Button monthTab;

	@ViewInject(R.id.rl_week)
	RelativeLayout weekLayout;// 周
	@ViewInject(R.id.rl_month)
	RelativeLayout monthLayout;// 月
	@ViewInject(R.id.rl_year)
	RelativeLayout yearLayout;// 年

	@ViewInject(R.id.company_select)
	TextView weekCompanyView;
	@ViewInject(R.id.tv_person_select)
	TextView weekPersonView;
	@ViewInject(R.id.tv_year)
	TextView weekYearView;
	@ViewInject(R.id.tv_month)
	TextView weekMonthView;
	/**
	 * Each dropdown is created once in onCreateView and receives its items every time it is shown.
	 */
	DownListPopup weekYearDropdown;
	DownListPopup weekMonthDropdown;
	DownListPopup weekPersonDropdown;
	/**
	 * Department of the week tab. Its fields are set one by one from the picked tree node or from
	 * the user's own department.
	 */
	DepartBean weekDepart = new DepartBean();
	List<DownListBean> weekPersonList = new ArrayList<DownListBean>();
	/**
	 * Employees the logged-in user may view, filled once from onCreateView according to position.
	 * isRestrictedUser checks a person against these keys, so until the fetch returns, every
	 * person other than the user counts as restricted.
	 */
	List<DownListBean> employeeList = new ArrayList<DownListBean>();
	/**
	 * Year and month the week tab's weeks belong to. Both are set from the server's answer for
	 * today and later from the week dropdowns, and loadWeeks sends them as query parameters.
	 */
	String queryYear;
	String queryMonth;
	/**
	 * Weeks of queryYear and queryMonth, sorted by their own ordering; fillWeekData builds one row
	 * per entry.
	 */
	List<WeekTimeBean> weekList = new ArrayList<WeekTimeBean>();
	/**
	 * Reports of the selected person over the week span, after CommonUtils.distinctByTime.
	 */
	private List<ReportBean> weekReports = new ArrayList<ReportBean>();
	/**
	 * Rows given to the adapter for the week tab; fillWeekData rebuilds them on each week report
	 * answer.
	 */
	List<ReportDataBean> weekData = new ArrayList<ReportDataBean>();
	/**
	 * Key of the person shown in the week tab. An empty value makes loadWeekReports do nothing,
	 * which is why the department handlers clear it before a person is picked.
	 */
	String weekUserId;

	@ViewInject(R.id.month_company_select)
	TextView monthCompanyView;
	@ViewInject(R.id.month_tv_person_select)
	TextView monthPersonView;
	@ViewInject(R.id.month_tv_year)
	TextView monthYearView;
	DownListPopup monthYearDropdown;
	DownListPopup monthPersonDropdown;
	List<DownListBean> monthPersonList = new ArrayList<DownListBean>();
	/**
	 * Twelve MonthBean entries for monthYear, built by fillMonthList; fillMonthData builds one row
	 * per entry.
	 */
	List<MonthBean> monthList = new ArrayList<MonthBean>();
	List<ReportBean> monthReports = new ArrayList<ReportBean>();
	List<ReportDataBean> monthData = new ArrayList<ReportDataBean>();
	/**
	 * Year shown in the month tab, set at start from the server's current year and later from the
	 * month tab's year dropdown.
	 */
	String monthYear;
	/**
	 * Key of the person shown in the month tab; while it is empty, loadMonthReports returns at
	 * once.
	 */
	String monthUserId;

	@ViewInject(R.id.year_tv_person_select)
	TextView yearPersonView;
	@ViewInject(R.id.year_company_select)
	TextView yearCompanyView;
	DownListPopup yearPersonDropdown;
	List<DownListBean> yearPersonList = new ArrayList<DownListBean>();
	private List<ReportBean> yearReports = new ArrayList<ReportBean>();
	List<ReportDataBean> yearData = new ArrayList<ReportDataBean>();
	/**
	 * Key of the person shown in the year tab; while it is empty, loadYearReports returns at once.
	 */
	String yearUserId;

	/**
	 * Read from preferences in onCreateView. Most methods read its position, department and id
	 * directly, so they need onCreateView to have set it.
	 */
	LoginBean loginUser;
	ReportAdapter reportAdapter;
	DepartBean monthDepart = new DepartBean();
	DepartBean yearDepart = new DepartBean();
	/**
	 * Department tree popup; showCompanyPopup builds a new one only when none is showing.
	 */
	PopupWindow companyPopup;

	Gson gson = new Gson();

	/**
	 * Tab currently shown. Fill methods push rows to the adapter only when this matches their tab,
	 * so an answer for a hidden tab only updates that tab's row list.
	 */
	TimeType timeType = TimeType.WEEK;

	/**
	 * Empty list the adapter starts with; later rows arrive through updateData.
	 */
	private List<ReportDataBean> adapterData = new ArrayList<ReportDataBean>();

	public ReportFragment() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_time, container, false);

		// xUtils binds each @ViewInject field to its view in the inflated layout, so the view
		// fields can be used only after this call.
		ViewUtils.inject(this, v);
		weekTab.setSelected(true);
		monthTab.setSelected(false);
		yearTab.setSelected(false);

		// The adapter starts with adapterData and the week type; every tab switch and every fill
		// replaces its data through updateData.
		reportAdapter = new ReportAdapter(ReportFragment.this, adapterData, timeType);
		reportList.setAdapter(reportAdapter);

		weekYearDropdown = new DownListPopup(getActivity());
		weekYearDropdown.setListener(new DownListSelectListener() {
			@Override
			public void onItemSelected(DownListBean item) {
				queryYear = item.getValue();
				weekYearView.setText(item.getValue() + " 年");
				// loadWeeks clears the old weeks and fetches the weeks for the new year, so the
				// reload here returns at once. The reload that loadWeeks triggers when it
				// finishes is the one that matches the new selection.
				loadWeeks();
				loadWeekReports(isRestrictedUser(weekUserId));
			}
		});
		weekYearView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				weekYearDropdown.setWidth(weekYearView.getWidth());
				// Year choices come from AppConstants.yearList, and the popup is as wide as the
				// label it opens under.
				weekYearDropdown.showAt(weekYearView, AppConstants.yearList);
			}
		});

		weekMonthDropdown = new DownListPopup(getActivity());
		weekMonthDropdown.setListener(new DownListSelectListener() {
			@Override
			public void onItemSelected(DownListBean item) {
				queryMonth = item.getValue();
				weekMonthView.setText(item.getValue() + " 月");
				loadWeeks();
				loadWeekReports(isRestrictedUser(weekUserId));
			}
		});
		weekMonthView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				weekMonthDropdown.setWidth(weekMonthView.getWidth());
				weekMonthDropdown.showAt(weekMonthView, AppConstants.monthList);
			}
		});

		// The week tab's person list is filled by loadEmployeesAndSelect or loadWeekEmployees and
		// stays empty until one of them answers.
		weekPersonDropdown = new DownListPopup(getActivity());
		weekPersonDropdown.setListener(new DownListSelectListener() {
			@Override
			public void onItemSelected(DownListBean item) {
				weekPersonView.setText(item.getValue());
				weekUserId = item.getKey();
				Log.e("bean.getKey()", item.getValue() + " " + item.getKey());
				// Choosing a person reloads the week reports, with the restriction flag worked out
				// for that person.
				loadWeekReports(isRestrictedUser(weekUserId));
			}
		});
		weekPersonView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				weekPersonDropdown.setWidth(weekPersonView.getWidth());
				weekPersonDropdown.showAt(weekPersonView, weekPersonList);
			}
		});

		// If the start-up fetch has not yet filled departNodes, the tap fetches it instead of
		// opening the tree. That fetch selects the user's own department rather than opening the
		// popup, so a second tap is needed to see the tree.
		weekCompanyView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				if (departNodes.size() <= 0) {
					loadDepartments();
				} else {
					showCompanyPopup(weekCompanyView, departNodes);
				}
			}
		});

		// The month tab has no month dropdown and always lists the twelve months of monthYear.
		monthYearDropdown = new DownListPopup(getActivity());
		monthYearDropdown.setListener(new DownListSelectListener() {
			@Override
			public void onItemSelected(DownListBean item) {
				monthYear = item.getValue();
				monthYearView.setText(item.getValue() + " 年");
				Log.e("Month bean.getKey()", item.getValue() + " " + item.getKey());
				// When a person is set, loadMonthReports clears monthReports before sending.
				// fillMonthList right after therefore rebuilds the twelve rows of the new year
				// without report data until the answer arrives.
				loadMonthReports(isRestrictedUser(monthUserId));
				fillMonthList();
			}
		});
		monthYearView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				monthYearDropdown.setWidth(monthYearView.getWidth());
				monthYearDropdown.showAt(monthYearView, AppConstants.yearList);
			}
		});

		monthPersonDropdown = new DownListPopup(getActivity());
		monthPersonDropdown.setListener(new DownListSelectListener() {
			@Override
			public void onItemSelected(DownListBean item) {
				monthPersonView.setText(item.getValue());
				monthUserId = item.getKey();
				loadMonthReports(isRestrictedUser(monthUserId));
			}
		});
		monthPersonView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				monthPersonDropdown.setWidth(monthPersonView.getWidth());
				monthPersonDropdown.showAt(monthPersonView, monthPersonList);
			}
		});

		monthCompanyView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				if (departNodes.size() <= 0) {
					loadDepartments();
				} else {
					showCompanyPopup(monthCompanyView, departNodes);
				}
			}
		});

		// The year tab has no year dropdown, because its rows always span the full range of years.
		yearPersonDropdown = new DownListPopup(getActivity());
		yearPersonDropdown.setListener(new DownListSelectListener() {
			@Override
			public void onItemSelected(DownListBean item) {
				yearPersonView.setText(item.getValue());
				yearUserId = item.getKey();
				loadYearReports(isRestrictedUser(yearUserId));
			}
		});
		yearPersonView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				yearPersonDropdown.setWidth(yearPersonView.getWidth());
				yearPersonDropdown.showAt(yearPersonView, yearPersonList);
			}
		});

		yearCompanyView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				if (departNodes.size() <= 0) {
					loadDepartments();
				} else {
					showCompanyPopup(yearCompanyView, departNodes);
				}
			}
		});

		// Switching tabs only swaps the layouts and gives the adapter that tab's stored rows,
		// person and department; nothing is fetched.
		weekTab.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				timeType = TimeType.WEEK;
				weekLayout.setVisibility(View.VISIBLE);
				monthLayout.setVisibility(View.GONE);
				yearLayout.setVisibility(View.GONE);
				reportAdapter.updateData(weekData, timeType, weekUserId, weekDepart.getDepartId(), loginUser);
				weekTab.setSelected(true);
				monthTab.setSelected(false);
				yearTab.setSelected(false);
			}
		});

		monthTab.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				timeType = TimeType.MONTH;
				weekLayout.setVisibility(View.GONE);
				monthLayout.setVisibility(View.VISIBLE);
				yearLayout.setVisibility(View.GONE);
				reportAdapter.updateData(monthData, timeType, monthUserId, monthDepart.getDepartId(), loginUser);
				weekTab.setSelected(false);
				monthTab.setSelected(true);
				yearTab.setSelected(false);
			}
		});

		yearTab.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				timeType = TimeType.YEAR;
				weekLayout.setVisibility(View.GONE);
				monthLayout.setVisibility(View.GONE);
				yearLayout.setVisibility(View.VISIBLE);
				reportAdapter.updateData(yearData, timeType, yearUserId, yearDepart.getDepartId(), loginUser);
				weekTab.setSelected(false);
				monthTab.setSelected(false);
				yearTab.setSelected(true);
			}
		});
		// Selecting the week tab here shows the week layout, but loginUser is still unset at this
		// point, so the adapter first gets a null user together with the empty week rows.
		weekTab.performClick();

		// Login user stored in preferences under KEY_LOGIN_USER; everything below depends on its
		// position.
		loginUser = PreferenceUtils.getObject(getActivity().getApplicationContext(),
				"KEY_LOGIN_USER", LoginBean.class);

		// The position decides where employeeList comes from: the Manager position asks by type
		// for its department, the DepartMent position asks for its department's employees, and the
		// copy and Employee positions list only the user. Any other position leaves the list
		// empty.
		if (loginUser.getPosition().equals(PositionType.Manager.getType())) {

			HttpUtils
					.getInstance()
					.post(true, getActivity(),
							"https://api.report.example/gs/biz/employee/viewEmployees",
							RequestJsonBuilder.getInstance(getActivity())
									.buildViewEmployeeByTypeJson(loginUser.getDepartId(), "1"),
									new MyResponseHandler<EmployeeBean>(new EmployeeBean(), true,
											(BaseActivity) getActivity()) {

										@Override
										protected void onEvent(Event event) {
											if (event.isSuccess()) {
												@SuppressWarnings("unchecked")
												List<EmployeeBean> employees = (List<EmployeeBean>) event
												.getReturnParamAtIndex(0);
												// Clearing inside the callback means a repeated
												// answer replaces the list instead of adding to it;
												// a null or empty answer leaves it empty.
												employeeList.clear();
												if (employees != null && employees.size() > 0) {
													for (EmployeeBean data : employees) {
														DownListBean bean = new DownListBean();
														bean.setKey(data.getEmployee_id());
														bean.setValue(data.getEmployee_name());

														employeeList.add(bean);
													}
												}
											} else {
												CommonUtils.showEventMessage(event);
											}
										}
									});
		} else if (loginUser.getPosition().equals(PositionType.DepartMent.getType())) {

			HttpUtils
			.getInstance()
			.post(true, getActivity(),
					"https://api.report.example/gs/biz/employee/viewEmployees",
					RequestJsonBuilder.getInstance(getActivity()).buildViewDepartEmployeeJson(
							loginUser.getDepartId(), "1"),
							new MyResponseHandler<EmployeeBean>(new EmployeeBean(), true,
									(BaseActivity) getActivity()) {

								@Override
								protected void onEvent(Event event) {
									if (event.isSuccess()) {
										@SuppressWarnings("unchecked")
										List<EmployeeBean> employees = (List<EmployeeBean>) event
										.getReturnParamAtIndex(0);
										employeeList.clear();
										if (employees != null && employees.size() > 0) {
											for (EmployeeBean data : employees) {
												DownListBean bean = new DownListBean();
												bean.setKey(data.getEmployee_id());
												bean.setValue(data.getEmployee_name());

												employeeList.add(bean);
											}
										}
									} else {
										CommonUtils.showEventMessage(event);
									}
								}
							});
		} else if (loginUser.getPosition().equals(PositionType.DepartMentCopy.getType())
				|| loginUser.getPosition().equals(PositionType.ManagerCopy.getType())
				|| loginUser.getPosition().equals(PositionType.Employee.getType())) {
			// These positions list only the user, so no request is sent.
			employeeList.clear();

			DownListBean bean = new DownListBean();
			bean.setKey(loginUser.getUserid());
			bean.setValue(loginUser.getName());
			employeeList.add(bean);
		}

		// Runs for every position. Its callback selects the user's department, then a person, and
		// then loads all three tabs.
		loadDepartments();

		// Today's date in yyyy-MM-dd form asks the server for the year and month of the current
		// week, together with their weeks.
		SimpleDateFormat daySdf = new SimpleDateFormat("yyyy-MM-dd");
		String dayTime = daySdf.format(new Date());
		final String weekUrl = "https://api.report.example/gs/common/qryDayWeek?day=" + dayTime;

		HttpUtils.getInstance().get(false, getActivity(), weekUrl, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				if (response != null) {
					Log.i("url_response", response.toString());
					if (response.has("detail")) {
						try {
							// The detail field holds a JSON string that Gson maps to WeekData. If
							// the field is missing, all of this is skipped, and a JSONException is
							// only printed, so the week and month tabs stay empty.
							WeekData data = gson.fromJson(response.getString("detail"), WeekData.class);
							if (data != null) {
								queryYear = data.getQueryYear();
								queryMonth = data.getQueryMonth();
								// The month tab starts on the same year as the week tab.
								monthYear = data.getQueryYear();

								// fillMonthList returns early while monthYear is empty, so it must
								// run after the assignment above.
								fillMonthList();
								weekYearView.setText(queryYear + " 年");
								weekMonthView.setText(queryMonth + "月");

								monthYearView.setText(monthYear + " 年");

								weekList.clear();
								weekList.addAll(data.getWeeks());
								// After sorting, the first and last entries bound the span that
								// loadWeekReports requests.
								Collections.sort(weekList);

								// loadWeekReports needs both the weeks and a week person.
								// Whichever arrives last, this answer or the person picked by
								// loadEmployeesAndSelect, is the one that actually sends the
								// request.
								loadWeekReports(isRestrictedUser(weekUserId));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
			}
		});

		return v;
	}

	/**
	 * True only for a non-empty id equal to the login user's id; the fill methods store the result
	 * in each row as isMySelf.
	 */
	private boolean isSelfUser(String userId) {
		if (userId != null && !TextUtils.isEmpty(userId)) {
			if (userId.equals(loginUser.getUserid())) {
				return true;
			} else {
				return false;
			}
		}
		return false;
	}

	/**
	 * Returns false only for the user's own id when the user is in the Manager position, or for
	 * another id found in employeeList. A null or empty id, the user's own id in any other
	 * position, and any id missing from employeeList all give true. For example, with employeeList
	 * keys A and B, id B gives false and id C gives true. Callers pass the result to the fill
	 * methods, which store it in each row as isShow.
	 */
	private boolean isRestrictedUser(String userId) {
		if (userId != null && !TextUtils.isEmpty(userId)) {
			if (userId.equals(loginUser.getUserid())) {
				if (loginUser.getPosition().equals(PositionType.Manager.getType())) {
					return false;
				} else {
					return true;
				}
			} else {
				// The loop scans the whole list, and one matching key is enough to clear the flag.
				boolean isRestricted = true;
				for (DownListBean data : employeeList) {
					if (userId.equals(data.getKey())) {
						isRestricted = false;
					}
				}

				return isRestricted;
			}
		}

		return true;
	}

	/**
	 * Each of the three request codes reloads one tab, week, month and year in that order, for the
	 * person currently chosen there. Other codes go to the base class, and the result code and
	 * data are not read.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 256:
			loadWeekReports(isRestrictedUser(weekUserId));
			break;
		case 257:
			loadMonthReports(isRestrictedUser(monthUserId));
			break;
		case 258:
			loadYearReports(isRestrictedUser(yearUserId));
			break;
		default:
			super.onActivityResult(requestCode, resultCode, data);
			break;
		}
	}

	/**
	 * Department tree nodes shared by the three tabs and the popup. loadDepartments assigns to it
	 * or appends to it, and the department labels fetch it only while it is empty.
	 */
	List<NodeResource> departNodes = new ArrayList<NodeResource>();

	/**
	 * Fetches the departments the user may pick and stores them in departNodes. It then makes the
	 * user's own department the current one in all three tabs and asks loadEmployeesAndSelect to
	 * pick a person there.
	 */
	final void loadDepartments() {

		// For the two copy positions the server returns the departments related to the user; every
		// other position fetches all departments and filters them below.
		if (loginUser.getPosition().equals(PositionType.ManagerCopy.getType())
				|| loginUser.getPosition().equals(PositionType.DepartMentCopy.getType())) {

			HttpUtils
					.getInstance()
					.post(true, getActivity(),
							"https://api.report.example/gs/biz/employee/getRelatedDapart",
							RequestJsonBuilder.getInstance(MibelixApplication.application).buildGetRelatedDepartJson(
									loginUser.getUserid()),
									new MyResponseHandler<DepartBean>(new DepartBean(), false, (BaseActivity) getActivity()) {

										@Override
										protected void onEvent(Event event) {
											if (event.isSuccess()) {
												@SuppressWarnings("unchecked")
												final ArrayList<DepartBean> departs = (ArrayList<DepartBean>) event
												.getReturnParamAtIndex(0);

												if (departs != null) {
													// Here the returned list replaces departNodes, while
													// the other branch appends to it.
													departNodes = CommonUtils.departToNodes(departs);
													if (departNodes != null && departNodes.size() > 0) {
														for (NodeResource data : departNodes) {
															// Only the node whose id equals the user's own
															// department is used; if none matches, the tabs keep
															// their previous department and person.
															if (loginUser != null
																	&& loginUser.getDepartId().equals(data.getCurId())) {
																weekDepart.setCompanyId(data.getCompanyId());
																weekDepart.setDepartId(data.getCurId());
																weekDepart.setDepartName(data.getTitle());
																weekDepart.setParentDepartId(data.getParentId());
																weekCompanyView.setText(data.getValue());
																weekUserId = "";
																weekPersonView.setText("");

																monthDepart.setCompanyId(data.getCompanyId());
																monthDepart.setDepartId(data.getCurId());
																monthDepart.setDepartName(data.getTitle());
																monthDepart.setParentDepartId(data.getParentId());
																monthCompanyView.setText(data.getValue());
																monthUserId = "";
																monthPersonView.setText("");

																yearDepart.setCompanyId(data.getCompanyId());
																yearDepart.setDepartId(data.getCurId());
																yearDepart.setDepartName(data.getTitle());
																yearDepart.setParentDepartId(data.getParentId());
																yearCompanyView.setText(data.getValue());
																yearUserId = "";
																yearPersonView.setText("");

																// Picking persons and loading reports for this
																// department continue in that callback.
																loadEmployeesAndSelect(data.getCurId());
																break;
															}
														}

														// When the user's department was found, the person
														// ids have just been emptied, so these calls return
														// at once. They send requests only if ids remain
														// from an earlier selection.
														loadWeekReports(isRestrictedUser(weekUserId));
														loadMonthReports(isRestrictedUser(monthUserId));
														loadYearReports(isRestrictedUser(yearUserId));
													}

												}
											} else {
												CommonUtils.showEventMessage(event);
											}
										}
									});

		} else {
			HttpUtils
					.getInstance()
					.post(true, getActivity(),
							"https://api.report.example/gs/biz/company/viewDeparts",
							RequestJsonBuilder.getInstance(MibelixApplication.application).buildBaseJson(),
							new MyResponseHandler<DepartBean>(new DepartBean(), false, (BaseActivity) getActivity()) {

								@Override
								protected void onEvent(Event event) {
									if (event.isSuccess()) {
										@SuppressWarnings("unchecked")
										final ArrayList<DepartBean> departs = (ArrayList<DepartBean>) event
										.getReturnParamAtIndex(0);

										if (departs != null) {
											// The full converted tree is also kept in the static
											// AppConstants.nodeList.
											AppConstants.nodeList = CommonUtils.departToNodes(departs);
											// The Manager position may pick any department in the
											// tree.
											if (PositionType.Manager.getType().equals(loginUser.getPosition())) {
												departNodes = AppConstants.nodeList;
											} else {
												// the user's own department plus three levels of sub-departments
												List<NodeResource> tempNodes = AppConstants.nodeList;
												for (NodeResource data : tempNodes) {
													if (loginUser != null
															&& loginUser.getDepartId().equals(data.getCurId())) {
														// The user's own department is added where it
														// appears in the server's list, and its descendants
														// follow in the order they are found.
														departNodes.add(data);
													}

													if (loginUser.getDepartId().equals(data.getParentId())) {
														departNodes.add(data);
														String childId = data.getCurId();
														for (NodeResource subData : tempNodes) {
															if (childId.equals(subData.getParentId())) {
																departNodes.add(subData);
																String sub2ChildId = subData.getCurId();
																for (NodeResource sub2Data : tempNodes) {
																	if (sub2ChildId.equals(sub2Data.getParentId())) {
																		departNodes.add(sub2Data);
																	}
																}
															}
														}
													}
												}
											}
											// From here on this matches the copy-position branch:
											// adopt the user's department in all tabs and continue
											// with loadEmployeesAndSelect.
											if (departNodes != null && departNodes.size() > 0) {
												for (NodeResource data : departNodes) {
													if (loginUser != null
															&& loginUser.getDepartId().equals(data.getCurId())) {
														weekDepart.setCompanyId(data.getCompanyId());
														weekDepart.setDepartId(data.getCurId());
														weekDepart.setDepartName(data.getTitle());
														weekDepart.setParentDepartId(data.getParentId());
														weekCompanyView.setText(data.getValue());
														weekUserId = "";
														weekPersonView.setText("");

														monthDepart.setCompanyId(data.getCompanyId());
														monthDepart.setDepartId(data.getCurId());
														monthDepart.setDepartName(data.getTitle());
														monthDepart.setParentDepartId(data.getParentId());
														monthCompanyView.setText(data.getValue());
														monthUserId = "";
														monthPersonView.setText("");

														yearDepart.setCompanyId(data.getCompanyId());
														yearDepart.setDepartId(data.getCurId());
														yearDepart.setDepartName(data.getTitle());
														yearDepart.setParentDepartId(data.getParentId());
														yearCompanyView.setText(data.getValue());
														yearUserId = "";
														yearPersonView.setText("");

														loadEmployeesAndSelect(data.getCurId());
														break;
													}
												}

												loadWeekReports(isRestrictedUser(weekUserId));
												loadMonthReports(isRestrictedUser(monthUserId));
												loadYearReports(isRestrictedUser(yearUserId));
											}

										}
									} else {
										CommonUtils.showEventMessage(event);
									}
								}
							});
		}

	}

	/**
	 * Fetches the selected person's reports over the span of all loaded weeks and rebuilds the
	 * week rows. isShow is fixed when the request is sent, not when the answer arrives.
	 */
	private void loadWeekReports(final boolean isShow) {
		// A person, the year, the month and at least one week are all needed. Without them nothing
		// is sent and the current rows stay as they are.
		if (weekDepart == null || TextUtils.isEmpty(weekUserId) || TextUtils.isEmpty(queryYear)
				|| TextUtils.isEmpty(queryMonth) || weekList == null || weekList.size() <= 0) {
			return;
		}
		weekReports.clear();

		String startDate = weekList.get(0).getStart();

		String endDate = weekList.get(weekList.size() - 1).getEnd();

		HttpUtils
				.getInstance()
				.post(true,
						getActivity(),
						"https://api.report.example/gs/biz/report/list",
						RequestJsonBuilder.getInstance(getActivity()).buildReportListJson(QueryType.PERSONNAL,
								weekDepart.getDepartId(), weekUserId, TimeType.WEEK, startDate, endDate),
								new MyResponseHandler<ReportBean>(new ReportBean(), false, (BaseActivity) getActivity()) {

									@Override
									protected void onEvent(Event event) {
										if (event.isSuccess()) {
											// Cleared again because another answer may have filled
											// the list after the clear done at send time.
											weekReports.clear();
											@SuppressWarnings("unchecked")
											List<ReportBean> _data = (List<ReportBean>) event.getReturnParamAtIndex(0);
											if (_data != null && _data.size() > 0) {
												weekReports.addAll(CommonUtils.distinctByTime(_data));
											}

											// loadWeeks may have emptied weekList while this
											// request was out; in that case the weeks are fetched
											// again instead of filling rows.
											if (weekList != null && weekList.size() > 0) {
												weekData.clear();
												fillWeekData(isShow);
											} else {
												loadWeeks();
											}
										} else {
											CommonUtils.showEventMessage(event);
										}
									}
								});
	}

	/**
	 * Fetches the month reports from January 1 to December 31 of monthYear. It does nothing until
	 * a person and monthYear are set.
	 */
	private void loadMonthReports(final boolean isShow) {
		if (monthDepart == null || TextUtils.isEmpty(monthUserId) || TextUtils.isEmpty(monthYear)) {
			return;
		}
		// Cleared before sending, so fillMonthList, if it runs in the meantime, matches no reports
		// from the previous query.
		monthReports.clear();
		String startDate = monthYear + "-01-01";

		String endDate = CommonUtils.getYearEndDate(monthYear);

		HttpUtils
				.getInstance()
				.post(true,
						getActivity(),
						"https://api.report.example/gs/biz/report/list",
						RequestJsonBuilder.getInstance(getActivity()).buildReportListJson(QueryType.PERSONNAL,
								monthDepart.getDepartId(), monthUserId, TimeType.MONTH, startDate, endDate),
								new MyResponseHandler<ReportBean>(new ReportBean(), false, (BaseActivity) getActivity()) {

									@Override
									protected void onEvent(Event event) {
										if (event.isSuccess()) {
											monthReports.clear();
											@SuppressWarnings("unchecked")
											List<ReportBean> _data = (List<ReportBean>) event.getReturnParamAtIndex(0);
											if (_data != null && _data.size() > 0) {
												// Month reports go through distinctByMonth, while
												// the week and year tabs use distinctByTime.
												monthReports.addAll(CommonUtils.distinctByMonth(_data));
											}
											// fillMonthData appends to monthData, so the list is
											// cleared just before. Without monthList,
											// fillMonthList builds the twelve months and matches
											// the new reports itself.
											if (monthList != null && monthList.size() > 0) {
												monthData.clear();
												fillMonthData(isShow);
											} else {
												fillMonthList();
											}
										} else {
											CommonUtils.showEventMessage(event);
										}
									}
								});

	}

	/**
	 * Year reports cover the years fillYearData shows rows for: 2015 to the current year.
	 */
	final void loadYearReports(final boolean isShow) {
		// Only a department and a person are needed, because the span is fixed in the request.
		if (yearDepart == null || TextUtils.isEmpty(yearUserId)) {
			return;
		}
		HttpUtils
				.getInstance()
				.post(true,
						getActivity(),
						"https://api.report.example/gs/biz/report/list",
						RequestJsonBuilder.getInstance(getActivity()).buildReportListJson(QueryType.PERSONNAL,
								yearDepart.getDepartId(), yearUserId, TimeType.YEAR,
								"2015-01-01", CommonUtils.getCurrentYearEnd()),
								new MyResponseHandler<ReportBean>(new ReportBean(), false, (BaseActivity) getActivity()) {

									@Override
									protected void onEvent(Event event) {
										if (event.isSuccess()) {
											yearReports.clear();

											@SuppressWarnings("unchecked")
											List<ReportBean> _data = (List<ReportBean>) event.getReturnParamAtIndex(0);
											if (_data != null && _data.size() > 0) {
												yearReports.addAll(CommonUtils.distinctByTime(_data));
											}

											// On success fillYearData runs even with no reports,
											// so a row for each year still appears.
											fillYearData(isShow);
										} else {
											CommonUtils.showEventMessage(event);
										}
									}
								});
	}

	/**
	 * Fetches the weeks of queryYear and queryMonth and reloads the week reports when they arrive.
	 * A failed or unparsable answer leaves weekList empty.
	 */
	private void loadWeeks() {
		String url = "https://api.report.example/gs/common/qryWeek?year=" + queryYear + "&month=" + queryMonth;
		// Cleared before sending, so loadWeekReports skips while this request is out.
		weekList.clear();
		HttpUtils.getInstance().get(false, getActivity(), url, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				if (response != null && response.has("detail")) {
					Log.i("url_response", response.toString());
					try {
						WeekData data = gson.fromJson(response.getString("detail"), WeekData.class);
						if (data != null) {
							weekList.clear();
							weekList.addAll(data.getWeeks());
							Collections.sort(weekList);
							// Uses the person and restriction flag as they are when the weeks
							// arrive.
							loadWeekReports(isRestrictedUser(weekUserId));
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});
	}

	/**
	 * Opens the department tree under the tapped label. A tap while the popup is already showing
	 * does nothing.
	 */
	private void showCompanyPopup(TextView clickView, List<NodeResource> nodes) {
		if (companyPopup == null || !companyPopup.isShowing()) {
			int height = CommonUtils.dpToPx(getActivity(), 320.0F);
			int width = CommonUtils.dpToPx(getActivity(), 200.0F);

			LayoutInflater inflater = getActivity().getLayoutInflater();
			View menu = inflater.inflate(R.layout.popwindow_company, null);

			RelativeLayout rl = (RelativeLayout) menu.findViewById(R.id.rl_content);

			// The tree view is built again from nodes every time the popup opens.
			NodeTreeView2 treeView = new NodeTreeView2(getActivity(), nodes, 0);
			treeView.setOnNodeClickListener(new OnNodeClickListener() {
				@Override
				public void onNodeSelected(Node selectedNode) {
					// Only the visible tab's department changes. Its person is cleared and then
					// picked again from that department's employees.
					if (timeType == TimeType.WEEK) {
						weekDepart.setCompanyId(selectedNode.getCompanyId());
						weekDepart.setDepartId(selectedNode.getCurId());
						weekDepart.setDepartName(selectedNode.getTitle());
						weekDepart.setParentDepartId(selectedNode.getParentId());
						weekCompanyView.setText(selectedNode.getValue());
						weekUserId = "";
						weekPersonView.setText("");
						loadWeekEmployees(weekDepart.getDepartId());
					}

					if (timeType == TimeType.MONTH) {
						monthDepart.setCompanyId(selectedNode.getCompanyId());
						monthDepart.setDepartId(selectedNode.getCurId());
						monthDepart.setDepartName(selectedNode.getTitle());
						monthDepart.setParentDepartId(selectedNode.getParentId());
						monthCompanyView.setText(selectedNode.getValue());
						monthUserId = "";
						monthPersonView.setText("");
						loadMonthEmployees(monthDepart.getDepartId());
					}

					if (timeType == TimeType.YEAR) {
						yearDepart.setCompanyId(selectedNode.getCompanyId());
						yearDepart.setDepartId(selectedNode.getCurId());
						yearDepart.setDepartName(selectedNode.getTitle());
						yearDepart.setParentDepartId(selectedNode.getParentId());
						yearCompanyView.setText(selectedNode.getValue());
						yearUserId = "";
						yearPersonView.setText("");
						loadYearEmployees(yearDepart.getDepartId());
					}

					// Dismissing after a selection lets the next tap build a new popup.
					if (companyPopup != null && companyPopup.isShowing()) {
						companyPopup.dismiss();
					}
				}
			});
			rl.addView(treeView);

			int companyWidth = clickView.getMeasuredWidth();

			// 320 by 200 dp, converted to pixels above; focusable, so it takes input while open.
			companyPopup = new PopupWindow(menu, width, height, true);

			companyPopup.setFocusable(true);
			companyPopup.setBackgroundDrawable(new BitmapDrawable());
			companyPopup.setOutsideTouchable(false);
			companyPopup.showAsDropDown(clickView, 0, 0);
		}
	}

	/**
	 * Builds the twelve MonthBean entries for monthYear and, from them, the month rows, matched
	 * against the current monthReports. Does nothing while monthYear is empty.
	 */
	private void fillMonthList() {
		if (TextUtils.isEmpty(monthYear)) {
			return;
		}

		monthList.clear();
		// Months 1 to 9 are zero-padded in the name and dates. For example, i = 3 gives the year
		// followed by -03-01, while i = 11 gives the year followed by -11-01. The end date comes
		// from CommonUtils.getMonthEndDate with the unpadded month number.
		for (int i = 1; i <= 12; i++) {
			MonthBean monthBean = new MonthBean();
			if (i <= 9) {
				monthBean.setName(monthYear + "0" + i + "月月评：");
				monthBean.setStartTime(monthYear + "-0" + i + "-01");
				monthBean.setsTime(monthYear + "-0" + i + "-01");
				String endTime = CommonUtils.getMonthEndDate(monthYear, String.valueOf(i));
				monthBean.seteTime(endTime);
			} else {
				monthBean.setName(monthYear + i + "月月评：");
				monthBean.setStartTime(monthYear + "-" + i + "-01");
				monthBean.setsTime(monthYear + "-" + i + "-01");
				String endTime = CommonUtils.getMonthEndDate(monthYear, String.valueOf(i));
				monthBean.seteTime(endTime);
			}
			monthList.add(monthBean);
		}
		monthYearView.setText(monthYear);

		// The rows are rebuilt from scratch here, while fillMonthData leaves clearing to its
		// caller.
		monthData.clear();

		// The restriction flag is computed once and used for all twelve rows.
		boolean isShow = isRestrictedUser(monthUserId);
		final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

		for (int i = 0; i < monthList.size(); i++) {
			ReportDataBean bean = new ReportDataBean();
			bean.setMonth(monthList.get(i));
			bean.setIsShow(isShow);
			bean.setIsMySelf(isSelfUser(monthUserId));
			String startTimeStr = monthList.get(i).getsTime();
			String endTimeStr = monthList.get(i).geteTime();

			// Both days are parsed in the device's default time zone. Their epoch milliseconds, as
			// decimal text, are compared with each report's time string, and a report matches if
			// it equals the first or the last day. When several reports match, the last one wins.
			// A ParseException leaves the row without data, but the row is still added.
			try {
				Date start = sdf.parse(startTimeStr);
				String startDate = start.getTime() + "";

				Date end = sdf.parse(endTimeStr);
				String endDate = end.getTime() + "";

				if (monthReports.size() > 0) {
					for (ReportBean data : monthReports) {
						if (startDate.equals(data.getTime()) || endDate.equals(data.getTime())) {
							bean.setData(data);
						}
					}
				}
			} catch (ParseException e) {
				e.printStackTrace();
			}

			monthData.add(bean);
		}

		// Pushed to the adapter only when the month tab is visible; otherwise the rows wait for
		// the tab switch.
		if (timeType == TimeType.MONTH) {
			reportAdapter.updateData(monthData, timeType, monthUserId, monthDepart.getDepartId(), loginUser);
		}

	}

	/**
	 * Loads the employees of a department picked in the tree for the week tab, chooses a person
	 * and loads that person's week reports.
	 */
	private void loadWeekEmployees(String departId) {
		HttpUtils
				.getInstance()
				.post(true, getActivity(),
						"https://api.report.example/gs/biz/employee/viewEmployees",
						RequestJsonBuilder.getInstance(getActivity()).buildViewDepartEmployeeJson(departId,
								""), new MyResponseHandler<EmployeeBean>(new EmployeeBean(), true, (BaseActivity) getActivity()) {

									@Override
									protected void onEvent(Event event) {
										if (event.isSuccess()) {
											@SuppressWarnings("unchecked")
											List<EmployeeBean> departs = (List<EmployeeBean>) event
											.getReturnParamAtIndex(0);
											// Cleared only on a successful answer. An empty list
											// leaves the person unset and loads nothing.
											weekPersonList.clear();
											if (departs != null && departs.size() > 0) {
												// The Employee position lists only itself, whatever
												// department is picked.
												if (PositionType.Employee.getType().equals(loginUser.getPosition())) {
													DownListBean bean = new DownListBean();
													bean.setKey(loginUser.getUserid());
													bean.setValue(loginUser.getName());
													weekPersonList.add(bean);
													weekPersonView.setText(loginUser.getName());
													weekUserId = loginUser.getUserid();
												} else {
													for (EmployeeBean data : departs) {
														DownListBean bean = new DownListBean();
														bean.setKey(data.getEmployee_id());
														bean.setValue(data.getEmployee_name());
														weekPersonList.add(bean);

														// The login user is chosen when listed. Because
														// weekUserId was emptied when the department
														// changed, the first employee is chosen otherwise.
														if (data.getEmployee_id().equals(loginUser.getUserid())) {
															weekPersonView.setText(loginUser.getName());
															weekUserId = loginUser.getUserid();
														}
													}
													if (TextUtils.isEmpty(weekUserId)) {
														weekPersonView.setText(weekPersonList.get(0).getValue());
														weekUserId = weekPersonList.get(0).getKey();
													}
												}
												loadWeekReports(isRestrictedUser(weekUserId));
											}
										} else {
											CommonUtils.showEventMessage(event);
										}
									}
								});
	}

	/**
	 * Same steps as loadWeekEmployees, on the month tab's fields.
	 */
	private void loadMonthEmployees(String departId) {
		HttpUtils
				.getInstance()
				.post(true, getActivity(),
						"https://api.report.example/gs/biz/employee/viewEmployees",
						RequestJsonBuilder.getInstance(getActivity()).buildViewDepartEmployeeJson(departId,
								""), new MyResponseHandler<EmployeeBean>(new EmployeeBean(), true, (BaseActivity) getActivity()) {

									@Override
									protected void onEvent(Event event) {
										if (event.isSuccess()) {
											@SuppressWarnings("unchecked")
											List<EmployeeBean> departs = (List<EmployeeBean>) event
											.getReturnParamAtIndex(0);
											monthPersonList.clear();
											if (departs != null && departs.size() > 0) {
												if (PositionType.Employee.getType().equals(loginUser.getPosition())) {
													DownListBean bean = new DownListBean();
													bean.setKey(loginUser.getUserid());
													bean.setValue(loginUser.getName());
													monthPersonList.add(bean);
													monthPersonView.setText(loginUser.getName());
													monthUserId = loginUser.getUserid();
												} else {
													for (EmployeeBean data : departs) {
														DownListBean bean = new DownListBean();
														bean.setKey(data.getEmployee_id());
														bean.setValue(data.getEmployee_name());
														monthPersonList.add(bean);

														if (data.getEmployee_id().equals(loginUser.getUserid())) {
															monthPersonView.setText(loginUser.getName());
															monthUserId = loginUser.getUserid();
														}
													}
													if (TextUtils.isEmpty(monthUserId)) {
														monthPersonView.setText(monthPersonList.get(0).getValue());
														monthUserId = monthPersonList.get(0).getKey();
													}
												}
												loadMonthReports(isRestrictedUser(monthUserId));
											}
										} else {
											CommonUtils.showEventMessage(event);
										}
									}
								});
	}

	/**
	 * Same steps as loadWeekEmployees, on the year tab's fields.
	 */
	private void loadYearEmployees(String departId) {
		HttpUtils
				.getInstance()
				.post(true, getActivity(),
						"https://api.report.example/gs/biz/employee/viewEmployees",
						RequestJsonBuilder.getInstance(getActivity()).buildViewDepartEmployeeJson(departId,
								""), new MyResponseHandler<EmployeeBean>(new EmployeeBean(), true, (BaseActivity) getActivity()) {

									@Override
									protected void onEvent(Event event) {
										if (event.isSuccess()) {
											@SuppressWarnings("unchecked")
											List<EmployeeBean> departs = (List<EmployeeBean>) event
											.getReturnParamAtIndex(0);
											yearPersonList.clear();
											if (departs != null && departs.size() > 0) {
												if (PositionType.Employee.getType().equals(loginUser.getPosition())) {
													DownListBean bean = new DownListBean();
													bean.setKey(loginUser.getUserid());
													bean.setValue(loginUser.getName());
													yearPersonList.add(bean);
													yearPersonView.setText(loginUser.getName());
													yearUserId = loginUser.getUserid();
												} else {
													for (EmployeeBean data : departs) {
														DownListBean bean = new DownListBean();
														bean.setKey(data.getEmployee_id());
														bean.setValue(data.getEmployee_name());
														yearPersonList.add(bean);

														if (data.getEmployee_id().equals(loginUser.getUserid())) {
															yearPersonView.setText(loginUser.getName());
															yearUserId = loginUser.getUserid();
														}
													}
													if (TextUtils.isEmpty(yearUserId)) {
														yearPersonView.setText(yearPersonList.get(0).getValue());
														yearUserId = yearPersonList.get(0).getKey();
													}
												}
												loadYearReports(isRestrictedUser(yearUserId));
											}
										} else {
											CommonUtils.showEventMessage(event);
										}
									}
								});
	}

	/**
	 * Fills the person lists of all three tabs from one employee fetch for departId, picks the
	 * same person in each tab and loads reports for all three.
	 */
	private void loadEmployeesAndSelect(final String departId) {
		HttpUtils
				.getInstance()
				.post(true, getActivity(),
						"https://api.report.example/gs/biz/employee/viewEmployees",
						RequestJsonBuilder.getInstance(getActivity()).buildViewDepartEmployeeJson(departId,
								""), new MyResponseHandler<EmployeeBean>(new EmployeeBean(), true, (BaseActivity) getActivity()) {

									@Override
									protected void onEvent(Event event) {
										if (event.isSuccess()) {
											@SuppressWarnings("unchecked")
											List<EmployeeBean> departs = (List<EmployeeBean>) event
											.getReturnParamAtIndex(0);
											// All three lists receive the same DownListBean
											// objects.
											weekPersonList.clear();
											monthPersonList.clear();
											yearPersonList.clear();
											if (departs != null && departs.size() > 0) {
												// Since && binds tighter than ||, this reads as: the
												// Employee position, or a ManagerCopy or
												// DepartMentCopy user viewing the user's own
												// department. In those cases only the user is
												// listed.
												if (PositionType.Employee.getType().equals(loginUser.getPosition())
														|| (PositionType.ManagerCopy.getType().equals(loginUser.getPosition()) && departId
																.equals(loginUser.getDepartId()))
																|| PositionType.DepartMentCopy.getType().equals(loginUser.getPosition())
																&& departId.equals(loginUser.getDepartId())) {
													DownListBean bean = new DownListBean();
													bean.setKey(loginUser.getUserid());
													bean.setValue(loginUser.getName());
													weekPersonList.add(bean);
													monthPersonList.add(bean);
													yearPersonList.add(bean);

													weekPersonView.setText(loginUser.getName());
													weekUserId = loginUser.getUserid();

													monthPersonView.setText(loginUser.getName());
													monthUserId = loginUser.getUserid();

													yearPersonView.setText(loginUser.getName());
													yearUserId = loginUser.getUserid();
												} else {
													// Otherwise every employee is listed, and the login
													// user is chosen when present.
													for (EmployeeBean data : departs) {
														DownListBean bean = new DownListBean();
														bean.setKey(data.getEmployee_id());
														bean.setValue(data.getEmployee_name());
														weekPersonList.add(bean);
														monthPersonList.add(bean);
														yearPersonList.add(bean);

														if (data.getEmployee_id().equals(loginUser.getUserid())) {
															weekPersonView.setText(loginUser.getName());
															weekUserId = loginUser.getUserid();

															monthPersonView.setText(loginUser.getName());
															monthUserId = loginUser.getUserid();

															yearPersonView.setText(loginUser.getName());
															yearUserId = loginUser.getUserid();
														}
													}
													// Each tab falls back to the first employee on its
													// own. loadDepartments empties the ids before
													// calling, so an id still set here came from the
													// loop above.
													if (TextUtils.isEmpty(weekUserId)) {
														weekPersonView.setText(weekPersonList.get(0).getValue());
														weekUserId = weekPersonList.get(0).getKey();
													}

													if (TextUtils.isEmpty(monthUserId)) {
														monthPersonView.setText(monthPersonList.get(0).getValue());
														monthUserId = monthPersonList.get(0).getKey();
													}

													if (TextUtils.isEmpty(yearUserId)) {
														yearPersonView.setText(yearPersonList.get(0).getValue());
														yearUserId = yearPersonList.get(0).getKey();
													}
												}

												// With the ids set, each load goes ahead once its
												// other conditions hold; for the week tab that means
												// a loaded week list.
												loadWeekReports(isRestrictedUser(weekUserId));
												loadMonthReports(isRestrictedUser(monthUserId));
												loadYearReports(isRestrictedUser(yearUserId));
											}
										} else {
											CommonUtils.showEventMessage(event);
										}
									}
								});
	}

	/**
	 * Rebuilds weekData with one row per week, attaching the report whose time matches the week's
	 * first or last day. The rows go to the adapter when the week tab is shown.
	 */
	private void fillWeekData(boolean isShow) {

		final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

		weekData.clear();

		for (int i = 0; i < weekList.size(); i++) {
			ReportDataBean bean = new ReportDataBean();
			bean.setIsShow(isShow);
			bean.setIsMySelf(isSelfUser(weekUserId));
			bean.setWeek(weekList.get(i));
			String startTimeStr = weekList.get(i).getStart();
			String endTimeStr = weekList.get(i).getEnd();

			try {
				// Matching works as in fillMonthList. For example, a report whose time equals the
				// milliseconds of a week's start day at midnight matches that week, while a report
				// stamped at any other instant matches no week.
				Date start = sdf.parse(startTimeStr);
				String startDate = start.getTime() + "";

				Date end = sdf.parse(endTimeStr);
				String endDate = end.getTime() + "";

				if (weekReports != null && weekReports.size() > 0) {
					for (ReportBean data : weekReports) {
						if (startDate.equals(data.getTime()) || endDate.equals(data.getTime())) {
							bean.setData(data);
						}
					}
				}
			} catch (ParseException e) {
				e.printStackTrace();
			}

			// A week whose dates fail to parse still gets a row, without data.
			weekData.add(bean);
		}

		if (timeType == TimeType.WEEK) {
			reportAdapter.updateData(weekData, timeType, weekUserId, weekDepart.getDepartId(), loginUser);
		}

	}

	/**
	 * Builds one row per monthList entry and appends it to monthData. The list is not cleared
	 * here, so the caller must clear it first.
	 */
	private void fillMonthData(boolean isShow) {

		final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

		for (int i = 0; i < monthList.size(); i++) {
			ReportDataBean bean = new ReportDataBean();
			bean.setMonth(monthList.get(i));
			bean.setIsShow(isShow);
			bean.setIsMySelf(isSelfUser(monthUserId));
			String startTimeStr = monthList.get(i).getsTime();
			String endTimeStr = monthList.get(i).geteTime();

			try {
				Date start = sdf.parse(startTimeStr);
				String startDate = start.getTime() + "";

				Date end = sdf.parse(endTimeStr);
				String endDate = end.getTime() + "";

				if (monthReports.size() > 0) {
					for (ReportBean data : monthReports) {
						if (startDate.equals(data.getTime()) || endDate.equals(data.getTime())) {
							bean.setData(data);
						}
					}
				}
			} catch (ParseException e) {
				e.printStackTrace();
			}

			monthData.add(bean);
		}

		if (timeType == TimeType.MONTH) {
			reportAdapter.updateData(monthData, timeType, monthUserId, monthDepart.getDepartId(), loginUser);
		}

	}

	/**
	 * Builds the rows for the year tab, one per year from 2015 to the current year, each with the
	 * report of its year.
	 */
	private void fillYearData(boolean isShow) {
		// Rows always run from 2015 to the current year, so one more row appears each new year.
		yearData.clear();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy");
		// Current year from the device clock; for a value N the loops build N minus 2015 plus 1
		// rows.
		int thisYear = Integer.valueOf(sdf.format(new Date()));
		if (yearReports.size() > 0) {
			// Sorted by ReportBean's own ordering before its last element is read.
			Collections.sort(yearReports);
			// Report times are epoch milliseconds as text, formatted here to a four-digit year.
			// The year of the last report decides which of the two loops below builds the rows.
			String minYear = sdf.format(new Date(Long.valueOf(yearReports.get(yearReports.size() - 1).getTime())));
			int yearIndex = Integer.valueOf(minYear);
			if (2015 <= yearIndex) {
				for (int i = 2015; i <= thisYear; i++) {
					ReportDataBean data = new ReportDataBean();
					data.setIsShow(isShow);
					data.setIsMySelf(isSelfUser(yearUserId));
					YearBean yearBean = new YearBean();
					yearBean.setName(i + "年年评:");
					yearBean.setStarttime(i + "-01-01");

					data.setYear(yearBean);
					// Each row takes the report whose time formats to the row's year; if several
					// fall in one year, the last one in sorted order wins.
					for (ReportBean rBean : yearReports) {
						String year = sdf.format(new Date(Long.valueOf(rBean.getTime())));
						if (String.valueOf(i).equals(year)) {
							data.setData(rBean);
						}
					}

					yearData.add(data);
				}
			} else {
				for (int i = 2015; i <= thisYear; i++) {
					ReportDataBean data = new ReportDataBean();
					data.setIsShow(isShow);
					data.setIsMySelf(isSelfUser(yearUserId));
					YearBean yearBean = new YearBean();
					yearBean.setName(i + "年年评:");
					yearBean.setStarttime(i + "-01-01");

					data.setYear(yearBean);
					for (ReportBean rBean : yearReports) {
						String year = sdf.format(new Date(Long.valueOf(rBean.getTime())));
						if (String.valueOf(i).equals(year)) {
							data.setData(rBean);
						}
					}

					yearData.add(data);
				}
			}

		} else {
			// Without reports, each row has only its year and no data, and its name has no
			// trailing colon.
			for (int i = 2015; i <= thisYear; i++) {
				ReportDataBean data = new ReportDataBean();
				data.setIsShow(isShow);
				data.setIsMySelf(isSelfUser(yearUserId));
				YearBean yearBean = new YearBean();
				yearBean.setName(i + "年年评");
				yearBean.setStarttime(i + "-01-01");

				data.setYear(yearBean);
				yearData.add(data);
			}
		}

		// Same visible-tab check as in the other fill methods.
		if (timeType == TimeType.YEAR) {
			reportAdapter.updateData(yearData, timeType, yearUserId, yearDepart.getDepartId(), loginUser);
		}

	}

}
