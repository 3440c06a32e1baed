/*
 * Fragment that shows department goals for a week, a month and a year in three switchable tabs.
 * Each tab has its own period pickers, department selector, goal list and add form, and one
 * comment list is shared by whichever goal row was last tapped. onCreateView wires the controls
 * and then starts two independent requests: loadDepartments builds the department tree and picks
 * the user's own department, while a day-week query seeds the year, month, week and date bounds.
 * The load methods send a request only once both the period fields and that tab's department id
 * are filled, so whichever response arrives second triggers the real fetch. Adds and dialog edits
 * go to the server and then reload the affected lists.
 */
package com.mibelix.problem.fragment;

import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.mibelix.problem.R;
import com.mibelix.problem.adapter.CommentAdapter;
import com.mibelix.problem.adapter.GoalListAdapter;
import com.mibelix.problem.activity.BaseActivity;
import com.mibelix.problem.activity.MibelixApplication;
import com.mibelix.problem.activity.MainActivity;
import com.mibelix.problem.bean.DownListBean;
import com.mibelix.problem.bean.Node;
import com.mibelix.problem.bean.WeekData;
import com.mibelix.problem.bean.GoalCSType;
import com.mibelix.problem.bean.GoalTimeType;
import com.mibelix.problem.bean.NodeResource;
import com.mibelix.problem.bean.PositionType;
import com.mibelix.problem.bean.RelateType;
import com.mibelix.problem.net.Event;
import com.mibelix.problem.net.HttpUtils;
import com.mibelix.problem.net.MyResponseHandler;
import com.mibelix.problem.net.bean.response.AddGoalBean;
import com.mibelix.problem.net.bean.response.CommentBean;
import com.mibelix.problem.net.bean.response.DayWeekBean;
import com.mibelix.problem.net.bean.response.DepartBean;
import com.mibelix.problem.net.bean.response.EmptyBaseBean;
import com.mibelix.problem.net.bean.response.GoalBean;
import com.mibelix.problem.net.bean.response.LoginBean;
import com.mibelix.problem.swipe.SwipeMenu;
import com.mibelix.problem.swipe.SwipeMenuCreator;
import com.mibelix.problem.swipe.SwipeMenuItem;
import com.mibelix.problem.utils.AppConstants;
import com.mibelix.problem.utils.CommonUtils;
import com.mibelix.problem.utils.PreferenceUtils;
import com.mibelix.problem.utils.RequestJsonBuilder;
import com.mibelix.problem.view.BaseDialog;
import com.mibelix.problem.view.DeleteConfirmDialog;
import com.mibelix.problem.view.DownListPopup;
import com.mibelix.problem.view.MyListView;
import com.mibelix.problem.view.NodeTreeView2;
import com.mibelix.problem.view.UpdateGoalDialog;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 经营大目标
 */
public class GoalTargetFragment extends BaseFragment {

	/**
	 * Fields marked with ViewInject stay null until ViewUtils.inject runs in onCreateView, so
	 * nothing may touch them before that call.
	 */
	@ViewInject(R.id.addBt) TextView addButton;
	@ViewInject(R.id.addConform) TextView addConfirm;
	@ViewInject(R.id.addEdit) EditText addEdit;
	@ViewInject(R.id.addLayout) RelativeLayout addLayout;
	@ViewInject(R.id.list_view) MyListView listView;
	@ViewInject(R.id.com_list_view) MyListView commentListView;
	CommentAdapter commentAdapter;
	@ViewInject(R.id.company_select) TextView companySelect;
	@ViewInject(R.id.month_company_select) TextView monthCompanySelect;
	@ViewInject(R.id.year_company_select) TextView yearCompanySelect;
	@ViewInject(R.id.ll_week) LinearLayout weekLayout;
	@ViewInject(R.id.ll_month) LinearLayout monthLayout;
	@ViewInject(R.id.ll_year) LinearLayout yearLayout;
	@ViewInject(R.id.weekTar) Button weekTargetButton;
	@ViewInject(R.id.mouthTar) Button monthTargetButton;
	@ViewInject(R.id.yearTar) Button yearTargetButton;
	PopupWindow companyPopup;
	/**
	 * loginUser and currentUser are both read from the same preference key. currentUser decides
	 * the edit rights; loginUser supplies the user id and department id for requests and for
	 * picking the default department.
	 */
	LoginBean loginUser;
	LoginBean currentUser;
	/**
	 * Created lazily by the first delete confirmation and then reused by all three tabs. Each
	 * confirm call replaces its callback, so the goal deleted is always the one from the latest
	 * call.
	 */
	DeleteConfirmDialog confirmDialog;
	/**
	 * One dialog serves edits from all three tabs. Its confirm callback reloads all three lists,
	 * because the dialog does not report which tab the goal came from.
	 */
	UpdateGoalDialog goalDetailDialog;
	
	GoalListAdapter weekAdapter;
	List<GoalBean> weekGoals = new ArrayList<GoalBean>();
	List<CommentBean> comments = new ArrayList<CommentBean>();
	DownListPopup weekYearPicker;
	DownListPopup weekMonthPicker;
	DownListPopup weekDatePicker;
	@ViewInject(R.id.tv_week_year) TextView weekYearText;
	@ViewInject(R.id.tv_week_month) TextView weekMonthText;
	@ViewInject(R.id.tv_week_week) TextView weekWeekText;
	/**
	 * Department used by the week list. Its id stays empty until loadDepartments or the company
	 * popup fills it, and loadWeekGoals sends nothing while it is empty.
	 */
	DepartBean weekDepart = new DepartBean();
	/**
	 * Week choices for the week picker. queryWeeks rebuilds this list in place, so the picker
	 * shows the latest result the next time it opens.
	 */
	List<DownListBean> downListItems = new ArrayList<DownListBean>();
	/**
	 * Shared by the week, month and year lists: a tap on a row in any tab overwrites it, and both
	 * loadComments and addComment use its obj_id.
	 */
	GoalBean selectedGoal; // goal whose comments are shown
	/**
	 * Text values of the week tab's year, month and week. They come from the day-week response or
	 * from the pickers, and queryWeeks sends year and month as query parameters.
	 */
	String year;
	String month;
	String week;
	/**
	 * Date bounds of the selected week. They are taken from the day-week response or from
	 * CommonUtils.getWeekdate, and they are sent as the list range and as the time of a new week
	 * goal.
	 */
	String weekStartDate;
	String weekEndDate;
	
	@ViewInject(R.id.month_list_view) private MyListView monthListView;
	GoalListAdapter monthAdapter;
	DownListPopup monthYearPicker;
	DownListPopup monthMonthPicker;
	@ViewInject(R.id.tv_month_year) TextView monthYearText;
	@ViewInject(R.id.tv_month_month) TextView monthMonthText;
	List<GoalBean> monthGoals = new ArrayList<GoalBean>();
	DepartBean monthDepart = new DepartBean();
	GoalBean selectedMonthGoal;
	@ViewInject(R.id.addMonthLayout) RelativeLayout addMonthLayout;
	@ViewInject(R.id.addMonthConform) private TextView addMonthConfirm;
	@ViewInject(R.id.addMonthEdit) EditText addMonthEdit;
	@ViewInject(R.id.addMonthBt) TextView addMonthButton;
	@ViewInject(R.id.rl_add_monthmaingoal) RelativeLayout  addMonthMainGoalLayout; // the month main goal.
	@ViewInject(R.id.addMonthmainConform) private TextView addMonthMainConfirm;
	@ViewInject(R.id.addMonthmainEdit) EditText addMonthMainEdit;
	@ViewInject(R.id.rl_play_monthmaingoal) RelativeLayout playMonthMainGoal; // the month main goal.
	@ViewInject(R.id.tv_monthmain_update) TextView monthMainUpdate;
	@ViewInject(R.id.tv_monthmain_delete) TextView monthMainDelete;
	@ViewInject(R.id.tv_monthmain_name) TextView monthMainName;
	@ViewInject(R.id.tv_monthmain_time) TextView monthMainTime;
	/**
	 * monthStartDate holds the selected year text and monthEndDate holds the selected month text.
	 * CommonUtils.getMonthStartDate and getMonthEndDate turn the pair into the actual date range.
	 */
	String monthStartDate;
	String monthEndDate;
	
	GoalListAdapter yearAdapter;
	DownListPopup yearPicker;
	@ViewInject(R.id.tv_year_year) TextView yearYearText;
	@ViewInject(R.id.year_list_view) private MyListView yearListView;
	@ViewInject(R.id.addYearLayout) RelativeLayout addYearLayout;
	@ViewInject(R.id.addYearConform) private TextView addYearConfirm;
	@ViewInject(R.id.addYearEdit) EditText addYearEdit;
	@ViewInject(R.id.addYearBt) TextView addYearButton;
	@ViewInject(R.id.rl_add_yearmaingoal) RelativeLayout  addYearMainGoalLayout; // the year main goal.
	@ViewInject(R.id.addYearmainConform) private TextView addYearMainConfirm;
	@ViewInject(R.id.addYearmainEdit) EditText addYearMainEdit;
	@ViewInject(R.id.rl_play_yearmaingoal) RelativeLayout playYearMainGoal; // the year main goal.
	@ViewInject(R.id.tv_yearmain_update) TextView yearMainUpdate;
	@ViewInject(R.id.tv_yearmain_delete) TextView yearMainDelete;
	@ViewInject(R.id.tv_yearmain_name) TextView yearMainName;
	@ViewInject(R.id.tv_yearmain_time) TextView yearMainTime;
	List<GoalBean> yearGoals = new ArrayList<GoalBean>();
	DepartBean yearDepart = new DepartBean();
	GoalBean selectedYearGoal;
	/**
	 * Year text of the year tab. loadYearGoals and showYearMainGoal parse it with Integer.valueOf,
	 * so it must be numeric whenever those methods run.
	 */
	String yearString;
	
	Gson gson = new Gson();
	/**
	 * Set while a loadDepartments request is in flight. Each of its three handlers clears it as
	 * the first step of onEvent, so a failed response also releases it.
	 */
	boolean requesting = false;
	/**
	 * Tab code: 1 is week, 2 is month and 3 is year. The tab buttons set it, and showCompanyPopup
	 * reads it to decide which tab's department a tree selection changes.
	 */
	int currentTab = 1;
	/**
	 * Formats the epoch-millisecond obj_time of a main goal as date plus hours and minutes.
	 */
	SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
	/**
	 * True when the stored user is an admin or holds the Manager or DepartMent position. It is
	 * passed to the three adapters and gates the add controls and the main-goal controls.
	 */
	boolean canEdit = false;
	private boolean isManager = false;
	/**
	 * Combined with canEdit it gates the add buttons, the long-click edit, the pending-tab prefill
	 * in onResume and the lock test in the main-goal methods.
	 */
	boolean allowWeekEdit = true;
	private boolean allowMonthEdit = true;
	/**
	 * Department tree nodes shown in the company popup. Depending on the user's position,
	 * loadDepartments either replaces this list or appends to it.
	 */
	List<NodeResource> nodeResources = new ArrayList<NodeResource>();
	// read and written only by the handler classes in this package
	int pageIndex = 1;
	String selectedWeekLabel;
	TextView weekLabelText;
	
	/**
	 * Builds each swipe menu with a single item 66 dp wide on a red background, using the default
	 * title size and colour.
	 */
	private SwipeMenuCreator swipeMenuCreator = new SwipeMenuCreator() {
		
		@Override
		public final void create(SwipeMenu menu) {
			SwipeMenuItem item = new SwipeMenuItem(getActivity());
			item.setBackground(new ColorDrawable(Color.rgb(0xfd, 0x3b, 0x2d)));
			item.setWidth(CommonUtils.dpToPx(getActivity(), 66.0F));
			item.setTitle("删除");
			item.useDefaultTitleSize();
			item.useDefaultTitleColor();
			
			menu.addMenuItem(item);
		}
	};
	
	@ViewInject(R.id.comment_bt) private ImageView commentButton;
	@ViewInject(R.id.edt_comment) EditText commentEdit;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		// The layout must be inflated and injected first; every line below relies on the injected
		// views being non-null.
		View view = inflater.inflate(R.layout.fragment_target, container, false);
		ViewUtils.inject(this, view);
		
		// The week tab starts selected, which matches the initial currentTab value of 1.
		weekTargetButton.setSelected(true);
		monthTargetButton.setSelected(false);
		yearTargetButton.setSelected(false);
		currentUser = PreferenceUtils.getObject(getActivity().getApplicationContext(), "KEY_LOGIN_USER", LoginBean.class);
		
		if (currentUser != null) {
			// isManager covers only the Manager and DepartMent positions, while canEdit below also
			// accepts an admin flag equal to the string "true".
			isManager = PositionType.Manager.getType().equals(currentUser.getPosition()) ||
					PositionType.DepartMent.getType().equals(currentUser.getPosition());
			if ("true".equals(currentUser.getAdmin()) || PositionType.Manager.getType().equals(currentUser.getPosition()) ||
					PositionType.DepartMent.getType().equals(currentUser.getPosition())) {
				canEdit = true;
			} else {
				canEdit = false;
			}
		} else {
			canEdit = false;
		}
		
		// Add buttons, main-goal add layouts and main-goal update and delete links are shown
		// together or hidden together. showMonthMainGoal and showYearMainGoal later recompute the
		// main-goal parts once goals load.
		if (canEdit && this.allowWeekEdit) {
			addButton.setVisibility(View.VISIBLE);
			addMonthButton.setVisibility(View.VISIBLE);
			addYearButton.setVisibility(View.VISIBLE);
			addMonthMainGoalLayout.setVisibility(View.VISIBLE);
			addYearMainGoalLayout.setVisibility(View.VISIBLE);
		    monthMainUpdate.setVisibility(View.VISIBLE);
		    monthMainDelete.setVisibility(View.VISIBLE);
		    yearMainUpdate.setVisibility(View.VISIBLE);
		    yearMainDelete.setVisibility(View.VISIBLE);
		} else {
			addButton.setVisibility(View.GONE);
			addMonthButton.setVisibility(View.GONE);
			addYearButton.setVisibility(View.GONE);
			addMonthMainGoalLayout.setVisibility(View.GONE);
			addYearMainGoalLayout.setVisibility(View.GONE);
			monthMainUpdate.setVisibility(View.GONE);
		    monthMainDelete.setVisibility(View.GONE);
		    yearMainUpdate.setVisibility(View.GONE);
		    yearMainDelete.setVisibility(View.GONE);
		}
		
		// update goal dialog
		goalDetailDialog = new UpdateGoalDialog(getActivity());
		// After a confirmed edit all three tabs are refreshed. Each refresh is still skipped by
		// its own guard if its period or department is not set yet.
		goalDetailDialog.setCallback(new BaseDialog.CategoryCallback() {

			@Override
			public void onConfirmed() {
				loadWeekGoals();
				loadMonthGoals();
				loadYearGoals();
			}
		});
		
		commentAdapter = new CommentAdapter(getActivity(), comments);
		commentListView.setAdapter(commentAdapter);

		// Adapter actions are routed into this fragment, so edit opens the shared update dialog
		// and delete goes through the shared confirmation.
		weekAdapter = new GoalListAdapter(getActivity(), weekGoals, "week", canEdit);
		weekAdapter.listener = new GoalListAdapter.OnGoalActionListener() {
			
			@Override
			public void onEdit(GoalBean goal) {
				showWeekUpdateDialog(goal);
			}
			
			@Override
			public void onDelete(GoalBean goal) {
				confirmDeleteWeekGoal(goal);
			}
		};
		listView.setAdapter(weekAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The tapped row becomes the comment target for every tab, and its comments
				// replace whatever the comment list showed before.
				selectedGoal = weekGoals.get(position);
				loadComments();
			}
		});
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener(){

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Long-press editing follows the same canEdit and allowWeekEdit gate as the add
				// buttons. Returning false leaves the event unconsumed.
				if (canEdit && allowWeekEdit) {
					showWeekUpdateDialog(weekGoals.get(position));
				}
				return false;
			}
		});
		
		// week year
		weekYearPicker = new DownListPopup(getActivity());
		weekYearPicker.setListener(new DownListPopup.DownListSelectListener() {
			
			@Override
			public void onItemSelected(DownListBean selectedValue) {
				weekYearText.setText(selectedValue.getText());
				// Changing the year or the month only rebuilds the week choices; the goal list
				// reloads only after a week is picked.
				year = selectedValue.getText();
				queryWeeks();
			}
		});
		weekYearText.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				weekYearPicker.setWidth(weekYearText.getWidth());
				weekYearPicker.showAt(weekYearText, AppConstants.yearList);
			}
		});
		
		// week month
		weekMonthPicker = new DownListPopup(getActivity());
		weekMonthPicker.setListener(new DownListPopup.DownListSelectListener() {
			
			@Override
			public void onItemSelected(DownListBean selectedValue) {
				weekMonthText.setText(selectedValue.getText());
				month = selectedValue.getText();
				queryWeeks();
			}
		});
		weekMonthText.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				weekMonthPicker.setWidth(weekMonthText.getWidth());
				weekMonthPicker.showAt(weekMonthText, AppConstants.monthList);
			}
		});
		
		// week week
		weekDatePicker = new DownListPopup(getActivity());
		weekDatePicker.enableSelection();
		weekDatePicker.setListener(new DownListPopup.DownListSelectListener() {
			
			@Override
			public void onItemSelected(DownListBean selectedValue) {
				weekWeekText.setText(selectedValue.getText());
				// The week text must be set first, because getWeekdate reads the three text views
				// rather than the fields; index 0 is used as the start date and index 1 as the end
				// date.
				String[] dates = CommonUtils.getWeekdate(weekYearText.getText().toString().trim(), weekMonthText.getText().toString().trim(), weekWeekText.getText().toString().trim());
				weekStartDate = dates[0];
				weekEndDate = dates[1];
				loadWeekGoals();
			}
		});
		weekWeekText.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				weekDatePicker.setWidth(weekWeekText.getWidth());
				weekDatePicker.showAt(weekWeekText, downListItems);
			}
		});
		
		addConfirm.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Blank or whitespace-only input is ignored, so no request is sent.
				if (!TextUtils.isEmpty(addEdit.getText().toString().trim())) {
					addWeekGoal();
				}
			}
		});
		
		// add comments
		commentButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Emptiness is checked on the trimmed text, but addComment sends the text exactly
				// as typed.
				if (!TextUtils.isEmpty(commentEdit.getText().toString().trim())) {
					addComment();
				}
			}
		});
		
		addButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The add layout stays visible until addWeekGoal succeeds and hides it.
				addLayout.setVisibility(View.VISIBLE);
			}
		});
		
		companySelect.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// All three company selectors pass the same nodeResources list; currentTab, not
				// the anchor view, decides which tab's department is changed.
				showCompanyPopup(companySelect, nodeResources);
			}
		});
		
		// month year select
		monthYearPicker = new DownListPopup(getActivity());
		monthYearPicker.setListener(new DownListPopup.DownListSelectListener() {
			
			@Override
			public void onItemSelected(DownListBean selectedValue) {
				monthYearText.setText(selectedValue.getText());
				// The picked year is stored in monthStartDate, which loadMonthGoals pairs with
				// monthEndDate to build the month range.
				monthStartDate = selectedValue.getText();
				loadMonthGoals();
			}
		});
		monthYearText.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				monthYearPicker.setWidth(monthYearText.getWidth());
				monthYearPicker.showAt(monthYearText, AppConstants.yearList);
			}
		});
		
		monthMonthPicker = new DownListPopup(getActivity());
		monthMonthPicker.setListener(new DownListPopup.DownListSelectListener() {
			
			@Override
			public void onItemSelected(DownListBean selectedValue) {
				monthMonthText.setText(selectedValue.getText());
				// The picked month is stored in monthEndDate. For example, year text Y and month
				// text M give the range from getMonthStartDate(Y, M) to getMonthEndDate(Y, M).
				monthEndDate = selectedValue.getText();
				loadMonthGoals();
			}
		});
		monthMonthText.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				monthMonthPicker.setWidth(monthMonthText.getWidth());
				monthMonthPicker.showAt(monthMonthText, AppConstants.monthList);
			}
		});
		monthCompanySelect.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showCompanyPopup(monthCompanySelect, nodeResources);
			}
		});
		
		/**
		 * month goals adapter
		 */
		monthAdapter = new GoalListAdapter(getActivity(), monthGoals, "month", canEdit);
		monthAdapter.listener = new GoalListAdapter.OnGoalActionListener() {
			
			@Override
			public void onEdit(GoalBean goal) {
				showMonthUpdateDialog(goal);
			}
			
			@Override
			public void onDelete(GoalBean goal) {
				confirmDeleteMonthGoal(goal);
			}
		};
		monthListView.setAdapter(monthAdapter);
		monthListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// A tap in the month list also becomes the shared comment target.
				selectedGoal = monthGoals.get(position);
				loadComments();
			}
		});
		
		addMonthConfirm.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (!TextUtils.isEmpty(addMonthEdit.getText().toString().trim())) {
					addMonthGoal();
				}
			}
		});
		
		// The main-goal form sends the same add request as the regular month form;
		// showMonthMainGoal decides its visibility after the list reloads.
		addMonthMainConfirm.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (!TextUtils.isEmpty(addMonthMainEdit.getText().toString().trim())) {
					addMonthMainGoal();
				}
			}
		});
		addMonthButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				addMonthLayout.setVisibility(View.VISIBLE);
			}
		});
		
		yearPicker = new DownListPopup(getActivity());
		yearPicker.setListener(new DownListPopup.DownListSelectListener() {
			
			@Override
			public void onItemSelected(DownListBean selectedValue) {
				yearYearText.setText(selectedValue.getText());
				// The year tab needs only this value and its department before loadYearGoals sends
				// a request.
				yearString = selectedValue.getText();
				loadYearGoals();
			}
		});
		yearYearText.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
					yearPicker.setWidth(yearYearText.getWidth());
					yearPicker.showAt(yearYearText, AppConstants.yearList);
			}
		});
		yearCompanySelect.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showCompanyPopup(yearCompanySelect, nodeResources);
			}
		});
		/**
		 * Year goals adapter
		 */
		yearAdapter = new GoalListAdapter(getActivity(), yearGoals, "year", canEdit);
		yearAdapter.listener = new GoalListAdapter.OnGoalActionListener() {
			
			@Override
			public void onEdit(GoalBean goal) {
				showYearUpdateDialog(goal);
			}
			
			@Override
			public void onDelete(GoalBean goal) {
				confirmDeleteYearGoal(goal);
			}
		};
		yearListView.setAdapter(yearAdapter);
		yearListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// A tap in the year list also becomes the shared comment target.
				selectedGoal = yearGoals.get(position);
				loadComments();
			}
		});
		addYearConfirm.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (!TextUtils.isEmpty(addYearEdit.getText().toString().trim())) {
					addYearGoal();
				}
			}
		});
		
		addYearMainConfirm.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (!TextUtils.isEmpty(addYearMainEdit.getText().toString().trim())) {
					addYearMainGoal();
				}
			}
		});
		addYearButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				addYearLayout.setVisibility(View.VISIBLE);
			}
		});
		// Switching tabs changes only visibility and currentTab; no list is reloaded.
		weekTargetButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				currentTab = 1;
				weekTargetButton.setSelected(true);
				monthTargetButton.setSelected(false);
				yearTargetButton.setSelected(false);
				weekLayout.setVisibility(View.VISIBLE);
				monthLayout.setVisibility(View.GONE);
				yearLayout.setVisibility(View.GONE);
			}
		});
		
		monthTargetButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				currentTab = 2;
				weekTargetButton.setSelected(false);
				monthTargetButton.setSelected(true);
				yearTargetButton.setSelected(false);
				weekLayout.setVisibility(View.GONE);
				monthLayout.setVisibility(View.VISIBLE);
				yearLayout.setVisibility(View.GONE);
			}
		});
		
		yearTargetButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				currentTab = 3;
				weekTargetButton.setSelected(false);
				monthTargetButton.setSelected(false);
				yearTargetButton.setSelected(true);
				weekLayout.setVisibility(View.GONE);
				monthLayout.setVisibility(View.GONE);
				yearLayout.setVisibility(View.VISIBLE);
			}
		});
		
		// Re-reads the same stored user into loginUser. loadDepartments dereferences loginUser
		// right away, so a stored user must exist at this point.
		loginUser = PreferenceUtils.getObject(getActivity().getApplicationContext(), "KEY_LOGIN_USER", LoginBean.class);
		
		// Starts the department request. It runs alongside the day-week request below, and the two
		// can finish in either order.
		loadDepartments();
		
		// The query carries today's date formatted as year-month-day, and the response describes
		// the week that contains it.
		String url = "https://www.app.example/gs/common/qryDayWeek?day="
				.concat(String.valueOf(new SimpleDateFormat("yyyy-MM-dd").format(new Date())));
		HttpUtils.getInstance().get(false, getActivity(), url, new MyResponseHandler<DayWeekBean>(new DayWeekBean(), false, (BaseActivity)getActivity()) {
			
			@Override
			protected void onEvent(Event event) {
				if (event.isSuccess()) {
					DayWeekBean dayWeek = (DayWeekBean) event.getReturnParamAtIndex(0);
					if (dayWeek != null) {
						// Seeds all three tabs from one response: the week tab gets year, month,
						// week and bounds; the month tab gets year and month; the year tab gets
						// the year.
						year = dayWeek.getYear();
						month = dayWeek.getMonth();
						week = dayWeek.getWeek();
						weekStartDate = dayWeek.getStartDate();
						weekEndDate = dayWeek.getEndDate();
						monthStartDate = year;
						monthEndDate = month;
						yearString = year;
						weekYearText.setText(year);
						weekMonthText.setText(month);
						weekWeekText.setText(week);
						monthYearText.setText(year);
						monthMonthText.setText(month);
						yearYearText.setText(year);
						// queryWeeks runs first, so the week picker has choices for the seeded
						// month. The three loads then fire, and each one sends only if
						// loadDepartments has already set its department.
						queryWeeks();
						loadWeekGoals();
						loadMonthGoals();
						loadYearGoals();
					}
				} else {
					CommonUtils.showEventMessage(event);
				}
			}
		});
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}


	@Override
	public void onResume() {
		super.onResume();
		// Shows a notice on every resume while the application reports that there is no week
		// target.
		if (MibelixApplication.instance.hasNoWeekTarget()) {
			((BaseActivity)getActivity()).showMessage(getActivity().getResources().getString(R.string.manager_no_weektarget_message));
		}
		
		if (canEdit && this.allowWeekEdit) {
			// The pending text is read and cleared at once, so it prefills the add form only on
			// the first resume that sees it. The cast requires the host to be MainActivity.
			String message = ((MainActivity)getActivity()).getPendingTab();
			((MainActivity)getActivity()).clearPendingTab();
			if (!TextUtils.isEmpty(message)) {
				addLayout.setVisibility(View.VISIBLE);
				addEdit.setText(message);
			}
		}
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	final void loadDepartments() {
		// A second call while a request is in flight returns at once and does nothing.
		if (requesting) {
			return;
		}
		requesting = true;
		
		// Three branches, chosen by loginUser's position: ManagerCopy and DepartMentCopy fetch the
		// user's related departments, and any other position fetches the full company tree.
		if (loginUser.getPosition().equals(PositionType.ManagerCopy.getType())) {
			HttpUtils.getInstance().post(true, getActivity(), "https://www.app.example/gs/biz/employee/getRelatedDapart", RequestJsonBuilder.getInstance(MibelixApplication.instance).buildGetRelatedDepartJson(loginUser.getUserid()), new MyResponseHandler<DepartBean>(new DepartBean(), false, (BaseActivity)getActivity()) {
				
				@Override
				protected void onEvent(Event event) {
					// Cleared before the result is inspected, so loadAllDeparts can call
					// loadDepartments again from within this same response cycle.
					requesting = false;
					if (event.isSuccess()) {
						ArrayList<DepartBean> datas = (ArrayList<DepartBean>) event.getReturnParamAtIndex(0);
						if (datas != null) {
							// The related departments replace the previous list completely.
							nodeResources = CommonUtils.departToNodes(datas);
							if (nodeResources != null && nodeResources.size() > 0) {
								// Every node whose id equals the user's department id copies its
								// company, id, title and parent into all three DepartBeans and its
								// value into the three selectors. If several match, the last one
								// wins; if none match, the ids stay empty and the loads below send
								// nothing.
								for (NodeResource resource : nodeResources) {
									if (loginUser != null && loginUser.getDepartId().equals(resource.getCurId())) {
										weekDepart.setCompanyId(resource.getCompanyId());
										weekDepart.setDepartId(resource.getCurId());
										weekDepart.setDepartName(resource.getTitle());
										weekDepart.setParentDepartId(resource.getParentId());
										companySelect.setText(resource.getValue());
										monthDepart.setCompanyId(resource.getCompanyId());
										monthDepart.setDepartId(resource.getCurId());
										monthDepart.setDepartName(resource.getTitle());
										monthDepart.setParentDepartId(resource.getParentId());
										monthCompanySelect.setText(resource.getValue());
										yearDepart.setCompanyId(resource.getCompanyId());
										yearDepart.setDepartId(resource.getCurId());
										yearDepart.setDepartName(resource.getTitle());
										yearDepart.setParentDepartId(resource.getParentId());
										yearCompanySelect.setText(resource.getValue());
									}
								}
								// The loads run only when the list is non-empty; an empty result
								// leaves the goal lists unloaded.
								loadWeekGoals();
								loadMonthGoals();
								loadYearGoals();
							}
						}
					} else {
						CommonUtils.showEventMessage(event);
					}
				}
			});
		} else if (loginUser.getPosition().equals(PositionType.DepartMentCopy.getType())) {
			HttpUtils.getInstance().post(true, getActivity(), "https://www.app.example/gs/biz/employee/getRelatedDapart", RequestJsonBuilder.getInstance(MibelixApplication.instance).buildGetRelatedDepartJson(loginUser.getUserid()), new MyResponseHandler<DepartBean>(new DepartBean(), false, (BaseActivity)getActivity()) {
				
				@Override
				protected void onEvent(Event event) {
					requesting = false;
					if (event.isSuccess()) {
						// Becomes true when any related department carries the fixed title checked
						// below; that title then needs no lookup in the full tree.
						boolean include = false;
						ArrayList<DepartBean> datas = (ArrayList<DepartBean>) event.getReturnParamAtIndex(0);
						if (datas != null) {
							nodeResources = CommonUtils.departToNodes(datas);
							if (nodeResources != null && nodeResources.size() > 0) {
								for (NodeResource resource : nodeResources) {
									if ("总经办".equals(resource.getTitle())) {
										include = true;
									}
									
									// Same default-department selection as in the ManagerCopy
									// branch.
									if (loginUser != null && loginUser.getDepartId().equals(resource.getCurId())) {
										weekDepart.setCompanyId(resource.getCompanyId());
										weekDepart.setDepartId(resource.getCurId());
										weekDepart.setDepartName(resource.getTitle());
										weekDepart.setParentDepartId(resource.getParentId());
										companySelect.setText(resource.getValue());
										monthDepart.setCompanyId(resource.getCompanyId());
										monthDepart.setDepartId(resource.getCurId());
										monthDepart.setDepartName(resource.getTitle());
										monthDepart.setParentDepartId(resource.getParentId());
										monthCompanySelect.setText(resource.getValue());
										yearDepart.setCompanyId(resource.getCompanyId());
										yearDepart.setDepartId(resource.getCurId());
										yearDepart.setDepartName(resource.getTitle());
										yearDepart.setParentDepartId(resource.getParentId());
										yearCompanySelect.setText(resource.getValue());
									}
								}
								if (include) {// contains
									loadWeekGoals();
									loadMonthGoals();
									loadYearGoals();
									return;
								}
								// AppConstants.nodeList holds the full company tree from an
								// earlier viewDeparts call. When that list is absent or empty,
								// loadAllDeparts fills it and calls loadDepartments again.
								if (AppConstants.nodeList != null && AppConstants.nodeList.size() > 0) {
									// If several nodes carry the title, the last one found is
									// appended.
									NodeResource generalOffice = null;
									for (NodeResource node : AppConstants.nodeList) {
										if ("总经办".equals(node.getTitle())) {
											generalOffice = node;
										}
									}
									if (generalOffice != null) {
										nodeResources.add(generalOffice);
										loadWeekGoals();
										loadMonthGoals();
										loadYearGoals();
										return;
									}
									// When the full tree lacks the title, the lists load with the
									// related departments alone.
									loadWeekGoals();
									loadMonthGoals();
									loadYearGoals();
									return;
								}
								// This path is reached only when nodeList is null or empty. After
								// loadAllDeparts stores a non-empty list, the retry takes the
								// branch above, so the cycle ends even if "总经办" is never found.
								loadAllDeparts();
							}
						}
					} else {
						CommonUtils.showEventMessage(event);
					}
				}
			});
		} else {
				HttpUtils.getInstance().post(true, getActivity(), "https://www.app.example/gs/biz/company/viewDeparts", RequestJsonBuilder.getInstance(MibelixApplication.instance).buildBaseJson(), new MyResponseHandler<DepartBean>(new DepartBean(), false, (BaseActivity)getActivity()) {
                
                @Override
                protected void onEvent(Event event) {
                    // This branch stores the full tree in the shared AppConstants.nodeList, which
                    // the DepartMentCopy branch reads on later calls.
                    requesting = false;
                    if (event.isSuccess()) {
                        ArrayList<DepartBean> d = (ArrayList<DepartBean>) event.getReturnParamAtIndex(0);
                        if (d != null) {
                            AppConstants.nodeList = CommonUtils.departToNodes(d);
                            if (PositionType.Manager.getType().equals(currentUser.getPosition())) {
                                // A Manager gets the full tree itself; nodeResources then refers
                                // to the same list object as AppConstants.nodeList.
                                nodeResources = AppConstants.nodeList;
                            } else {
                                // Other positions append, without removing duplicates, the user's
                                // own department, any node with the fixed title, and descendants
                                // down to three levels below the user's department. A node that
                                // passes more than one test is added once per passing test.
                                for (NodeResource node : AppConstants.nodeList) {
                                    if (currentUser != null && currentUser.getDepartId().equals(node.getCurId())) {
                                        nodeResources.add(node);
                                    }
                                    
                                    if ("总经办".equals(node.getTitle())) {
                                    	nodeResources.add(node);
                                    }
                                    
                                    // The first level is the children of the user's department;
                                    // the two nested loops add their children and grandchildren.
                                    // For example, with own department A, child B, grandchild C
                                    // and great-grandchild D, nodes B, C and D are added.
                                    if (currentUser.getDepartId().equals(node.getParentId())) {
                                        nodeResources.add(node);
                                        String id1 = node.getCurId();
                                        for (NodeResource res : AppConstants.nodeList) {
                                            if (id1.equals(res.getParentId())) {
                                                nodeResources.add(res);
                                                String id2 = res.getCurId();
                                                for (NodeResource r : AppConstants.nodeList) {
                                                    if (id2.equals(r.getParentId())) {
                                                        nodeResources.add(r);
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                            
                            // The default-department selection and the three loads follow, the
                            // same as in the other branches.
                            if (nodeResources != null && nodeResources.size() > 0) {
								for (NodeResource resource : nodeResources) {
									if (loginUser != null && loginUser.getDepartId().equals(resource.getCurId())) {
										weekDepart.setCompanyId(resource.getCompanyId());
										weekDepart.setDepartId(resource.getCurId());
										weekDepart.setDepartName(resource.getTitle());
										weekDepart.setParentDepartId(resource.getParentId());
										companySelect.setText(resource.getValue());
										monthDepart.setCompanyId(resource.getCompanyId());
										monthDepart.setDepartId(resource.getCurId());
										monthDepart.setDepartName(resource.getTitle());
										monthDepart.setParentDepartId(resource.getParentId());
										monthCompanySelect.setText(resource.getValue());
										yearDepart.setCompanyId(resource.getCompanyId());
										yearDepart.setDepartId(resource.getCurId());
										yearDepart.setDepartName(resource.getTitle());
										yearDepart.setParentDepartId(resource.getParentId());
										yearCompanySelect.setText(resource.getValue());
									}
								}
								loadWeekGoals();
								loadMonthGoals();
								loadYearGoals();
							}
                        }
                    } else {
                        CommonUtils.showEventMessage(event);
                    }
                }
            });
		}
	}
	
	private void loadWeekGoals() {
		// All four values must be non-empty, so the list stays as it was until both the period and
		// the department are known.
		if (!TextUtils.isEmpty(weekStartDate) && !TextUtils.isEmpty(weekEndDate) && !TextUtils.isEmpty(weekDepart.getDepartId())
				&& !TextUtils.isEmpty(loginUser.getUserid())) {
			HttpUtils.getInstance().post(true, getActivity(), "https://www.app.example/gs/biz/goal/list", RequestJsonBuilder.getInstance(getActivity()).buildListGoalJson(GoalCSType.DEPARTMENT.getType(), 
					weekDepart.getDepartId(), loginUser.getUserid(), GoalTimeType.WEEK.getType(),
					weekStartDate, weekEndDate), new MyResponseHandler<GoalBean>(new GoalBean(), false, (BaseActivity)getActivity()) {

				@Override
				protected void onEvent(Event event) {
					if (event.isSuccess()) {
						ArrayList<GoalBean> data = (ArrayList<GoalBean>) event.getReturnParamAtIndex(0);
						// The list is cleared and refilled in place, because the adapter holds
						// this same list object; a null result leaves the list empty.
						weekGoals.clear();
						if (data != null) {
							weekGoals.addAll(data);
						}
						weekAdapter.notifyDataSetChanged();
					} else {
						CommonUtils.showEventMessage(event);
					}
				}
			});
		}
	}
	
	private void loadMonthGoals() {
		if (!TextUtils.isEmpty(monthStartDate) && !TextUtils.isEmpty(monthEndDate) && !TextUtils.isEmpty(monthDepart.getDepartId()) && 
				!TextUtils.isEmpty(loginUser.getUserid())) {
			// The year and month texts are turned into the first and last dates of that month
			// before sending.
			String start = CommonUtils.getMonthStartDate(monthStartDate, monthEndDate);
			String end = CommonUtils.getMonthEndDate(monthStartDate, monthEndDate);
			HttpUtils.getInstance().post(true, getActivity(), "https://www.app.example/gs/biz/goal/list", RequestJsonBuilder.getInstance(getActivity()).buildListGoalJson(GoalCSType.DEPARTMENT.getType(), 
					monthDepart.getDepartId(), loginUser.getUserid(), GoalTimeType.MONTH.getType(),
					start, end), new MyResponseHandler<GoalBean>(new GoalBean(), false, (BaseActivity)getActivity()) {

				@Override
				protected void onEvent(Event event) {
					if (event.isSuccess()) {
						ArrayList<GoalBean> data = (ArrayList<GoalBean>) event.getReturnParamAtIndex(0);
						monthGoals.clear();
						if (data != null) {
							monthGoals.addAll(data);
						}
						monthAdapter.notifyDataSetChanged();
						// After each reload the main-goal area is redrawn from selectedMonthGoal;
						// a null value shows the add form when editing is allowed.
						showMonthMainGoal(selectedMonthGoal);
					} else {
						CommonUtils.showEventMessage(event);
					}
				}
			});
		}
	}
	
	private void loadYearGoals() {
		if (!TextUtils.isEmpty(yearString) && !TextUtils.isEmpty(yearDepart.getDepartId()) && 
				!TextUtils.isEmpty(loginUser.getUserid())) {
			// Covers the whole year. Because the int addition runs before the string
			// concatenation, year Y gives the end date as the day before "(Y+1)-01-01".
			String start = yearString + "-01-01";
			String end = CommonUtils.getPreviousDay(Integer.valueOf(yearString).intValue() + 1 + "-01-01");
			HttpUtils.getInstance().post(true, getActivity(), "https://www.app.example/gs/biz/goal/list", RequestJsonBuilder.getInstance(getActivity()).buildListGoalJson(GoalCSType.DEPARTMENT.getType(), 
					yearDepart.getDepartId(), loginUser.getUserid(), GoalTimeType.YEAR.getType(),
					start, end), new MyResponseHandler<GoalBean>(new GoalBean(), false, (BaseActivity)getActivity()) {

				@Override
				protected void onEvent(Event event) {
					if (event.isSuccess()) {
						ArrayList<GoalBean> data = (ArrayList<GoalBean>) event.getReturnParamAtIndex(0);
						yearGoals.clear();
						if (data != null) {
							yearGoals.addAll(data);
						}
						yearAdapter.notifyDataSetChanged();
						// The main-goal area is redrawn from selectedYearGoal on each reload, the
						// same as the month tab.
						showYearMainGoal(selectedYearGoal);
					} else {
						CommonUtils.showEventMessage(event);
					}
				}
			});
		}
	}
	
	private void showWeekUpdateDialog(GoalBean goal) {
		// Ignores the request while the dialog is already showing, so a second tap cannot replace
		// the goal being edited.
		if (goalDetailDialog != null && !goalDetailDialog.isShowing()) {
			goalDetailDialog.showForGoal(goal);
		}
	}
	
	private void confirmDeleteWeekGoal(final GoalBean goal) {
		// A null goal shows no dialog.
		if (goal != null) {
			if (confirmDialog == null) {
				confirmDialog = new DeleteConfirmDialog(getActivity(), "确认删除目标？");
			}
			confirmDialog.setCallback(new BaseDialog.CategoryCallback() {
				
				@Override
				public void onConfirmed() {
					// The goal leaves the list at once; the server delete reloads the tab when it succeeds.
					weekGoals.remove(goal);
					weekAdapter.notifyDataSetChanged();
					new WeekGoalDeleteConfirm(GoalTargetFragment.this, goal).onConfirmed();
				}
			});
			confirmDialog.show();
		}
	}
	
	private void loadComments() {
		if (selectedGoal != null) {
			// Comments are keyed by the Activity relate type and the goal's obj_id; this request
			// passes false as its first argument, whereas the goal requests pass true.
			HttpUtils.getInstance().post(false, getActivity(), "https://www.app.example/gs/biz/comment/list",
					RequestJsonBuilder.getInstance(getActivity()).buildListCommentJson(RelateType.Activity.getType(), selectedGoal.getObj_id()),
					new MyResponseHandler<CommentBean>(new CommentBean(), false, (BaseActivity)getActivity()) {
				
				@Override
				protected void onEvent(Event event) {
					if (event.isSuccess()) {
						ArrayList<CommentBean> commentBeans = (ArrayList<CommentBean>)event.getReturnParamAtIndex(0);
						// The comment list is cleared and refilled in place so that the adapter
						// sees the change; a null result leaves it empty.
						comments.clear();
						if (commentBeans != null) {
							comments.addAll(commentBeans);
						}
						commentAdapter.notifyDataSetChanged();
					} else {
						CommonUtils.showEventMessage(event);
					}
				}
			});
		}
	}
	
	// loads the weeks of the selected year and month
	private void queryWeeks() {
		// year and month are inserted as raw text; until the day-week response or a picker sets
		// them, they are null and become the text "null" in the query.
		String url = "https://www.app.example/gs/common/qryWeek?year=" + year + "&month=" + month;
		HttpUtils.getInstance().get(false, getActivity(), url, new MyResponseHandler<WeekData>(new WeekData(), false, (BaseActivity)getActivity()) {
			
			@Override
			protected void onEvent(Event event) {
				if (event.isSuccess()) {
					WeekData weeks = (WeekData) event.getReturnParamAtIndex(0);
					downListItems.clear();
					// The picker list is emptied even when the response carries no weeks.
					if (weeks != null) {
						downListItems.addAll(CommonUtils.weekToDownList(weeks));
					}
				} else {
					CommonUtils.showEventMessage(event);
				}
			}
		});
	}
	
	private void addWeekGoal() {
		// Both title and detail are taken from the one input field, and weekStartDate sets the
		// goal's time.
		String title = addEdit.getText().toString();
		String detail = addEdit.getText().toString();
		HttpUtils.getInstance().post(true, getActivity(), "https://www.app.example/gs/biz/goal/add",
				RequestJsonBuilder.getInstance(getActivity()).buildAddGoalJson(title, detail, GoalCSType.DEPARTMENT.getType(), GoalTimeType.WEEK.getType(), weekStartDate),
				new MyResponseHandler<AddGoalBean>(new AddGoalBean(), false, (BaseActivity)getActivity()) {
			
			@Override
			protected void onEvent(Event event) {
				if (event.isSuccess()) {
					// The form is hidden and cleared only on success, so a failed request leaves
					// the typed text for another try.
					addLayout.setVisibility(View.GONE);
					addEdit.setText("");
					loadWeekGoals();
				} else {
					CommonUtils.showEventMessage(event);
				}
			}
		});
	}
	
	private void addComment() {
		// Without a tapped goal the comment is not sent, and the typed text stays in the field.
		if (selectedGoal != null) {
			HttpUtils.getInstance().post(false, getActivity(), "https://www.app.example/gs/biz/comment/add",
					RequestJsonBuilder.getInstance(getActivity()).buildAddCommentJson(RelateType.Activity.getType(), selectedGoal.getObj_id(), commentEdit.getText().toString()),
					new MyResponseHandler<EmptyBaseBean>(new EmptyBaseBean(), false, (BaseActivity)getActivity()) {
				
				@Override
				protected void onEvent(Event event) {
					if (event.isSuccess()) {
						commentEdit.setText("");
						// Reloading after the add shows the new comment in its server order.
						loadComments();
					} else {
						CommonUtils.showEventMessage(event);
					}
				}
			});
		}
	}
	
	private void showCompanyPopup(TextView anchor, List<NodeResource> nodes) {
		// A new popup is built only when none exists or the previous one is not showing, so
		// repeated taps while it is open do nothing.
		if (companyPopup == null || !companyPopup.isShowing()) {
			View content = getActivity().getLayoutInflater().inflate(R.layout.popwindow_company, null);
			RelativeLayout contentLayout = (RelativeLayout) content.findViewById(R.id.rl_content);
			// Each opening builds a fresh tree from the list passed in, so changes to
			// nodeResources appear the next time the popup opens.
			NodeTreeView2 treeView = new NodeTreeView2(getActivity(), nodes, 0);
			treeView.setOnNodeClickListener(new NodeTreeView2.OnNodeClickListener() {
				
				@Override
				public void onNodeSelected(Node node) {
					// Any currentTab value other than 2 or 3 falls to the week branch.
					companyPopup.dismiss();
					if (currentTab == 2) {
						monthDepart.setCompanyId(node.getCompanyId());
						monthDepart.setDepartId(node.getCurId());
						monthDepart.setDepartName(node.getTitle());
						monthDepart.setParentDepartId(node.getParentId());
						monthCompanySelect.setText(node.getValue());
						loadMonthGoals();
					} else if (currentTab == 3) {
						yearDepart.setCompanyId(node.getCompanyId());
						yearDepart.setDepartId(node.getCurId());
						yearDepart.setDepartName(node.getTitle());
						yearDepart.setParentDepartId(node.getParentId());
						yearCompanySelect.setText(node.getValue());
						loadYearGoals();
					} else {
						weekDepart.setCompanyId(node.getCompanyId());
						weekDepart.setDepartId(node.getCurId());
						weekDepart.setDepartName(node.getTitle());
						weekDepart.setParentDepartId(node.getParentId());
						companySelect.setText(node.getValue());
						loadWeekGoals();
					}
				}
			});
			contentLayout.addView(treeView);
			anchor.getMeasuredWidth();
			// The popup is 200 by 320 dp and focusable, so it takes key and touch input while it
			// is open.
			companyPopup = new PopupWindow(content, CommonUtils.dpToPx(getActivity(), 200.0F),
					CommonUtils.dpToPx(getActivity(), 320.0F), true);
			companyPopup.setFocusable(true);
			companyPopup.setBackgroundDrawable(new BitmapDrawable());
			companyPopup.setOutsideTouchable(false);
			companyPopup.showAsDropDown(anchor, 0, 0);
		}
	}
	
	private void showMonthUpdateDialog(GoalBean goal) {
		if (goalDetailDialog != null && !goalDetailDialog.isShowing()) {
			goalDetailDialog.showForGoal(goal);
		}
	}
	
	private void confirmDeleteMonthGoal(final GoalBean goal) {
		if (goal != null) {
			if (confirmDialog == null) {
				confirmDialog = new DeleteConfirmDialog(getActivity(), "确认删除目标？");
			}
			confirmDialog.setCallback(new BaseDialog.CategoryCallback() {
				
				@Override
				public void onConfirmed() {
					monthGoals.remove(goal);
					monthAdapter.notifyDataSetChanged();
					new MonthGoalDeleteConfirm(GoalTargetFragment.this, goal).onConfirmed();
				}
			});
			confirmDialog.show();
		}
	}
	
	private void addMonthGoal() {
		// The month add sends the first date of the selected month as the goal's time.
		String title = addMonthEdit.getText().toString();
		String detail = addMonthEdit.getText().toString();
		HttpUtils.getInstance().post(true, getActivity(), "https://www.app.example/gs/biz/goal/add", 
				RequestJsonBuilder.getInstance(getActivity()).buildAddGoalJson(title, detail, GoalCSType.DEPARTMENT.getType(), 
						GoalTimeType.MONTH.getType(), CommonUtils.getMonthStartDate(monthStartDate, monthEndDate)), 
				new MyResponseHandler<AddGoalBean>(new AddGoalBean(), false, (BaseActivity)getActivity()) {
			
			@Override
			protected void onEvent(Event event) {
				if (event.isSuccess()) {
					addMonthEdit.setText("");
					addMonthLayout.setVisibility(View.GONE);
					loadMonthGoals();
				} else {
					CommonUtils.showEventMessage(event);
				}
			}
		});
	}
	
	private void addMonthMainGoal() {
		String title = addMonthMainEdit.getText().toString();
		String detail = addMonthMainEdit.getText().toString();
		HttpUtils.getInstance().post(true, getActivity(), "https://www.app.example/gs/biz/goal/add", 
				RequestJsonBuilder.getInstance(getActivity()).buildAddGoalJson(title, detail, GoalCSType.DEPARTMENT.getType(), 
						GoalTimeType.MONTH.getType(), CommonUtils.getMonthStartDate(monthStartDate, monthEndDate)), 
				new MyResponseHandler<AddGoalBean>(new AddGoalBean(), false, (BaseActivity)getActivity()) {
			
			@Override
			protected void onEvent(Event event) {
				if (event.isSuccess()) {
					// The main-goal form stays visible here; showMonthMainGoal, called from the
					// reload, decides whether it stays.
					addMonthMainEdit.setText("");
					loadMonthGoals();
				} else {
					CommonUtils.showEventMessage(event);
				}
			}
		});
	}
	
	private void showYearUpdateDialog(GoalBean goal) {
		if (goalDetailDialog != null && !goalDetailDialog.isShowing()) {
			goalDetailDialog.showForGoal(goal);
		}
	}
	
	private void confirmDeleteYearGoal(final GoalBean goal) {
		if (goal != null) {
			if (confirmDialog == null) {
				confirmDialog = new DeleteConfirmDialog(getActivity(), "确认删除目标？");
			}
			confirmDialog.setCallback(new BaseDialog.CategoryCallback() {
				
				@Override
				public void onConfirmed() {
					// The same immediate local removal as the week tab, followed by the year
					// delete handler.
					yearGoals.remove(goal);
					yearAdapter.notifyDataSetChanged();
					new YearGoalDeleteConfirm(GoalTargetFragment.this, goal).onConfirmed();
				}
			});
			confirmDialog.show();
		}
	}
	
	private void addYearGoal() {
		String title = addYearEdit.getText().toString();
		String detail = addYearEdit.getText().toString();
		HttpUtils.getInstance().post(true, getActivity(), "https://www.app.example/gs/biz/goal/add", 
				RequestJsonBuilder.getInstance(getActivity()).buildAddGoalJson(title, detail, GoalCSType.DEPARTMENT.getType(), 
						GoalTimeType.YEAR.getType(), yearString + "-01-01"), 
				new MyResponseHandler<AddGoalBean>(new AddGoalBean(), false, (BaseActivity)getActivity()) {
			
			@Override
			protected void onEvent(Event event) {
				if (event.isSuccess()) {
					addYearEdit.setText("");
					addYearLayout.setVisibility(View.GONE);
					loadYearGoals();
				} else {
					CommonUtils.showEventMessage(event);
				}
			}
		});
	}
	
	private void addYearMainGoal() {
		String title = addYearMainEdit.getText().toString();
		String detail = addYearMainEdit.getText().toString();
		HttpUtils.getInstance().post(true, getActivity(), "https://www.app.example/gs/biz/goal/add", 
				RequestJsonBuilder.getInstance(getActivity()).buildAddGoalJson(title, detail, GoalCSType.DEPARTMENT.getType(), 
						GoalTimeType.YEAR.getType(), yearString + "-01-01"), 
				new MyResponseHandler<AddGoalBean>(new AddGoalBean(), false, (BaseActivity)getActivity()) {
			
			@Override
			protected void onEvent(Event event) {
				if (event.isSuccess()) {
					addYearMainEdit.setText("");
					// As with the month main goal, the form's visibility is left to
					// showYearMainGoal after the reload.
					loadYearGoals();
				} else {
					CommonUtils.showEventMessage(event);
				}
			}
		});
	}
	
	private void loadAllDeparts() {
		HttpUtils.getInstance().post(true, getActivity(), "https://www.app.example/gs/biz/company/viewDeparts", RequestJsonBuilder.getInstance(MibelixApplication.instance).buildBaseJson(), new MyResponseHandler<DepartBean>(new DepartBean(), false, (BaseActivity)getActivity()) {
			
			@Override
			protected void onEvent(Event event) {
				// A failed response is shown to the user, and loadDepartments is not called again.
				if (event.isSuccess()) {
					ArrayList<DepartBean> d = (ArrayList<DepartBean>) event.getReturnParamAtIndex(0);
					if (d != null && d.size() > 0) {
						// The tree is stored only when the response has data. loadDepartments is
						// retried only then so that the DepartMentCopy branch can look for
						// "总经办" again.
						AppConstants.nodeList = CommonUtils.departToNodes(d);
						loadDepartments();
					}
				} else {
					CommonUtils.showEventMessage(event);
				}
			}
		});
	}
	
	private void showMonthMainGoal(final GoalBean goal) {
		if (goal != null) {
			// A non-null goal shows the display block and hides the add form. The update and
			// delete listeners are attached anew on each call, so they act on this goal.
			playMonthMainGoal.setVisibility(View.VISIBLE);
			addMonthMainGoalLayout.setVisibility(View.GONE);
			monthMainName.setText(goal.getTitle());
			// obj_time must hold a numeric millisecond string, because Long.valueOf parses it.
			monthMainTime.setText(dateFormat.format(new Date(Long.valueOf(goal.getObj_time()).longValue())));
			monthMainUpdate.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					showMonthUpdateDialog(goal);
				}
			});
			monthMainDelete.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					confirmDeleteMonthGoal(goal);
				}
			});
			// Because && binds tighter than ||, the links are hidden when the month ended before
			// today and allowWeekEdit is true, or when canEdit is false, or when allowWeekEdit is
			// false. With both flags true, only a past month hides them.
			if (CommonUtils.dateToMillis(CommonUtils.getMonthEndDate(monthStartDate, monthEndDate)) < CommonUtils.todayMillis()
					&& allowWeekEdit || !canEdit || !allowWeekEdit) {
				monthMainUpdate.setVisibility(View.GONE);
				monthMainDelete.setVisibility(View.GONE);
				return;
			}
			monthMainUpdate.setVisibility(View.VISIBLE);
			monthMainDelete.setVisibility(View.VISIBLE);
			return;
		}
		// With no goal, the display block is hidden and the add form follows the same lock test.
		playMonthMainGoal.setVisibility(View.GONE);
		if (CommonUtils.dateToMillis(CommonUtils.getMonthEndDate(monthStartDate, monthEndDate)) < CommonUtils.todayMillis()
				&& allowWeekEdit || !canEdit || !allowWeekEdit) {
			addMonthMainGoalLayout.setVisibility(View.GONE);
			return;
		}
		addMonthMainGoalLayout.setVisibility(View.VISIBLE);
	}
	
	private void showYearMainGoal(final GoalBean goal) {
		if (goal != null) {
			playYearMainGoal.setVisibility(View.VISIBLE);
			addYearMainGoalLayout.setVisibility(View.GONE);
			// The year main goal shows obj_detail, while the month main goal shows the title.
			yearMainName.setText(goal.getObj_detail());
			yearMainTime.setText(dateFormat.format(new Date(Long.valueOf(goal.getObj_time()).longValue())));
			yearMainUpdate.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					showYearUpdateDialog(goal);
				}
			});
			yearMainDelete.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					confirmDeleteYearGoal(goal);
				}
			});
			// The year lock uses the last day of the year as its end. For year Y, the controls are
			// hidden once the day before "(Y+1)-01-01" is earlier than today, with the same flag
			// rules as the month test.
			if (CommonUtils.dateToMillis(CommonUtils.getPreviousDay(Integer.valueOf(yearString).intValue() + 1
					+ "-01-01")) < CommonUtils.todayMillis() && allowWeekEdit || !canEdit || !allowWeekEdit) {
				yearMainUpdate.setVisibility(View.GONE);
				yearMainDelete.setVisibility(View.GONE);
				return;
			}
			yearMainUpdate.setVisibility(View.VISIBLE);
			yearMainDelete.setVisibility(View.VISIBLE);
			return;
		}
		// The null-goal path also parses yearString, so yearString must be numeric here as well.
		playYearMainGoal.setVisibility(View.GONE);
		if (CommonUtils.dateToMillis(CommonUtils.getPreviousDay(Integer.valueOf(yearString).intValue() + 1 + "-01-01"))
				< CommonUtils.todayMillis() && allowWeekEdit || !canEdit || !allowWeekEdit) {
			addYearMainGoalLayout.setVisibility(View.GONE);
			return;
		}
		addYearMainGoalLayout.setVisibility(View.VISIBLE);
	}

	// Let the handler classes in this package reach the private methods.
	static void clearRequestingOf(GoalTargetFragment fragment) { fragment.requesting = false; }
	/**
	 * Each forwarder runs the private method on the given fragment with no checks of its own, so
	 * the target's guards and preconditions, such as a non-empty period and department id, still
	 * apply.
	 */
	static void loadWeekGoalsOf(GoalTargetFragment fragment) { fragment.loadWeekGoals(); }
	static void loadMonthGoalsOf(GoalTargetFragment fragment) { fragment.loadMonthGoals(); }
	static void loadYearGoalsOf(GoalTargetFragment fragment) { fragment.loadYearGoals(); }
	static void showMonthUpdateDialogOf(GoalTargetFragment fragment, GoalBean goal) { fragment.showMonthUpdateDialog(goal); }
	static void confirmDeleteMonthGoalOf(GoalTargetFragment fragment, GoalBean goal) { fragment.confirmDeleteMonthGoal(goal); }
	static void loadCommentsOf(GoalTargetFragment fragment) { fragment.loadComments(); }
	static void queryWeeksOf(GoalTargetFragment fragment) { fragment.queryWeeks(); }
	static void addWeekGoalOf(GoalTargetFragment fragment) { fragment.addWeekGoal(); }
	static void addCommentOf(GoalTargetFragment fragment) { fragment.addComment(); }
	static void showCompanyPopupOf(GoalTargetFragment fragment, TextView anchor, List<NodeResource> nodes) { fragment.showCompanyPopup(anchor, nodes); }
	static void showWeekUpdateDialogOf(GoalTargetFragment fragment, GoalBean goal) { fragment.showWeekUpdateDialog(goal); }
	/**
	 * Goes through the same shared confirmation dialog, so its callback replaces any that a direct
	 * call set earlier.
	 */
	static void confirmDeleteWeekGoalOf(GoalTargetFragment fragment, GoalBean goal) { fragment.confirmDeleteWeekGoal(goal); }
	static void addMonthGoalOf(GoalTargetFragment fragment) { fragment.addMonthGoal(); }
	static void addMonthMainGoalOf(GoalTargetFragment fragment) { fragment.addMonthMainGoal(); }
	static void showYearUpdateDialogOf(GoalTargetFragment fragment, GoalBean goal) { fragment.showYearUpdateDialog(goal); }
	static void confirmDeleteYearGoalOf(GoalTargetFragment fragment, GoalBean goal) { fragment.confirmDeleteYearGoal(goal); }
	static void addYearGoalOf(GoalTargetFragment fragment) { fragment.addYearGoal(); }
	static void addYearMainGoalOf(GoalTargetFragment fragment) { fragment.addYearMainGoal(); }
	/**
	 * A null goal passed here makes the target hide the display block and show the add form when
	 * editing is allowed.
	 */
	static void showMonthMainGoalOf(GoalTargetFragment fragment, GoalBean goal) { fragment.showMonthMainGoal(goal); }
	static void showYearMainGoalOf(GoalTargetFragment fragment, GoalBean goal) { fragment.showYearMainGoal(goal); }
}
