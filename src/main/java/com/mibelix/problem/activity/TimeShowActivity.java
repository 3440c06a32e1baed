/*
 * Shows and edits one person's weekly report: the week's done and undone tasks in two expandable
 * lists, the week's KPI entries with a custom score and weight, and the self and supervisor
 * evaluation texts. onCreate reads the mode, person and report from the intent, starts the task
 * and KPI requests, styles the form by mode and wires every listener. The asynchronous response
 * handlers fill the shared task lists, the KPI adapter and the score views. loadKpiList is the one
 * KPI refresh path, reused after a KPI is added or deleted and by onRefresh with the previous
 * week's start date. Submitting creates the report first when no reportId is known, then chains
 * further posts, and percentChanged, set by the weight watcher, decides whether the weight is sent
 * too.
 */
package com.mibelix.problem.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mibelix.problem.R;
import com.mibelix.problem.adapter.DoneTaskAdapter;
import com.mibelix.problem.adapter.KpiAdapter;
import com.mibelix.problem.adapter.UndoneTaskAdapter;
import com.mibelix.problem.bean.KPITimeType;
import com.mibelix.problem.bean.KpiBean;
import com.mibelix.problem.bean.PositionType;
import com.mibelix.problem.bean.ReportDataBean;
import com.mibelix.problem.bean.TaskData;
import com.mibelix.problem.bean.TaskType;
import com.mibelix.problem.bean.TimeType;
import com.mibelix.problem.net.Event;
import com.mibelix.problem.net.HttpUtils;
import com.mibelix.problem.net.MyResponseHandler;
import com.mibelix.problem.net.bean.response.AddReportBean;
import com.mibelix.problem.net.bean.response.EmptyBaseBean;
import com.mibelix.problem.net.bean.response.LoginBean;
import com.mibelix.problem.net.bean.response.TaskBean;
import com.mibelix.problem.utils.CommonUtils;
import com.mibelix.problem.utils.OnRefreshListener;
import com.mibelix.problem.utils.PreferenceUtils;
import com.mibelix.problem.utils.RequestJsonBuilder;
import com.mibelix.problem.view.MyExpandableListView;
import com.mibelix.problem.view.MyListView;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

/**
 * The layout comes from the ContentView annotation, and each ViewInject field is bound to the view
 * with the given id. Implementing OnRefreshListener lets a refresh show the previous week's KPI
 * data in the same views.
 */
@ContentView(R.layout.activity_show_time)
public class TimeShowActivity extends BaseActivity implements OnRefreshListener {
    @ViewInject(R.id.tv_copydata)
    private TextView copyDataView; // 上年复制
    @ViewInject(R.id.jixiaocontent)
    private LinearLayout performanceContentLayout; // 绩效评价内容
    @ViewInject(R.id.jiexiaoscroe)
    private LinearLayout performanceScoreLayout; // 绩效评分
    /**
     * Mode string from the intent. "chakan" and "bianji" lock parts of the form, "pignjia" alone
     * gets a KPI delete listener, and any other value takes the branch that opens the supervisor
     * fields.
     */
    private String type;
    /**
     * Read from the intent. Most uses call getWeek() on it directly, so the screen expects a week
     * whenever a report is passed; getData() is checked for null before use.
     */
    ReportDataBean reportData;
    /**
     * Whose report is shown. Its equality with the login user's id picks the self-evaluation path
     * over the supervisor-only path on submit.
     */
    String personId;
    /**
     * Login user read from preferences; its user id and position decide which evaluation posts
     * follow a submit.
     */
    LoginBean loginUser;
    /**
     * Empty until a report exists. It is filled from the existing report data or from the add
     * response, and it picks create or update when the confirm button is pressed.
     */
    String reportId;

    /**
     * Bound to the done-task adapter below.
     */
    @ViewInject(R.id.expandablelistview_task_uper)
    MyExpandableListView upperTaskList;
    /**
     * Bound to the undone-task adapter below.
     */
    @ViewInject(R.id.expandablelistview_task_down)
    MyExpandableListView downTaskList;

    @ViewInject(R.id.conformBt)
    private TextView confirmButton; // 自评按钮
    @ViewInject(R.id.textview_title_below)
    private TextView titleBelow; // 周评标注

    /**
     * Receives the score of the last entry of each loaded KPI list.
     */
    @ViewInject(R.id.tv_autoscore)
    TextView autoScoreView; // 自定义评分
    /**
     * Receives the percent of that same last entry. Typing here recomputes autoGetScoreView and
     * sets percentChanged.
     */
    @ViewInject(R.id.edt_auto_quanzhong)
    EditText autoWeightEdit; // 自定义权重
    @ViewInject(R.id.tv_auto_getscore)
    TextView autoGetScoreView; // 自定义得分

    @ViewInject(R.id.lv_kpi)
    private MyListView kpiListView; // KPI列表

    /**
     * Created with the initially empty kpiBeans; loaded lists reach it through setData.
     */
    private KpiAdapter kpiAdapter;

    @ViewInject(R.id.edt_pingjia_self)
    EditText selfEvalEdit; // 自评内容
    @ViewInject(R.id.edt_pingjia_uper)
    EditText upperEvalEdit; // 上级评价内容

    @ViewInject(R.id.tv_addkpi)
    private TextView addKpiButton; // 添加KPI按钮

    @ViewInject(R.id.ll_addkpi)
    LinearLayout addKpiLayout; // 添加KPI模块

    @ViewInject(R.id.edt_kpi_title)
    EditText kpiTitleEdit; // KPI名称
    /**
     * Together with the weight field below, drives addGetScoreView as weight times score divided
     * by 100.
     */
    @ViewInject(R.id.edt_addscore)
    EditText addScoreEdit; // KPI评分
    @ViewInject(R.id.edt_addquanzhong)
    EditText addWeightEdit; // KPI权重
    @ViewInject(R.id.tv_addgetscore)
    TextView addGetScoreView; // 得分

    @ViewInject(R.id.tv_save)
    private TextView saveButton; // 保存按钮
    @ViewInject(R.id.tv_delete)
    private TextView deleteButton; // 删除按钮

    @ViewInject(R.id.tv_finalscore)
    private TextView finalScoreView; // 绩效总分

    /**
     * Start date of the previous week, used only by onRefresh. It stays empty when no report data
     * was passed, and an empty or null value makes onRefresh show a toast instead of loading.
     */
    private String lastWeekTime = ""; // 上一周开始日期

    DoneTaskAdapter doneTaskAdapter;

    UndoneTaskAdapter undoneTaskAdapter;

    /**
     * Refilled in place by the task response, never replaced, followed by notifyDataSetChanged on
     * the done adapter.
     */
    List<TaskData> doneTasks = new ArrayList<TaskData>(); // 已完成列表

    /**
     * Filled in place like doneTasks, for the undone adapter.
     */
    List<TaskData> undoneTasks = new ArrayList<TaskData>(); // 未完成列表

    private List<KpiBean> kpiBeans = new ArrayList<KpiBean>(); // KPI列表

    /**
     * Set to CommonUtils.totalPercent over the whole loaded KPI list, including its last entry.
     */
    private double finalScoreValue = 0.0;

    /**
     * Builds the whole screen. Network results arrive later through handlers that write into the
     * fields declared above.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before any view is touched below, including titleView on the next lines.
        initViews();
        loginUser = PreferenceUtils.getObject(getApplicationContext(), "KEY_LOGIN_USER", LoginBean.class);
        type = getIntent().getStringExtra("key_TimeShowActivity_type");
        String title = getIntent().getStringExtra("title");
        titleView.setText(title);
        personId = getIntent().getStringExtra("key_TimeShowActivity_personId");
        reportData = (ReportDataBean) getIntent().getSerializableExtra("key_TimeShowActivity_data");

        // Everything in this block needs the report. Without it only the adapters and listeners
        // further down are set up.
        if (reportData != null) {
            // 0. 如果是周报，则要加载已完成和未完成的任务列表
            if (reportData.getWeek() != null && !TextUtils.isEmpty(reportData.getWeek().getStart())
                    && !TextUtils.isEmpty(reportData.getWeek().getEnd()) && !TextUtils.isEmpty(personId)) {
                // The task query runs only when the week has both a start and an end and the
                // person is known. Its handler reads doneTaskAdapter and undoneTaskAdapter, which
                // are assigned further down in this method.
                HttpUtils.getInstance().post(true, TimeShowActivity.this, "https://www.worklog.example/gs/biz/task/list",
                        RequestJsonBuilder.getInstance(getApplicationContext()).buildTaskQueryJson(personId, reportData.getWeek().getStart(), reportData.getWeek().getEnd()),
                        new MyResponseHandler<TaskBean>(new TaskBean(), true, TimeShowActivity.this) {

                            @Override
                            protected void onEvent(Event event) {
                                if (event.isSuccess()) {
                                    @SuppressWarnings("unchecked")
                                    List<TaskBean> tasks = (List<TaskBean>) event.getReturnParamAtIndex(0);
                                    // Both lists are cleared even on an empty or null result, so a
                                    // repeated response never duplicates groups.
                                    doneTasks.clear();
                                    undoneTasks.clear();
                                    if (tasks != null && tasks.size() > 0) {

                                        // These id lists hold the obj_id values that already head
                                        // a group. They are kept per type, so one obj_id can head
                                        // a done group and an undone group at once.
                                        List<String> doneGoalIds = new ArrayList<String>();
                                        List<String> undoneGoalIds = new ArrayList<String>();

                                        // First pass: the first task of each obj_id and type
                                        // becomes the header. For example, A(obj 1, done), B(obj
                                        // 1, done), C(obj 2, undone) give one done group headed by
                                        // A and one undone group headed by C.
                                        for (TaskBean beanTask : tasks) {
                                            if (!undoneGoalIds.contains(beanTask.getObj_id())
                                                    && beanTask.getTask_type().equals(TaskType.UNDONE.getType())) {
                                                TaskData undoneTask = new TaskData();
                                                undoneTask.setGroupGoal(beanTask);
                                                undoneTasks.add(undoneTask);

                                                undoneGoalIds.add(beanTask.getObj_id());
                                            }

                                            if (!doneGoalIds.contains(beanTask.getObj_id())
                                                    && beanTask.getTask_type().equals(TaskType.DONE.getType())) {
                                                TaskData doneTask = new TaskData();
                                                doneTask.setGroupGoal(beanTask);
                                                doneTasks.add(doneTask);

                                                doneGoalIds.add(beanTask.getObj_id());
                                            }
                                        }

                                        // Second pass: every task of the same obj_id and type is
                                        // added as a child, the header included. In the example,
                                        // group 1 gets children A and B, and group 2 gets C.
                                        for (TaskData undoneTask : undoneTasks) {
                                            for (TaskBean beanTask : tasks) {
                                                if (beanTask.getObj_id().equals(undoneTask.getGroupGoal().getObj_id())
                                                        && beanTask.getTask_type().equals(TaskType.UNDONE.getType())) {
                                                    undoneTask.getChildTask().add(beanTask);
                                                }
                                            }
                                        }

                                        for (TaskData doneTask : doneTasks) {
                                            for (TaskBean beanTask : tasks) {
                                                if (beanTask.getObj_id().equals(doneTask.getGroupGoal().getObj_id())
                                                        && beanTask.getTask_type().equals(TaskType.DONE.getType())) {
                                                    doneTask.getChildTask().add(beanTask);
                                                }
                                            }
                                        }
                                    }


                                    // After the adapters are notified, every group is expanded so
                                    // its children show without a tap. setGroupIndicator(null)
                                    // hides the group arrow and is only repeated inside the loop.
                                    doneTaskAdapter.notifyDataSetChanged();
                                    undoneTaskAdapter.notifyDataSetChanged();
                                    for (int i = 0; i < doneTaskAdapter.getGroupCount(); i++) {
                                        upperTaskList.expandGroup(i);
                                        upperTaskList.setGroupIndicator(null);
                                    }

                                    for (int i = 0; i < undoneTaskAdapter.getGroupCount(); i++) {
                                        downTaskList.expandGroup(i);
                                        downTaskList.setGroupIndicator(null);
                                    }


                                } else {
                                    CommonUtils.showEventMessage(event);
                                }
                            }
                        });
            }

            // 1. 加载当前填报周，并查询数据
            if (!TextUtils.isEmpty(personId) && !TextUtils.isEmpty(reportData.getWeek().getStart())) {
                // The current week's start date loads the KPI list shown on first entry. The add
                // and delete handlers later reload with the same date.
                final String weekStartTime = reportData.getWeek().getStart();
                // 获取当前周开始日期查询数据
                loadKpiList(weekStartTime);
            }

            // 2. 上一周开始日期
            lastWeekTime = getIntent().getStringExtra("key_Last_Week_Time");

            //3.  根据访问来状况，设置不同的样式
            if ("chakan".equals(type) || "bianji".endsWith(type)) {
                // 查看 和编辑是重合的
                if ("bianji".equals(type)) {
                    // "bianji" lets the owner write a self-evaluation and submit it, and hides
                    // both performance sections.
                    confirmButton.setVisibility(View.VISIBLE);
                    selfEvalEdit.setEnabled(true);
                    performanceContentLayout.setVisibility(View.GONE);
                    performanceScoreLayout.setVisibility(View.GONE);

                } else {
                    // Any other matched mode is read only: the copy and confirm buttons are hidden
                    // and the self-evaluation is locked.
                    copyDataView.setVisibility(View.GONE);
                    confirmButton.setVisibility(View.GONE);
                    selfEvalEdit.setEnabled(false);
                }
                // In both matched modes the weight, supervisor text and KPI add button stay
                // locked.
                autoWeightEdit.setEnabled(false);

                upperEvalEdit.setEnabled(false);
                addKpiButton.setEnabled(false);
            } else {
                // Unmatched modes open the weight, supervisor text and KPI add controls, and lock
                // the self-evaluation.
                confirmButton.setVisibility(View.VISIBLE);
                autoWeightEdit.setEnabled(true);
                selfEvalEdit.setEnabled(false);
                upperEvalEdit.setEnabled(true);
                addKpiButton.setEnabled(true);
            }

            // The week index from the report forms the subtitle.
            titleBelow.setVisibility(View.VISIBLE);
            // 把第几周，加上
            titleBelow.setText("第" + reportData.getWeek().getIndex() + "周周评");

            // 4. 填写的内容
            if (reportData.getData() != null) {
                // An existing report supplies reportId, so a later submit takes the update path
                // instead of creating a report.
                reportId = reportData.getData().getReport_id();
                selfEvalEdit.setText(reportData.getData().getReport_content());
                upperEvalEdit.setText(reportData.getData().getDp_content());
            }
        }

        copyDataView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the copy-last-year string resource and this activity to copyData.
                copyData(getResources().getString(R.string.copy_lastyear_data), TimeShowActivity.this);
            }
        });

        // 任务列表
        doneTaskAdapter = new DoneTaskAdapter(this, doneTasks);
        // The adapters wrap the same lists that the task handler refills, which is why that
        // handler only clears and adds to them.
        undoneTaskAdapter = new UndoneTaskAdapter(this, undoneTasks);
        upperTaskList.setAdapter(doneTaskAdapter);
        downTaskList.setAdapter(undoneTaskAdapter);

        // 5. kpi列表
        kpiAdapter = new KpiAdapter(this, kpiBeans, type);
        // Only this mode can delete KPIs. A successful delete reloads the current week's list
        // instead of removing the row locally.
        if ("pignjia".equals(type)) {
            kpiAdapter.setListener(new KpiAdapter.KpiListener() {
                @Override
                public void onDelete(final KpiBean kpi) {
                    // 删除
                    HttpUtils.getInstance().post(false, getApplicationContext(), "https://www.worklog.example/gs/biz/kpi/delete",
                            RequestJsonBuilder.getInstance(getApplicationContext()).buildDeleteKpiJson(kpi.getId()), // id 参数
                            new MyResponseHandler<EmptyBaseBean>(new EmptyBaseBean(), false, TimeShowActivity.this) {

                                @Override
                                protected void onEvent(Event event) {
                                    if (event.isSuccess()) {// 成功
                                        // 删除返回，刷新界面即可
                                        if (!TextUtils.isEmpty(personId) && !TextUtils.isEmpty(reportData.getWeek().getStart())) {
                                            // Same reload guard as in onCreate, so a missing
                                            // person or start date skips the refresh.
                                            final String weekStartTime = reportData.getWeek().getStart();
                                            // 获取当前周开始日期查询数据
                                            loadKpiList(weekStartTime);
                                        }
                                    } else {
                                        CommonUtils.showEventMessage(event);
                                    }
                                }
                            });
                }
            });
        }

        // Rows come from kpiAdapter.setData in loadKpiList, not from kpiBeans after creation.
        kpiListView.setAdapter(kpiAdapter);

        // 6. 改变权重，修改得分
        autoWeightEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Empty text or exactly "0" counts as unchanged, while "00" or "0.0" count as
                // changed. Because setText fires this watcher, loading a list whose last percent
                // is non-zero also sets percentChanged.
                String autoWeightString = s.toString();
                if (TextUtils.isEmpty(autoWeightString) || "0".equals(autoWeightString)) {
                    percentChanged = false;
                } else {
                    percentChanged = true;
                }
                String autoScoreString = autoScoreView.getText().toString();
                if (!TextUtils.isEmpty(autoScoreString) && !TextUtils.isEmpty(autoWeightString)) {
                    // Example: weight "30" and score "80" give 30 × 80 / 100 = 24.0 before
                    // cutDecimalPart. Text that fails to parse is treated as 0.
                    double score = (parseOrZero(autoWeightString) * parseOrZero(autoScoreString)) / 100;
                    autoGetScoreView.setText(CommonUtils.cutDecimalPart(String.valueOf(score)));
                }
                // If either side is empty, the result is forced to "0".
                if (TextUtils.isEmpty(autoWeightString) || TextUtils.isEmpty(autoScoreString)) {
                    autoGetScoreView.setText("0");
                }
            }
        });

        // 7. KPI加号事件
        addKpiButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap toggles the add-KPI form between shown and gone.
                if (addKpiLayout.getVisibility() == View.GONE) {
                    addKpiLayout.setVisibility(View.VISIBLE);
                } else {
                    addKpiLayout.setVisibility(View.GONE);
                }
            }
        });
        // 8. KPI 删除按钮，同样切换添加KPI模块的显示
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (addKpiLayout.getVisibility() == View.GONE) {
                    addKpiLayout.setVisibility(View.VISIBLE);
                } else {
                    addKpiLayout.setVisibility(View.GONE);
                }
            }
        });

        // 9. 添加KPI
        // 9.1 分数事件
        addScoreEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The score and weight watchers run the same formula, so the result follows
                // whichever field was edited last. Example: score "90" with weight "20" gives
                // 18.0.
                String addScoreString = s.toString();
                String addWeightString = addWeightEdit.getText().toString();
                if (!TextUtils.isEmpty(addScoreString) && !TextUtils.isEmpty(addWeightString)) {
                    double score = (parseOrZero(addWeightString) * parseOrZero(addScoreString)) / 100;
                    addGetScoreView.setText(CommonUtils.cutDecimalPart(String.valueOf(score)));
                }
                if (TextUtils.isEmpty(addWeightString) || TextUtils.isEmpty(addScoreString)) {
                    addGetScoreView.setText("0");
                }
            }
        });
        // 9.2 权重
        addWeightEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String addWeightString = s.toString();
                String addScoreString = addScoreEdit.getText().toString();
                if (!TextUtils.isEmpty(addScoreString) && !TextUtils.isEmpty(addWeightString)) {
                    // Same calculation as the score watcher, with the roles of the two fields read
                    // the other way round.
                    double score = (parseOrZero(addWeightString) * parseOrZero(addScoreString)) / 100;
                    addGetScoreView.setText(CommonUtils.cutDecimalPart(String.valueOf(score)));
                }
                if (TextUtils.isEmpty(addWeightString) || TextUtils.isEmpty(addScoreString)) {
                    addGetScoreView.setText("0");
                }
            }
        });

        // 添加KPI
        saveButton.setOnClickListener(new View.OnClickListener() {

            // Only checks that the three fields are not empty. Score and weight are sent as the
            // raw strings, and the KPI is tied to the current week's start date even after
            // onRefresh has shown the previous week.
            @Override
            public void onClick(View v) {
                // 先验证KPI是否输入完整
                if (TextUtils.isEmpty(kpiTitleEdit.getText().toString())
                        || TextUtils.isEmpty(addScoreEdit.getText().toString())
                        || TextUtils.isEmpty(addWeightEdit.getText().toString())) {
                    CommonUtils.showToast("输入完整");
                } else {
                    final String title = kpiTitleEdit.getText().toString();
                    final String score = addScoreEdit.getText().toString();
                    final String weight = addWeightEdit.getText().toString();

                    HttpUtils.getInstance().post(false, getApplicationContext(), "https://www.worklog.example/gs/biz/kpi/add",
                            RequestJsonBuilder.getInstance(getApplicationContext()).buildAddKpiJson(personId,
                                    TimeType.WEEK.getType(), reportData.getWeek().getStart(), title, score, weight),
                            new MyResponseHandler<EmptyBaseBean>(new EmptyBaseBean(), false, TimeShowActivity.this) {

                                @Override
                                protected void onEvent(Event event) {
                                    if (event.isSuccess()) {
                                        // 成功返回 刷新数据评分
                                        kpiTitleEdit.setText("");
                                        addScoreEdit.setText("");
                                        addWeightEdit.setText("");
                                        // 刷新
                                        if (!TextUtils.isEmpty(personId) && !TextUtils.isEmpty(reportData.getWeek().getStart())) {
                                            final String weekStartTime = reportData.getWeek().getStart();
                                            // 获取当前周开始日期查询数据
                                            loadKpiList(weekStartTime);
                                        }
                                    } else {
                                        CommonUtils.showEventMessage(event);
                                    }
                                }
                            });
                }
            }
        });

        // 10. 自评和上级评价
        confirmButton.setOnClickListener(new View.OnClickListener() {

            // Without a reportId the report is created first, because the update and evaluation
            // posts need its id. With one, the evaluation posts run at once.
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(reportId)) {
                    // 新建
                    HttpUtils.getInstance().post(false, getApplicationContext(), "https://www.worklog.example/gs/biz/report/add",
                            RequestJsonBuilder.getInstance(getApplicationContext()).buildAddReportJson(reportData
                                    .getWeek().getStart(), TimeType.WEEK.getType(), "0", selfEvalEdit.getText()
                                    .toString()),
                            new MyResponseHandler<AddReportBean>(new AddReportBean(), false, TimeShowActivity.this) {

                                @Override
                                protected void onEvent(Event event) {
                                    if (event.isSuccess()) {
                                        AddReportBean addReport = (AddReportBean) event.getReturnParamAtIndex(0);
                                        if (null != addReport) {
                                            // Stored before the later posts, so another press
                                            // after a failure takes the update path.
                                            reportId = addReport.getReport_id();
                                            // 如果比例有改变
                                            if (percentChanged) {
                                                // The weight is posted without waiting for its
                                                // result. Success does nothing, and a failure only
                                                // shows a message and does not stop the evaluation
                                                // posts below.
                                                HttpUtils.getInstance().post(false, getApplicationContext(),
                                                        "https://www.worklog.example/gs/biz/kpi/setgoalpercent",
                                                        RequestJsonBuilder.getInstance(getApplicationContext())
                                                                .buildSetKpiPercentJson(personId, TimeType.WEEK.getType(),
                                                                        reportData.getWeek().getStart(), autoWeightEdit.getText().toString()),
                                                        new MyResponseHandler<EmptyBaseBean>(new EmptyBaseBean(), false, TimeShowActivity.this) {

                                                            @Override
                                                            protected void onEvent(Event event) {
                                                                if (event.isSuccess()) {

                                                                } else {
                                                                    CommonUtils.showEventMessage(event);
                                                                }
                                                            }
                                                        });
                                            }

                                            // 获取上报报告成功，下面是自评和上级的时候。上报报告才拿到reportid，所以要动态更新或者更新reportId
                                            if (personId.equals(loginUser.getUserid())) {
                                                // 1.自评完成，返回数据
                                                if (TextUtils.isEmpty(selfEvalEdit.getText().toString())) {
                                                    // Own report: the self-evaluation must not be empty.
                                                    // This check runs only after the report has already
                                                    // been created with the same text.
                                                    CommonUtils.showToast("请填写内容");
                                                } else {
                                                    // Task id from the existing data when present,
                                                    // otherwise "0".
                                                    HttpUtils.getInstance().post(false, getApplicationContext(),
                                                            "https://www.worklog.example/gs/biz/report/update",
                                                            RequestJsonBuilder.getInstance(getApplicationContext()).buildUpdateReportJson(reportId, reportData.getWeek().getStart(),
                                                                    TimeType.WEEK.getType(), reportData.getData() != null && !TextUtils.isEmpty(reportData.getData().getTask_id()) ?
                                                                            reportData.getData().getTask_id() : "0", selfEvalEdit.getText().toString()),
                                                            new MyResponseHandler<EmptyBaseBean>(new EmptyBaseBean(), false, TimeShowActivity.this) {

                                                                @Override
                                                                protected void onEvent(Event event) {
                                                                    if (event.isSuccess()) {
                                                                        CommonUtils.showToast("自评成功！");
                                                                        // A manager also posts the supervisor text on an own
                                                                        // report. Only the self-evaluation success leads
                                                                        // here.
                                                                        if (loginUser.getPosition().equals(PositionType.Manager.getType())) {
                                                                            // 2.是上级领导
                                                                            if (TextUtils.isEmpty(upperEvalEdit.getText().toString())) {
                                                                                // An empty supervisor text shows both toasts and
                                                                                // still closes with RESULT_OK, since the
                                                                                // self-evaluation is already saved.
                                                                                CommonUtils.showToast("请填写内容");
                                                                                CommonUtils.showToast("保存成功");
                                                                                setResult(RESULT_OK);
                                                                                finish();
                                                                            } else {
                                                                                HttpUtils.getInstance().post(false, getApplicationContext(),
                                                                                        "https://www.worklog.example/gs/biz/report/pingjia",
                                                                                        RequestJsonBuilder.getInstance(getApplicationContext()).buildReportPingJiaJson(reportId, upperEvalEdit.getText().toString()),
                                                                                        new MyResponseHandler<EmptyBaseBean>(new EmptyBaseBean(), false, TimeShowActivity.this) {

                                                                                            @Override
                                                                                            protected void onEvent(Event event) {
                                                                                                if (event.isSuccess()) {
                                                                                                    // The screen closes with RESULT_OK only after the
                                                                                                    // supervisor post succeeds. On failure it stays open
                                                                                                    // with the message.
                                                                                                    CommonUtils.showToast("保存成功");
                                                                                                    setResult(RESULT_OK);
                                                                                                    finish();
                                                                                                } else {
                                                                                                    CommonUtils.showEventMessage(event);
                                                                                                }
                                                                                            }
                                                                                        });
                                                                            }
                                                                        } else {
                                                                            // 3.自评非manager
                                                                            CommonUtils.showToast("保存成功");
                                                                            setResult(RESULT_OK);
                                                                            finish();
                                                                        }
                                                                    } else {
                                                                        CommonUtils.showEventMessage(event);
                                                                    }
                                                                }
                                                            });
                                                }
                                            } else {
                                                // 4. 是上级领导。这是可直接上传评分信息。
                                                if (TextUtils.isEmpty(upperEvalEdit.getText().toString())) {
                                                    CommonUtils.showToast("请填写内容");
                                                } else {
                                                    // Another person's report: only the supervisor
                                                    // evaluation is posted, under the id just created.
                                                    HttpUtils.getInstance().post(false, getApplicationContext(),
                                                            "https://www.worklog.example/gs/biz/report/pingjia",
                                                            RequestJsonBuilder.getInstance(getApplicationContext()).buildReportPingJiaJson(reportId, upperEvalEdit.getText().toString()),
                                                            new MyResponseHandler<EmptyBaseBean>(new EmptyBaseBean(), false, TimeShowActivity.this) {

                                                                @Override
                                                                protected void onEvent(Event event) {
                                                                    if (event.isSuccess()) {
                                                                        CommonUtils.showToast("保存成功");
                                                                        setResult(RESULT_OK);
                                                                        finish();
                                                                    } else {
                                                                        CommonUtils.showEventMessage(event);
                                                                    }
                                                                }
                                                            });
                                                }
                                            }
                                        }
                                    } else {
                                        CommonUtils.showEventMessage(event);
                                    }
                                }
                            });
                } else {
                    // 修改操作
                    // 如果比例有改变
                    if (percentChanged) {
                        HttpUtils.getInstance().post(false, getApplicationContext(),
                                "https://www.worklog.example/gs/biz/kpi/setgoalpercent",
                                RequestJsonBuilder.getInstance(getApplicationContext())
                                        .buildSetKpiPercentJson(personId, TimeType.WEEK.getType(),
                                                reportData.getWeek().getStart(), autoWeightEdit.getText().toString()),
                                new MyResponseHandler<EmptyBaseBean>(new EmptyBaseBean(), false, TimeShowActivity.this) {

                                    @Override
                                    protected void onEvent(Event event) {
                                        if (event.isSuccess()) {

                                        } else {
                                            CommonUtils.showEventMessage(event);
                                        }
                                    }
                                });
                    }

                    // 修改分为自评和上级评价。关键是根据情况选择不同的请求和复制
                    if (personId.equals(loginUser.getUserid())) {
                        //1. 自评完成，返回数据
                        if (TextUtils.isEmpty(selfEvalEdit.getText().toString())) {
                            CommonUtils.showToast("请填写内容");
                        } else {
                            // Same chain as on the create path, with the reportId from the
                            // existing data or from an earlier create.
                            HttpUtils.getInstance().post(false, getApplicationContext(), "https://www.worklog.example/gs/biz/report/update",
                                    RequestJsonBuilder.getInstance(getApplicationContext()).buildUpdateReportJson(reportId, reportData.getWeek().getStart(), TimeType.WEEK.getType(), reportData.getData() != null && !TextUtils.isEmpty(reportData.getData().getTask_id()) ?
                                            reportData.getData().getTask_id() : "0", selfEvalEdit.getText().toString()),
                                    new MyResponseHandler<EmptyBaseBean>(new EmptyBaseBean(), false, TimeShowActivity.this) {

                                        @Override
                                        protected void onEvent(Event event) {
                                            if (event.isSuccess()) {
                                                CommonUtils.showToast("自评成功！");
                                                // Managers continue with the supervisor text; the
                                                // empty-text case below still finishes with
                                                // RESULT_OK.
                                                if (loginUser.getPosition().equals(PositionType.Manager.getType())) {
                                                    // 是上级领导
                                                    if (TextUtils.isEmpty(upperEvalEdit.getText().toString())) {
                                                        CommonUtils.showToast("请填写内容");
                                                        CommonUtils.showToast("保存成功");
                                                        setResult(RESULT_OK);
                                                        finish();
                                                    } else {
                                                        // Closes the screen only when the supervisor post
                                                        // succeeds.
                                                        HttpUtils.getInstance().post(false, getApplicationContext(),
                                                                "https://www.worklog.example/gs/biz/report/pingjia",
                                                                RequestJsonBuilder.getInstance(getApplicationContext()).buildReportPingJiaJson(reportId, upperEvalEdit.getText().toString()),
                                                                new MyResponseHandler<EmptyBaseBean>(new EmptyBaseBean(), false, TimeShowActivity.this) {

                                                                    @Override
                                                                    protected void onEvent(Event event) {
                                                                        if (event.isSuccess()) {
                                                                            CommonUtils.showToast("保存成功");
                                                                            setResult(RESULT_OK);
                                                                            finish();
                                                                        } else {
                                                                            CommonUtils.showEventMessage(event);
                                                                        }
                                                                    }
                                                                });
                                                    }
                                                } else {
                                                    // 自评非manager
                                                    CommonUtils.showToast("保存成功");
                                                    setResult(RESULT_OK);
                                                    finish();
                                                }
                                            } else {
                                                CommonUtils.showEventMessage(event);
                                            }
                                        }
                                    });
                        }
                    } else {
                        //是上级领导.这时候可直接上传评分信息。
                        if (TextUtils.isEmpty(upperEvalEdit.getText().toString())) {
                            CommonUtils.showToast("请填写内容");
                        } else {
                            // Supervisor-only update; an empty text stops here with a toast and no
                            // post.
                            HttpUtils.getInstance().post(false, getApplicationContext(),
                                    "https://www.worklog.example/gs/biz/report/pingjia",
                                    RequestJsonBuilder.getInstance(getApplicationContext()).buildReportPingJiaJson(reportId, upperEvalEdit.getText().toString()),
                                    new MyResponseHandler<EmptyBaseBean>(new EmptyBaseBean(), false, TimeShowActivity.this) {

                                        @Override
                                        protected void onEvent(Event event) {
                                            if (event.isSuccess()) {
                                                CommonUtils.showToast("保存成功");
                                                setResult(RESULT_OK);
                                                finish();
                                            } else {
                                                CommonUtils.showEventMessage(event);
                                            }
                                        }
                                    });
                        }
                    }
                }
            }
        });
    }

    /**
     * Set by the weight watcher only; read on submit to decide whether the weight is also posted.
     */
    boolean percentChanged = false; // 比例是否改变

    /**
     * Loads the KPI list for the given week start and splits it. The last entry feeds the custom
     * score and weight fields, the rest go to the adapter, and both totals use the whole list.
     * Example: with three entries, the first two become rows and the third sets autoScoreView and
     * autoWeightEdit.
     */
    final void loadKpiList(final String weekStartTime) {
        HttpUtils.getInstance().post(false, getApplicationContext(), "https://www.worklog.example/gs/biz/kpi/list",
                RequestJsonBuilder.getInstance(getApplicationContext()).buildListKpiJson(personId,
                        KPITimeType.WEEK.getType(), weekStartTime),
                new MyResponseHandler<KpiBean>(new KpiBean(), false, TimeShowActivity.this) {

                    @Override
                    protected void onEvent(Event event) {
                        if (event.isSuccess()) {
                            // 成功显示列表，最后一个元素在自定义实现现实
                            @SuppressWarnings("unchecked")
                            List<KpiBean> kpiList = (List<KpiBean>) event.getReturnParamAtIndex(0);

                            // A null or empty list leaves every view with its previous values,
                            // including the totals.
                            if (kpiList != null && kpiList.size() > 0) {
                                KpiBean weekKpi = kpiList.get(kpiList.size() - 1);
                                autoScoreView.setText(weekKpi.getScore());
                                autoWeightEdit.setText(weekKpi.getPercent());

                                // subList is a view backed by kpiList and excludes the last entry,
                                // which only feeds the custom fields.
                                kpiAdapter.setData(kpiList.subList(0, kpiList.size() - 1));

                                // The total score text and finalScoreValue include the last entry,
                                // unlike the rows.
                                finalScoreView.setText(CommonUtils.totalScore(kpiList));
                                finalScoreValue = CommonUtils.totalPercent(kpiList);
                            }
                        } else {
                            CommonUtils.showEventMessage(event);
                        }
                    }
                });
    }

    /**
     * Shows the previous week's KPIs in the same views as the current week. The weight watcher
     * fires from that load, and later saves still use the current week's start date.
     */
    @Override
    public final void onRefresh() {
        // 加载上一周的KPI数据
        if (TextUtils.isEmpty(lastWeekTime)) {
            CommonUtils.showToast("这个第一周，没有上一周");
        } else {
            loadKpiList(lastWeekTime);
        }
    }

    /**
     * Double.valueOf trims outer whitespace, so " 12.5 " gives 12.5, while text such as "abc" or
     * "." gives 0. Callers only pass non-empty strings; a null would throw NullPointerException,
     * which is not caught here.
     */
    private static double parseOrZero(String value) {
        try {
            return Double.valueOf(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

}
