/*
 * Shows one person's sign-in records for a chosen week and that person's counts of late arrivals,
 * early leaves and absences. onCreate sends two requests that run independently: one asks the
 * server for the week that contains today, and the other loads the department tree, picks the
 * login user's department and loads its employees. loadSigns runs only when userId, weekStart and
 * weekEnd are all non-empty, so whichever of these chains finishes last starts the real query.
 * Choosing a year or month reloads the weeks, and choosing a week or a person queries again.
 * Choosing a department clears the person and reloads the employee list first.
 */
package com.mibelix.problem.activity;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.mibelix.problem.R;
import com.mibelix.problem.adapter.SignListAdapter;
import com.mibelix.problem.bean.DownListBean;
import com.mibelix.problem.bean.Node;
import com.mibelix.problem.bean.NodeResource;
import com.mibelix.problem.bean.PositionType;
import com.mibelix.problem.bean.SignBean;
import com.mibelix.problem.bean.SignStateBean;
import com.mibelix.problem.bean.SignType;
import com.mibelix.problem.bean.WeekData;
import com.mibelix.problem.bean.WeekTimeBean;
import com.mibelix.problem.net.Event;
import com.mibelix.problem.net.HttpUtils;
import com.mibelix.problem.net.MyResponseHandler;
import com.mibelix.problem.net.bean.response.DepartBean;
import com.mibelix.problem.net.bean.response.EmployeeBean;
import com.mibelix.problem.net.bean.response.LoginBean;
import com.mibelix.problem.utils.AppConstants;
import com.mibelix.problem.utils.CommonUtils;
import com.mibelix.problem.utils.PreferenceUtils;
import com.mibelix.problem.utils.RequestJsonBuilder;
import com.mibelix.problem.view.DownListPopup;
import com.mibelix.problem.view.NodeTreeView2;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.loopj.android.http.JsonHttpResponseHandler;

import de.greenrobot.event.EventBus;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

@ContentView(R.layout.activity_count)
public class CountActivity extends BaseActivity {
    String weekKey;
    /**
     * The person whose signs are queried. It starts as the login user's id. The three
     * department-selection paths reset it to "", and it is set again by loadEmployees or the
     * person popup. While it is empty, loadSigns does nothing.
     */
    String userId;
    /**
     * queryYear and queryMonth come from the server's week answer or from the popups. loadWeeks
     * puts them into its URL, and the week listener passes them to getWeekdate.
     */
    String queryYear;
    String queryMonth; //查询月份

    @ViewInject(R.id.list_view)
    ListView listView;
    /**
     * It wraps signList at first. loadSigns later swaps in each server result through setData.
     */
    SignListAdapter adapter;
    /**
     * The department tree popup. showDepartPopup builds a new one whenever none is showing.
     */
    PopupWindow popupWindow;
    @ViewInject(R.id.company_select)
    TextView companySelect;
    @ViewInject(R.id.tv_person_select)
    TextView personSelect;

    @ViewInject(R.id.tv_year)
    TextView yearSelect;
    @ViewInject(R.id.tv_month)
    TextView monthSelect;
    @ViewInject(R.id.tv_week)
    TextView weekSelect;

    @ViewInject(R.id.tv_come)
    TextView comeText;
    @ViewInject(R.id.tv_leave)
    TextView leaveText;
    @ViewInject(R.id.tv_absent)
    TextView absentText;

    DownListPopup yearPopup;
    DownListPopup monthPopup;
    DownListPopup weekPopup;
    DownListPopup personPopup;

    LoginBean loginUser;

    /**
     * This empty list only seeds the adapter; results are not added to it.
     */
    private List<SignBean> signList = new ArrayList<>();

    /**
     * Key is the employee id and value is the name. loadEmployees clears it and fills it again for
     * each department.
     */
    List<DownListBean> personList = new ArrayList<>();   //员工列表
    /**
     * The department currently chosen. Both department loaders and the tree popup overwrite its
     * four fields.
     */
    DepartBean departBean = new DepartBean();    //当前所选部门的全部信息
    /**
     * Flat list of department nodes shown in the tree. If it is empty when the company label is
     * tapped, departments are loaded again instead of showing the popup.
     */
    public List<NodeResource> nodeList = new ArrayList<>();   //当前层级下的编辑部门

    Gson gson = new Gson();

    /**
     * Replaced whole by each week response, so the week popup always lists the weeks of the last
     * answer.
     */
    List<DownListBean> weekList = new ArrayList<>();  //周列表
    /**
     * weekStart and weekEnd are dash-separated dates with at least three parts. The label code
     * reads parts [1] and [2] of each.
     */
    String weekStart;
    String weekEnd;

    @OnClick({R.id.btn_nav_left, R.id.btn_nav_right})
    public void clickMethod(View v) {
        switch (v.getId()) {
            case R.id.btn_nav_left:
                break;
            case R.id.btn_nav_right:
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initViews();
        // Without a stored login user, userId stays null and loadSigns never sends a request.
        // loadDepartments still reads loginUser's position.
        loginUser = PreferenceUtils.getObject(getApplicationContext(), "KEY_LOGIN_USER", LoginBean.class);
        if (loginUser != null) {
            userId = loginUser.getUserid();
        }
        //获取当天的周
        String url = "https://www.attendance.example/gs/common/qryDayWeek?day=";
        // Today's date, formatted as yyyy-MM-dd, is added to the URL so the server returns the
        // week that contains it.
        Date nowDate = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String dateStr = sdf.format(nowDate);
        url = url + dateStr;
        // Only onSuccess with a JSON object is handled. Any other reply leaves the year, month and
        // week labels unset.
        HttpUtils.getInstance().get(false, this, url, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                if (response != null) {
                    Log.i("url_response", response.toString());
                    if (response.has("detail")) {
                        try {
                            // The "detail" value is read back as a string and parsed by Gson into
                            // the week structure.
                            WeekData weekData = gson.fromJson(response.getString("detail"), WeekData.class);
                            if (weekData != null) {
                                queryYear = weekData.getQueryYear();
                                queryMonth = weekData.getQueryMonth();

                                yearSelect.setText(weekData.getQueryYear() + " 年");
                                monthSelect.setText(weekData.getQueryMonth() + "月");

                                String weekTime = "";
                                String key = "";

                                // The popup list is rebuilt from every week of the answer, not
                                // only from the current week.
                                weekList = CommonUtils.weekToDownList(weekData);
                                // Finds the week whose index equals currentWeekIndex. The loop has
                                // no break, so if several match, the last one wins.
                                for (WeekTimeBean weekTimeBean : weekData.getWeeks()) {
                                    if (weekData.getCurrentWeekIndex().equals(weekTimeBean.getIndex())) {
                                        String[] startArr = weekTimeBean.getStart().split("-");
                                        String[] endArr = weekTimeBean.getEnd().split("-");
                                        // A start with parts A-B-C and an end with parts D-E-F
                                        // give the label "(B-C~E-F)".
                                        weekTime = "(" + startArr[1] + "-" + startArr[2] + "~" + endArr[1] + "-" + endArr[2] + ")";
                                        key = weekTimeBean.getIndex();
                                        weekStart = weekTimeBean.getStart();
                                        weekEnd = weekTimeBean.getEnd();
                                    }
                                }
                                // If no week matched, the first week is used. If there are no
                                // weeks at all, the label becomes just "周" and weekStart and
                                // weekEnd keep their old values.
                                if (TextUtils.isEmpty(weekTime) && weekData.getWeeks().size() > 0) {
                                    WeekTimeBean weekTimeBean = weekData.getWeeks().get(0);
                                    String[] startArr = weekTimeBean.getStart().split("-");
                                    String[] endArr = weekTimeBean.getEnd().split("-");
                                    weekTime = "(" + startArr[1] + "-" + startArr[2] + "~" + endArr[1] + "-" + endArr[2] + ")";
                                    key = weekTimeBean.getIndex();
                                    weekStart = weekTimeBean.getStart();
                                    weekEnd = weekTimeBean.getEnd();
                                }
                                weekSelect.setText(key + "周" + weekTime);
                                // This may return at once if the employee chain has not yet set
                                // userId. loadEmployees calls loadSigns again later.
                                loadSigns();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }

            }
        });

        //查询部门
        loadDepartments();

        // titleText is not declared here; it is inherited from BaseActivity.
        titleText.setText("统计");

        yearPopup = new DownListPopup(this);
        yearPopup.setListener(new DownListPopup.DownListSelectListener() {
            @Override
            public void onItemSelected(DownListBean listBean) {
                // Only the year changes. loadWeeks reuses the current queryMonth.
                queryYear = listBean.getValue();
                yearSelect.setText(listBean.getValue() + " 年");
                //根据queryYear，加载周
                loadWeeks();
            }
        });
        yearSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                yearPopup.setWidth(yearSelect.getWidth());
                yearPopup.showAt(yearSelect, AppConstants.yearList);
            }
        });
        monthPopup = new DownListPopup(this);
        monthPopup.setListener(new DownListPopup.DownListSelectListener() {
            @Override
            public void onItemSelected(DownListBean listBean) {
                // Only the month changes. loadWeeks reuses the current queryYear.
                queryMonth = listBean.getValue();
                monthSelect.setText(listBean.getValue() + " 月");
                //根据queryMonth，加载周
                loadWeeks();
            }
        });
        monthSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                monthPopup.setWidth(monthSelect.getWidth());
                monthPopup.showAt(monthSelect, AppConstants.monthList);
            }
        });
        weekPopup = new DownListPopup(this);
        weekPopup.enableSelection();
        weekPopup.setListener(new DownListPopup.DownListSelectListener() {
            @Override
            public void onItemSelected(DownListBean downListBean) {
                weekKey = downListBean.getKey();
                weekSelect.setText(downListBean.getKey() + "周" + downListBean.getValue());
                // The week label has the form "(MM-dd~MM-dd)" and must contain "~". getWeekdate
                // puts the selected year in front of both parts, and the next year in front of an
                // end that lies past the turn of the year.
                String[] dates = CommonUtils.getWeekdate(queryYear, queryMonth, downListBean.getValue());
                // These dates come from the chosen label through getWeekdate and replace the dates
                // the server last gave.
                weekStart = dates[0];
                weekEnd = dates[1];
                //查询
                loadSigns();
            }
        });
        weekSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                weekPopup.setWidth(weekSelect.getWidth());
                weekPopup.showAt(weekSelect, weekList);
            }
        });

        personPopup = new DownListPopup(this);
        personPopup.setListener(new DownListPopup.DownListSelectListener() {
            @Override
            public void onItemSelected(DownListBean listBean) {
                personSelect.setText(listBean.getValue());
                // The key is the employee id, so the sign query switches to this person in the
                // same department.
                userId = listBean.getKey();
                loadSigns();
            }
        });
        personSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                personPopup.setWidth(personSelect.getWidth());
                personPopup.showAt(personSelect, personList);
            }
        });
        companySelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //重新获取
                if (nodeList.size() <= 0) {
                    loadDepartments();
                } else {
                    showDepartPopup(companySelect, nodeList);
                }
            }
        });

        adapter = new SignListAdapter(this, signList);
        listView.setAdapter(adapter);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Any Throwable from unregistering is swallowed, so destruction always goes on to finish.
        try {
            EventBus.getDefault().unregister(this);
        } catch (Throwable th) {
        }
    }

    /**
     * Two paths. ManagerCopy and DepartMentCopy users fetch only their related departments, and
     * every other user fetches the whole company's departments and filters them. Both paths then
     * look for the login user's department in nodeList. If found, they make it the selection,
     * clear userId and load its employees. Afterwards they call loadSigns, which does nothing if
     * userId was just cleared. If no node matches, userId keeps its old value and the query runs
     * with it.
     */
    final void loadDepartments() {
        if (loginUser.getPosition().equals(PositionType.ManagerCopy.getType())
                || loginUser.getPosition().equals(PositionType.DepartMentCopy.getType())) {
            HttpUtils.getInstance().post(true, this, "https://www.attendance.example/gs/biz/employee/getRelatedDapart",
                    RequestJsonBuilder.getInstance(MibelixApplication.instance).buildGetRelatedDepartJson(loginUser.getUserid()),
                    new MyResponseHandler<DepartBean>(new DepartBean(), false, this) {
                        @Override
                        protected void onEvent(Event event) {
                            if (event.isSuccess()) {
                                // The first return value is cast to a list of departments and
                                // turned into tree nodes.
                                List<DepartBean> listBan = (ArrayList<DepartBean>) event.getReturnParamAtIndex(0);
                                if (listBan != null) {
                                    nodeList = CommonUtils.departToNodes(listBan);
                                    //获取员工列表
                                    if (nodeList != null && nodeList.size() > 0) {
                                        for (NodeResource node : nodeList) {
                                            if (loginUser != null && loginUser.getDepartId().equals(node.getCurId())) {
                                                departBean.setCompanyId(node.getCompanyId());
                                                departBean.setDepartId(node.getCurId());
                                                departBean.setDepartName(node.getTitle());
                                                departBean.setParentDepartId(node.getParentId());
                                                companySelect.setText(node.getValue());
                                                // Clearing userId keeps the loadSigns call below
                                                // from querying the previous person. The employee
                                                // load then picks the new one.
                                                userId = "";
                                                personSelect.setText("");
                                                //查询对应的员工列表
                                                loadEmployees(node.getCurId());
                                                break;
                                            }
                                        }
                                        loadSigns();
                                    }
                                }
                            } else {
                                CommonUtils.showEventMessage(event);
                            }
                        }
                    });
            // Returning here keeps the company-wide request below from also being sent for these
            // positions.
            return;
        }
        HttpUtils.getInstance().post(true, this, "https://www.attendance.example/gs/biz/company/viewDeparts", RequestJsonBuilder.getInstance(MibelixApplication.instance).buildBaseJson()
                , new MyResponseHandler<DepartBean>(new DepartBean(), false, this) {
                    @Override
                    protected void onEvent(Event event) {
                        if (event.isSuccess()) {
                            List<DepartBean> listBan = (ArrayList<DepartBean>) event.getReturnParamAtIndex(0);
                            if (listBan != null) {
                                // The full node list is stored in AppConstants.nodeList and
                                // replaced on each load. It is the source for the filtering below.
                                AppConstants.nodeList = CommonUtils.departToNodes(listBan);
                                if (PositionType.Manager.getType().equals(loginUser.getPosition())) {
                                    // A Manager sees every department. nodeList then refers to the
                                    // same list object as AppConstants.nodeList.
                                    nodeList = AppConstants.nodeList;
                                } else {
                                    //普通员工，只能查看所在部门的情况
                                    for (NodeResource nodeResource : AppConstants.nodeList) {
                                        if (loginUser != null && loginUser.getDepartId().equals(nodeResource.getCurId())) {
                                            nodeList.add(nodeResource);
                                        }
                                        // This check is separate from the one above. The one above
                                        // adds the user's own node, and this one starts from each
                                        // direct child of it.
                                        if (loginUser.getDepartId().equals(nodeResource.getParentId())) {
                                            nodeList.add(nodeResource);
                                            String id = nodeResource.getCurId();
                                            for (NodeResource node2 : AppConstants.nodeList) {
                                                if (id.equals(node2.getParentId())) {
                                                    nodeList.add(node2);
                                                    String id2 = node2.getCurId();
                                                    for (NodeResource node3 : AppConstants.nodeList) {
                                                        if (id2.equals(node3.getParentId())) {
                                                            nodeList.add(node3);
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                                if (nodeList != null && nodeList.size() > 0) {
                                    for (NodeResource node : nodeList) {
                                        if (loginUser != null && loginUser.getDepartId().equals(node.getCurId())) {
                                            departBean.setCompanyId(node.getCompanyId());
                                            departBean.setDepartId(node.getCurId());
                                            departBean.setDepartName(node.getTitle());
                                            departBean.setParentDepartId(node.getParentId());
                                            companySelect.setText(node.getValue());
                                            userId = "";
                                            personSelect.setText("");
                                            //查询对应的员工列表
                                            loadEmployees(node.getCurId());
                                            break;
                                        }
                                    }
                                    // The employee load was started inside the loop. This call
                                    // only queries if userId is still non-empty, that is, when no
                                    // node matched.
                                    loadSigns();
                                }

                            }
                        } else {
                            CommonUtils.showEventMessage(event);
                        }
                    }
                });
    }

    /**
     * Both requests use the same person and date range and go out in parallel. Their callbacks
     * update the list and the counters separately, so one can fail while the other shows data.
     */
    void loadSigns() {
        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(weekStart) || TextUtils.isEmpty(weekEnd)) {
            return;
        }
        //查询个人签到列表
        HttpUtils.getInstance().post(true, getApplicationContext(), "https://www.attendance.example/gs/biz/sign/query", RequestJsonBuilder.getInstance(getApplicationContext()).buildSignJson(SignType.PERSONNALE.getType(), userId, weekStart, weekEnd)
                , new MyResponseHandler<SignBean>(new SignBean(), false, this) {
                    @Override
                    protected void onEvent(Event event) {
                        if (event.isSuccess()) {
                            List<SignBean> list = (List<SignBean>) event.getReturnParamAtIndex(0);
                            if (list != null) {
                                // The list is reversed in place, so the adapter shows the rows in
                                // the opposite order from the server's.
                                Collections.reverse(list);
                                adapter.setData(list);
                            }
                        } else {
                            CommonUtils.showEventMessage(event);
                        }
                    }
                });

        //查询签到概况
        HttpUtils.getInstance().post(true, getApplicationContext(), "https://www.attendance.example/gs/biz/sign/analysis", RequestJsonBuilder.getInstance(getApplicationContext()).buildSignStateJson("1", userId, weekStart, weekEnd)
                , new MyResponseHandler<SignStateBean>(new SignStateBean(), false, this) {
                    @Override
                    protected void onEvent(Event event) {
                        if (event.isSuccess()) {
                            SignStateBean signStateBean = (SignStateBean) event.getReturnParamAtIndex(0);
                            if (signStateBean != null) {
                                // comeText shows the late count, leaveText shows early leaves and
                                // absentText shows absences, all as strings from the analysis
                                // reply.
                                comeText.setText(signStateBean.getLate());
                                leaveText.setText(signStateBean.getLeaveEarly());
                                absentText.setText(signStateBean.getAbsenteeism());
                            }
                        } else {
                            CommonUtils.showEventMessage(event);
                        }
                    }
                });
    }

    /**
     * 查询每周周期
     */
    void loadWeeks() {
        // Both values are put into the URL as they are. They are set by onCreate's week answer or
        // by the popups.
        String url = "https://www.attendance.example/gs/common/qryWeek?year=" + queryYear + "&month=" + queryMonth;
        HttpUtils.getInstance().get(false, this, url, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                if (response != null) {
                    // Any "desc" in the reply is shown as a toast, whatever its content, before
                    // the weeks are parsed.
                    if (response.has("desc")) {
                        try {
                            CommonUtils.showToast(response.getString("desc"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    if (response.has("detail")) {
                        Log.i("url_response", response.toString());
                        try {
                            WeekData weekData = gson.fromJson(response.getString("detail"), WeekData.class);
                            if (weekData != null) {
                                String weekTime = "";
                                String key = "";

                                // Same week choice as in onCreate: the current week index first,
                                // then the first week. The year and month labels are left as they
                                // are here.
                                weekList = CommonUtils.weekToDownList(weekData);
                                for (WeekTimeBean weekTimeBean : weekData.getWeeks()) {
                                    if (weekData.getCurrentWeekIndex().equals(weekTimeBean.getIndex())) {
                                        String[] startArr = weekTimeBean.getStart().split("-");
                                        String[] endArr = weekTimeBean.getEnd().split("-");
                                        weekTime = "(" + startArr[1] + "-" + startArr[2] + "~" + endArr[1] + "-" + endArr[2] + ")";
                                        key = weekTimeBean.getIndex();
                                        weekStart = weekTimeBean.getStart();
                                        weekEnd = weekTimeBean.getEnd();
                                    }
                                }
                                if (TextUtils.isEmpty(weekTime) && weekData.getWeeks().size() > 0) {
                                    WeekTimeBean weekTimeBean = weekData.getWeeks().get(0);
                                    String[] startArr = weekTimeBean.getStart().split("-");
                                    String[] endArr = weekTimeBean.getEnd().split("-");
                                    weekTime = "(" + startArr[1] + "-" + startArr[2] + "~" + endArr[1] + "-" + endArr[2] + ")";
                                    key = weekTimeBean.getIndex();
                                    weekStart = weekTimeBean.getStart();
                                    weekEnd = weekTimeBean.getEnd();
                                }
                                weekSelect.setText(key + "周" + weekTime);
                                loadSigns();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }

            }
        });
    }

    //弹出部门树选择框
    void showDepartPopup(TextView anchorView, List<NodeResource> nodeList) {
        // A new tree and popup are built only when none is showing, so repeated taps do not stack
        // popups. The nodeList parameter hides the field of the same name.
        if (popupWindow == null || !popupWindow.isShowing()) {
            View contentView = getLayoutInflater().inflate(R.layout.popwindow_company, null);
            RelativeLayout rl = (RelativeLayout) contentView.findViewById(R.id.rl_content);
            NodeTreeView2 treeView = new NodeTreeView2(this, nodeList, 0);
            treeView.setOnNodeClickListener(new NodeTreeView2.OnNodeClickListener() {
                @Override
                public void onNodeSelected(Node node) {
                    departBean.setCompanyId(node.getCompanyId());
                    departBean.setDepartId(node.getCurId());
                    departBean.setDepartName(node.getTitle());
                    departBean.setParentDepartId(node.getParentId());
                    companySelect.setText(node.getValue());
                    userId = "";
                    personSelect.setText("");
                    //查询对应的员工列表
                    loadEmployees(departBean.getDepartId());
                    if (popupWindow != null && popupWindow.isShowing()) {
                        popupWindow.dismiss();
                    }
                }
            });
            rl.addView(treeView);

            int width = anchorView.getMeasuredWidth();
            // The popup has a fixed size of 200 by 400 dp and takes focus, so it gets key events
            // while open.
            popupWindow = new PopupWindow(contentView, CommonUtils.dpToPx(getApplicationContext(), 200.0F), CommonUtils.dpToPx(getApplicationContext(), 400.0F), true);
            popupWindow.setFocusable(true);
            // Setting a background drawable lets the back key close a focusable PopupWindow on
            // older Android versions.
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            popupWindow.setOutsideTouchable(false);

            popupWindow.showAsDropDown(anchorView, 0, 0);
        }
    }

    /**
     * Rebuilds personList for one department and chooses the person to query. A plain Employee is
     * listed only as themselves. A ManagerCopy or DepartMentCopy user viewing their own department
     * is also listed only as themselves. Everyone else gets the full list, with the login user
     * selected if present and otherwise the first employee. The person chosen is then queried.
     */
    void loadEmployees(final String departId) {
        HttpUtils.getInstance().post(true, this, "https://www.attendance.example/gs/biz/employee/viewEmployees", RequestJsonBuilder.getInstance(this).buildViewDepartEmployeeJson(departId, "")
                , new MyResponseHandler<EmployeeBean>(new EmployeeBean(), true, this) {
                    @Override
                    protected void onEvent(Event event) {
                        if (event.isSuccess()) {
                            List<EmployeeBean> list = (List<EmployeeBean>) event.getReturnParamAtIndex(0);
                            personList.clear();
                            // With a null or empty reply, personList stays empty, userId stays as
                            // the caller left it and no query is sent.
                            if (list != null && list.size() > 0) {
                                // A plain Employee is listed only as themselves and
                                // becomes the queried user.
                                if (PositionType.Employee.getType().equals(loginUser.getPosition())) {
                                    DownListBean bean = new DownListBean();
                                    bean.setKey(loginUser.getUserid());
                                    bean.setValue(loginUser.getName());
                                    personList.add(bean);
                                    personSelect.setText(loginUser.getName());
                                    userId = loginUser.getUserid();
                                } else if (PositionType.ManagerCopy.getType().equals(loginUser.getPosition())
                                        && departId.equals(loginUser.getDepartId())) {
                                    DownListBean bean = new DownListBean();
                                    bean.setKey(loginUser.getUserid());
                                    bean.setValue(loginUser.getName());
                                    personList.add(bean);
                                    personSelect.setText(loginUser.getName());
                                    userId = loginUser.getUserid();
                                } else if (PositionType.DepartMentCopy.getType().equals(loginUser.getPosition())
                                        && departId.equals(loginUser.getDepartId())) {
                                    DownListBean bean = new DownListBean();
                                    bean.setKey(loginUser.getUserid());
                                    bean.setValue(loginUser.getName());
                                    personList.add(bean);
                                    personSelect.setText(loginUser.getName());
                                    userId = loginUser.getUserid();
                                } else {
                                    for (EmployeeBean employeeBean : list) {
                                        DownListBean bean = new DownListBean();
                                        bean.setKey(employeeBean.getEmployee_id());
                                        bean.setValue(employeeBean.getEmployee_name());
                                        personList.add(bean);
                                        // Ids are compared as strings. If the login user is not in
                                        // this department, userId is still "" from the caller when
                                        // the loop ends.
                                        if (employeeBean.getEmployee_id().equals(loginUser.getUserid())) {
                                            personSelect.setText(loginUser.getName());
                                            userId = loginUser.getUserid();
                                        }
                                    }
                                    // Every caller clears userId first, so an empty value here
                                    // means the login user was not found. For example, a list [A,
                                    // B] without the user selects A.
                                    if (TextUtils.isEmpty(userId)) {
                                        personSelect.setText(personList.get(0).getValue());
                                        userId = personList.get(0).getKey();
                                    }
                                }
                                //员工加载后签到列表
                                loadSigns();
                            }

                        } else {
                            CommonUtils.showEventMessage(event);
                        }
                    }
                });
    }

}
