/*
 * Shows one task passed in the launching Intent, fills the form from it and lets the task's
 * creator edit it and submit the change to the server. onCreate reads the logged-in user from
 * preferences and the task from the extras, starts requests for the process name, the goal choices
 * and the owner choices, then wires pickers and dialogs whose callbacks write into shared fields
 * such as goalId, ownerId, participantIds, docs, selectedFlow and selectedProcess. The confirm
 * button reads those same fields to build the update request. onActivityResult folds results from
 * the participant list, the document list and an image pick, crop and upload chain back into those
 * fields, and onResume queries the task again on each return to the foreground.
 */
package com.mibelix.problem.activity;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.mibelix.problem.bean.CanYuBean;
import com.mibelix.problem.bean.DocBean;
import com.mibelix.problem.bean.DownListBean;
import com.mibelix.problem.bean.GoalCSType;
import com.mibelix.problem.bean.GoalTimeType;
import com.mibelix.problem.bean.PositionType;
import com.mibelix.problem.bean.ProcessQuryType;
import com.mibelix.problem.bean.TaskType;
import com.mibelix.problem.net.Event;
import com.mibelix.problem.net.HttpUtils;
import com.mibelix.problem.net.MyResponseHandler;
import com.mibelix.problem.net.bean.response.EmployeeBean;
import com.mibelix.problem.net.bean.response.EmptyBaseBean;
import com.mibelix.problem.net.bean.response.GoalBean;
import com.mibelix.problem.net.bean.response.LiuChengBean;
import com.mibelix.problem.net.bean.response.LoginBean;
import com.mibelix.problem.net.bean.response.ProcessBean;
import com.mibelix.problem.net.bean.response.TaskBean;
import com.mibelix.problem.utils.BitmapUtils;
import com.mibelix.problem.utils.CommonUtils;
import com.mibelix.problem.utils.ImagePathUtils;
import com.mibelix.problem.utils.PreferenceUtils;
import com.mibelix.problem.utils.RequestJsonBuilder;
import com.mibelix.problem.view.DateTimeDialog;
import com.mibelix.problem.view.DownListPopup;
import com.mibelix.problem.view.ProcessSelectDialog;
import com.mibelix.problem.view.ProgressTypeDialog;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.File;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The layout comes from the ContentView annotation and each ViewInject field names the view id it
 * is bound to; onCreate calls initActivity before it touches any of these view fields.
 */
@ContentView(com.mibelix.problem.R.layout.activity_taskdetail)
public class TaskDetailActivity extends BaseActivity
{

    /**
     * Goal choices for the week dropdown, keyed by goal id with the goal title as the shown value;
     * filled by goal-list responses and copied each time the dropdown opens.
     */
    List<DownListBean> goalOptions;
    /**
     * Goal linked to the task, seeded from the task's obj_id and replaced when a week entry is
     * picked; sent as the goal id in the update request.
     */
    String goalId;
    DownListPopup personPicker;
    /**
     * Owner choices for personPicker; which employees it holds depends on the logged-in user's
     * position, as chosen in onCreate.
     */
    List<DownListBean> personOptions;
    /**
     * Owner of the task, seeded from the task and replaced by personPicker; it is both the owner
     * sent in the update and the employee whose personal goals are queried.
     */
    String ownerId;
    /**
     * Participant list handed to CanYuPersonActivity and replaced in place by its result under
     * request code 291.
     */
    ArrayList<EmployeeBean> participants;
    /**
     * Participant ids joined with "|"; after a pick in onActivityResult the trailing separator is
     * stripped, and the value is sent as is in the update.
     */
    String participantIds;
    /**
     * Start and end values from the Intent; in the shown code they are only checked for emptiness
     * before the department goal request.
     */
    private String startTimeParam;
    private String endTimeParam;
    /**
     * Logged-in user read from preferences; most branches of onCreate dereference it without a
     * null check once a task is present.
     */
    private LoginBean loginUser;
    DateTimeDialog startTimePicker;
    DateTimeDialog endTimePicker;
    /**
     * Task start and finish times formatted with dateFormat; they become the initial text of the
     * time fields and the range of the department goal request.
     */
    String startTimeDisplay;
    String endTimeDisplay;
    /**
     * Pattern "yyyy-MM-dd HH:mm"; the time-field click handlers split the field text on '-', ' '
     * and ':' into exactly five numbers, so every text written to those fields has to keep this
     * shape.
     */
    SimpleDateFormat dateFormat;
    /**
     * Set by the confirm handler to the document names, each followed by "|".
     */
    private String pendingText;
    /**
     * Flow dialog; a chosen flow narrows the process dialog to that flow's id and clears any
     * chosen process.
     */
    ProgressTypeDialog flowPicker;
    LiuChengBean selectedFlow;
    ProcessSelectDialog processPicker;
    /**
     * Process sent on submit; set by the detail request in onCreate or by processPicker, and reset
     * to null when a flow is chosen.
     */
    ProcessBean selectedProcess;
    /**
     * Documents attached to the task; replaced wholesale by the document list result (code 21) and
     * appended to by a successful image upload (code 20).
     */
    ArrayList<DocBean> docs;
    DownListPopup weekPicker;
    /**
     * Intent extra; only the value "working" lets the week and owner fields be enabled in
     * onCreate.
     */
    String taskType;
    @ViewInject(com.mibelix.problem.R.id.task_name)
    EditText taskNameEdit;
    @ViewInject(com.mibelix.problem.R.id.task_describtion)
    EditText taskDescriptionEdit;
    @ViewInject(com.mibelix.problem.R.id.task_week)
    TextView weekText;
    @ViewInject(com.mibelix.problem.R.id.task_person)
    TextView personText;
    /**
     * Icon that opens the participant picker; shown only in the editable state set at the end of
     * onCreate.
     */
    @ViewInject(com.mibelix.problem.R.id.task_person_c)
    private ImageView personIcon;
    @ViewInject(com.mibelix.problem.R.id.tv_canyu_name)
    TextView participantNameText;
    @ViewInject(com.mibelix.problem.R.id.task_time_b)
    TextView startTimeText;
    @ViewInject(com.mibelix.problem.R.id.task_name_e)
    TextView endTimeText;
    @ViewInject(com.mibelix.problem.R.id.task_pro_left)
    TextView flowText;
    @ViewInject(com.mibelix.problem.R.id.task_pro_right)
    TextView processText;
    @ViewInject(com.mibelix.problem.R.id.conformBt)
    private TextView confirmButton;
    @ViewInject(com.mibelix.problem.R.id.task_word)
    private ImageView attachIcon;
    @ViewInject(com.mibelix.problem.R.id.tv_word_name)
    private TextView docNameText;
    @ViewInject(com.mibelix.problem.R.id.tv_liucheng_name)
    TextView processNameText;
    @ViewInject(com.mibelix.problem.R.id.tv_chatroom_name)
    private TextView chatRoomText;
    /**
     * Marker shown when the task carries unread message text and hidden otherwise.
     */
    @ViewInject(com.mibelix.problem.R.id.red_point)
    View redPoint;
    /**
     * Task read from the Intent; when it is null the form stays unfilled and a toast is shown.
     */
    TaskBean task;

    /**
     * Gives the collections and strings non-null defaults before onCreate runs; participantIds,
     * participants and docs are later replaced by the task's own values when a task is present.
     */
    public TaskDetailActivity()
    {
        taskType = "";
        goalOptions = new ArrayList();
        personOptions = new ArrayList();
        participants = new ArrayList();
        participantIds = "";
        dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        pendingText = "";
        docs = new ArrayList();
    }

    /**
     * Fills the form, starts the lookup requests and wires every click handler, in that order; the
     * final block decides which fields are editable and overrides the enablement chosen earlier
     * for the week and owner fields.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        initActivity();
        // The user object is stored in preferences under this key and deserialized as a LoginBean.
        loginUser = PreferenceUtils.getObject(getApplicationContext(), "KEY_LOGIN_USER", LoginBean.class);
        startTimeParam = getIntent().getStringExtra("key_TaskDetailActivity_starttime");
        endTimeParam = getIntent().getStringExtra("key_TaskDetailActivity_endtime");
        taskType = getIntent().getStringExtra("key_TaskDetailActivity_type");
        task = (TaskBean)getIntent().getSerializableExtra("key_TaskDetailActivity_data");
        if (task != null)
        {
            // Start and finish times arrive as strings of epoch milliseconds; they are parsed with
            // Long.valueOf and shown to the minute in the dateFormat pattern.
            startTimeDisplay = dateFormat.format(new Date(Long.valueOf(task.getStart_time()).longValue()));
            endTimeDisplay = dateFormat.format(new Date(Long.valueOf(task.getFinish_time()).longValue()));
            goalId = task.getObj_id();
            ownerId = task.getOwner_id();
            // The task's own lists become the working lists here, so later picks and uploads
            // change the lists held by the task object.
            participantIds = task.getCanyu_id();
            participants = task.getCanyuEmployeeList();
            docs = (ArrayList)task.getRelate_docs();
            String processId = task.getProcessmap_id();
            // Looks up the task's process by id; the reply fills both process labels and sets
            // selectedProcess, so submitting without touching the process sends the same id back.
            HttpUtils.getInstance().post(false, this, "https://www.taskboard.example/svc/biz/process/list", RequestJsonBuilder.getInstance(this).buildListProcessJson(ProcessQuryType.DETAIL.getType(), processId, "", ""), new MyResponseHandler<ProcessBean>(new ProcessBean(), false, this) {

                @Override
                protected final void onEvent(Event event)
                {
                    if (event.isSuccess())
                    {
                        // The parsed ProcessBean is the first return parameter of the event; a
                        // failed or empty reply leaves the process labels unchanged.
                        ProcessBean bean = (ProcessBean)event.getReturnParamAtIndex(0);
                        if (bean != null)
                        {
                            processText.setText(bean.getProcessmap_name());
                            processNameText.setText(bean.getProcessmap_name());
                            selectedProcess = bean;
                        }
                    }
                }

            });
            taskNameEdit.setText(task.getTask_name());
            taskDescriptionEdit.setText(task.getTask_detail());
            weekText.setText(task.getObj_title());
            personText.setText(task.getOwner().getEmployee_name());
            // Participant names are built as HTML so each name can carry its own color in one
            // TextView.
            List<CanYuBean> canyuEmployees = task.getCanyu();
            String canyuNames = "";
            // Unread participants are shown in red, except the current user
            @SuppressWarnings("Convert2streamapi")
            Iterator iterator = canyuEmployees.iterator();
            while(iterator.hasNext()) {
                CanYuBean employee = (CanYuBean)iterator.next();
                // A read status of "0" marks a participant who has not read the task; any other
                // value, including null, takes the green branch.
                String c="0";
                if(c.equals(employee.getCanyuReadStatus())){
                    if(employee.getEmployee_id().equals(loginUser.getUserid())){
                        // Each name carries its trailing comma inside its font tag, so the last
                        // name also ends with a comma; e.g. unread A and read B give "<font
                        // color='#FF0000'>A,</font><font color='#00FF00'>B,</font>".
                        canyuNames = canyuNames+"<font color='#00FF00'>"+employee.getEmployee_name()+",</font>";
                    }else{
                        canyuNames = canyuNames+"<font color='#FF0000'>"+employee.getEmployee_name()+",</font>";
                    }
                    Log.e("++++++", employee.getEmployee_name());
                }else{
                    canyuNames = canyuNames+"<font color='#00FF00'>"+employee.getEmployee_name()+",</font>";
                    Log.e("--------", employee.getEmployee_name());
                }
            }
            // Html.fromHtml turns the font tags into colored spans; passing the raw string would
            // show the tags as text.
            participantNameText.setText(Html.fromHtml(canyuNames));
            startTimeText.setText(startTimeDisplay);
            endTimeText.setText(endTimeDisplay);
            docNameText.setText(task.getDocName());
            chatRoomText.setText(task.getTask_name());
            // Only when the task owner's admin flag is "1" and the screen was opened as "working"
            // are the week and owner fields enabled and their option lists loaded.
            if ("1".equals(task.getOwner().getAdmin()) && taskType.equals("working"))
            {
                weekText.setEnabled(true);
                personText.setEnabled(true);
                // The department goal request is sent only when both Intent times and the user's
                // department and id are non-empty.
                if (!TextUtils.isEmpty(startTimeParam) && !TextUtils.isEmpty(endTimeParam) && !TextUtils.isEmpty(loginUser.getDepartId()) && !TextUtils.isEmpty(loginUser.getUserid()))
                {
                    // Loads the department's weekly goals between the task's start and finish; the
                    // reply is appended to goalOptions without clearing it first.
                    HttpUtils.getInstance().post(true, getApplicationContext(), "https://www.taskboard.example/svc/biz/goal/list", RequestJsonBuilder.getInstance(getApplicationContext()).buildListGoalJson(GoalCSType.DEPARTMENT.getType(), loginUser.getDepartId(), loginUser.getUserid(), GoalTimeType.WEEK.getType(), startTimeDisplay, endTimeDisplay), new MyResponseHandler<GoalBean>(new GoalBean(), true, this) {

                        @Override
                        protected final void onEvent(Event event)
                        {
                            if (event.isSuccess())
                            {
                                // The first return parameter holds the list of GoalBean entries;
                                // each becomes a DownListBean of goal id and title.
                                List beans = (List)event.getReturnParamAtIndex(0);
                                if (beans != null && beans.size() > 0)
                                {
                                    Iterator iterator = beans.iterator();
                                    while(iterator.hasNext()) {
                                        GoalBean beant = (GoalBean)iterator.next();
                                        DownListBean bean = new DownListBean();
                                        bean.setKey(beant.getObj_id());
                                        bean.setValue(beant.getTitle());
                                        goalOptions.add(bean);
                                    }
                                }
                            } else
                            {
                                CommonUtils.showEventMessage(event);
                            }
                        }


                    });
                }
                // Owner choices depend on position: a Manager loads department employees with the
                // extra flag "1", a DepartMent user loads them with "", and the copy positions and
                // Employee get only themselves.
                if (loginUser.getPosition().equals(PositionType.Manager.getType()))
                {
                    HttpUtils.getInstance().post(true, getApplicationContext(), "https://www.taskboard.example/svc/biz/employee/viewEmployees", RequestJsonBuilder.getInstance(getApplicationContext()).buildViewDepartEmployeeJson(loginUser.getDepartId(), "1"), new MyResponseHandler<EmployeeBean>(new EmployeeBean(), true, this) {

                        @Override
                        protected final void onEvent(Event event)
                        {
                            if (event.isSuccess())
                            {
                                List beans = (List)event.getReturnParamAtIndex(0);
                                // Clearing before filling keeps a repeated reply from duplicating
                                // entries in the owner list.
                                personOptions.clear();
                                if (beans != null && beans.size() > 0)
                                {

                                    DownListBean bean;
                                    EmployeeBean beant;
                                    // The update clause of this for loop adds the bean after the
                                    // body has built it, so each employee is added once with its
                                    // id and name set.
                                    for(Iterator iterator = beans.iterator(); iterator.hasNext(); personOptions.add(bean))
                                    {
                                        beant = (EmployeeBean)iterator.next();
                                        bean = new DownListBean();
                                        bean.setKey(beant.getEmployee_id());
                                        bean.setValue(beant.getEmployee_name());
                                    }

                                }
                            } else
                            {
                                CommonUtils.showEventMessage(event);
                            }
                        }

                    });
                } else
                if (loginUser.getPosition().equals(PositionType.DepartMent.getType()))
                {
                    HttpUtils.getInstance().post(true, getApplicationContext(), "https://www.taskboard.example/svc/biz/employee/viewEmployees", RequestJsonBuilder.getInstance(getApplicationContext()).buildViewDepartEmployeeJson(loginUser.getDepartId(), ""), new MyResponseHandler<EmployeeBean>(new EmployeeBean(), true, this) {

                        @Override
                        protected final void onEvent(Event event)
                        {
                            if (event.isSuccess())
                            {
                                List beans = (List)event.getReturnParamAtIndex(0);
                                personOptions.clear();
                                if (beans != null && beans.size() > 0)
                                {

                                    DownListBean bean;
                                    EmployeeBean beant;
                                    for(Iterator iterator = beans.iterator(); iterator.hasNext(); personOptions.add(bean))
                                    {
                                        beant = (EmployeeBean)iterator.next();
                                        bean = new DownListBean();
                                        bean.setKey(beant.getEmployee_id());
                                        bean.setValue(beant.getEmployee_name());
                                    }

                                }
                            } else
                            {
                                CommonUtils.showEventMessage(event);
                            }
                        }

                    });
                } else
                if (loginUser.getPosition().equals(PositionType.DepartMentCopy.getType()) || loginUser.getPosition().equals(PositionType.ManagerCopy.getType()) || loginUser.getPosition().equals(PositionType.Employee.getType()))
                {
                    // These positions can only pick themselves, so the list is built locally
                    // without a request.
                    personOptions.clear();
                    DownListBean bean = new DownListBean();
                    bean.setKey(loginUser.getUserid());
                    bean.setValue(loginUser.getName());
                    personOptions.add(bean);
                }
            } else
            if (taskType.equals("working"))
            {
                weekText.setEnabled(false);
                personText.setEnabled(false);
            }
            // Any non-empty unread-message value shows the red marker; null or "" hides it.
            if (!TextUtils.isEmpty(task.getUnMsg()))
                redPoint.setVisibility(View.VISIBLE);
            else
                redPoint.setVisibility(View.GONE);
        } else
        {
            CommonUtils.showToast("数据为空");
        }
        titleText.setText("\u4EFB\u52A1\u6267\u884C\u770B\u677F");
        // Choosing a flow resets the chosen process and its labels, so a process from another flow
        // cannot stay selected; submit then sends an empty process id unless a new process is
        // picked.
        flowPicker = new ProgressTypeDialog(this);
        flowPicker.setCallback(new ProgressTypeDialog.FlowSelectListener() {

            @Override
			public final void onFlowSelected(LiuChengBean flow)
            {
                selectedFlow = flow;
                flowText.setText(flow.getName());
                selectedProcess = null;
                processText.setText("\u8BF7\u9009\u62E9");
                processNameText.setText("");
            }

        });
        flowText.setOnClickListener(new View.OnClickListener() {

            @Override
			public final void onClick(View v)
            {
                // processPicker is assigned further down in onCreate, before any click can arrive,
                // so this check reads an existing dialog; the flow dialog opens only while the
                // process dialog is not showing.
                if (flowPicker != null && !processPicker.isShowing())
                    flowPicker.show();
            }

        });
        processPicker = new ProcessSelectDialog(this);
        processPicker.setCallback(new ProcessSelectDialog.ProcessSelectListener() {

            @Override            
			public final void onProcessSelected(ProcessBean processBean)
            {
                selectedProcess = processBean;
                processText.setText(processBean.getProcessmap_name());
                processNameText.setText(processBean.getProcessmap_name());
            }

        });
        processText.setOnClickListener(new View.OnClickListener() {

            @Override            
			public final void onClick(View v)
            {
                // With a flow chosen the process dialog is limited to that flow's id; otherwise it
                // opens unfiltered.
                if (processPicker != null && !processPicker.isShowing())
                    if (selectedFlow != null)
                        processPicker.showForCategory(selectedFlow.getId());
                    else
                        processPicker.show();
            }

        });
        weekPicker = new DownListPopup(this);
        weekPicker.setListener(new DownListPopup.DownListSelectListener() {

            @Override            
			public final void onItemSelected(DownListBean downListBean)
            {
                // The picked entry's key is the goal id and its value the title, as built by the
                // goal-list replies.
                goalId = downListBean.getKey();
                weekText.setText(downListBean.getValue());
            }

        });
        weekText.setOnClickListener(new View.OnClickListener() {

            @Override            
			public final void onClick(View v)
            {
                // A copy of the list is passed, so the clear and refill in the reply below do not
                // change the list object handed to the popup.
                weekPicker.showAt(v, new ArrayList<DownListBean>(goalOptions));
                // The dropdown opens with the goals known so far, before the request finishes. They
                // are cleared and refilled when the response arrives, for the next opening, and
                // they are only reloaded while the field is enabled.
                if (weekText.isEnabled())
                    HttpUtils.getInstance().post(true, getApplicationContext(), "https://www.taskboard.example/svc/biz/goal/list", RequestJsonBuilder.getInstance(getApplicationContext()).buildListGoalJson(GoalCSType.PERSONAL.getType(), loginUser.getDepartId(), ownerId, GoalTimeType.WEEK.getType(), startTimeText.getText().toString(), endTimeText.getText().toString()), new MyResponseHandler<GoalBean>(new GoalBean(), true, TaskDetailActivity.this) {

                        @Override
                        protected final void onEvent(Event event)
                        {
                            if (event.isSuccess())
                            {
                                List beans = (List)event.getReturnParamAtIndex(0);
                                // Clearing first replaces the department goals loaded in onCreate
                                // with the personal goals of the current owner for the dates shown
                                // in the two time fields.
                                goalOptions.clear();
                                if (beans != null && beans.size() > 0)
                                {
                                    Iterator iterator = beans.iterator();
                                    while(iterator.hasNext()) {
                                        GoalBean params = (GoalBean)iterator.next();
                                        DownListBean bean = new DownListBean();
                                        bean.setKey(params.getObj_id());
                                        bean.setValue(params.getTitle());
                                        goalOptions.add(bean);
                                    }
                                }
                            } else
                            {
                                CommonUtils.showEventMessage(event);
                            }
                        }

                    });
            }

        });
        personPicker = new DownListPopup(this);
        personPicker.setListener(new DownListPopup.DownListSelectListener() {

            @Override            
			public final void onItemSelected(DownListBean downListBean)
            {
                // Goals are queried per owner, so picking a new owner reloads goalOptions for that
                // owner; goalId is not touched here and the earlier goal stays selected until a
                // new week entry is picked.
                ownerId = downListBean.getKey();
                personText.setText(downListBean.getValue());
                HttpUtils.getInstance().post(true, getApplicationContext(), "https://www.taskboard.example/svc/biz/goal/list", RequestJsonBuilder.getInstance(getApplicationContext()).buildListGoalJson(GoalCSType.PERSONAL.getType(), loginUser.getDepartId(), ownerId, GoalTimeType.WEEK.getType(), startTimeText.getText().toString(), endTimeText.getText().toString()), new MyResponseHandler<GoalBean>(new GoalBean(), true, TaskDetailActivity.this) {

                    @Override
                    protected final void onEvent(Event event)
                    {
                        if (event.isSuccess())
                        {
                            List beans = (List)event.getReturnParamAtIndex(0);
                            goalOptions.clear();
                            if (beans != null && beans.size() > 0)
                            {
                                Iterator iterator = beans.iterator();
                                while(iterator.hasNext()) {
                                    GoalBean params = (GoalBean)iterator.next();
                                    DownListBean bean = new DownListBean();
                                    bean.setKey(params.getObj_id());
                                    bean.setValue(params.getTitle());
                                    goalOptions.add(bean);
                                }
                            }
                        } else
                        {
                            CommonUtils.showEventMessage(event);
                        }
                    }

                });
            }

        });
        personText.setOnClickListener(new View.OnClickListener() {

            @Override            
			public final void onClick(View v)
            {
                // The owner list is passed as is, without the copy used for the week dropdown.
                personPicker.showAt(v, personOptions);
            }

        });
        personIcon.setOnClickListener(new View.OnClickListener() {

            @Override           
			public final void onClick(View v)
            {
                // Request code 291 is shared with the participant label handler, so both results
                // are read by the same branch of onActivityResult.
                Intent intent = new Intent(getApplicationContext(), CanYuPersonActivity.class);
                intent.putExtra("key_CanYuPersonActivity_data", participants);
                startActivityForResult(intent, 291);
            }

        });
        startTimePicker = new DateTimeDialog(this);
        startTimeText.setOnClickListener(new View.OnClickListener() {

            @Override            
			public final void onClick(View v)
            {
                // An empty field is first filled with the current time, so the dialog always opens
                // on a parseable value.
                String defaultValue;
                if (!TextUtils.isEmpty(startTimeText.getText().toString()))
                {
                    defaultValue = startTimeText.getText().toString();
                } else
                {
                    defaultValue = dateFormat.format(new Date());
                    startTimeText.setText(defaultValue);
                }
                // A value in the form "YYYY-MM-DD hh:mm" splits into year, month, day, hour and
                // minute; parseInt accepts the leading zeros, so "07" becomes 7.
                String[] time = defaultValue.split("[- :]");
                startTimePicker.setDateTime(Integer.parseInt(time[0]), Integer.parseInt(time[1]), Integer.parseInt(time[2]), Integer.parseInt(time[3]), Integer.parseInt(time[4]));
                startTimePicker.show();
                // The callback is set again on every open; the new one replaces the previous one
                // on the same dialog.
                startTimePicker.setCallback(new DateTimeDialog.OnDateSelectedListener() {

                    @Override
					public final void onDateSelected(String year, String month, String day, String hour, String minute)
                    {
                        // Each part goes through padTwoDigits and is joined with the same
                        // separators the split uses, so the text keeps the dateFormat pattern for
                        // the next open.
                        startTimeText.setText(year + "-" + CommonUtils.padTwoDigits(month) + "-" + CommonUtils.padTwoDigits(day) + " " + CommonUtils.padTwoDigits(hour) + ":" + CommonUtils.padTwoDigits(minute));
                    }

                });
            }

        });
        endTimePicker = new DateTimeDialog(this);
        // Same steps as the start field, applied to the end field and its own dialog.
        endTimeText.setOnClickListener(new View.OnClickListener() {

            @Override            
			public final void onClick(View v)
            {
                String defaultValue;
                if (!TextUtils.isEmpty(endTimeText.getText().toString()))
                {
                    defaultValue = endTimeText.getText().toString();
                } else
                {
                    defaultValue = dateFormat.format(new Date());
                    endTimeText.setText(defaultValue);
                }
                String[] time = defaultValue.split("[- :]");
                endTimePicker.setDateTime(Integer.parseInt(time[0]), Integer.parseInt(time[1]), Integer.parseInt(time[2]), Integer.parseInt(time[3]), Integer.parseInt(time[4]));
                endTimePicker.show();
                endTimePicker.setCallback(new DateTimeDialog.OnDateSelectedListener() {

                    @Override
					public final void onDateSelected(String year, String month, String day, String hour, String minute)
                    {
                        endTimeText.setText(year + "-" + CommonUtils.padTwoDigits(month) + "-" + CommonUtils.padTwoDigits(day) + " " + CommonUtils.padTwoDigits(hour) + ":" + CommonUtils.padTwoDigits(minute));
                    }

                });
            }

        });
        attachIcon.setOnClickListener(new View.OnClickListener() {

            @Override            
			public final void onClick(View v)
            {
                // Opens the document list for editing, type "2", with the current user's id; its
                // result under code 21 replaces docs.
                Intent intent = new Intent(getApplicationContext(), WorldListActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("key_WorldListActivity_param", docs);
                bundle.putString("key_WorldListActivity_type", "2");                
                bundle.putString("key_WorldListActivity_employee_id", loginUser.getUserid());
                intent.putExtras(bundle);
                startActivityForResult(intent, 21);
            }

        });
        processNameText.setOnClickListener(new View.OnClickListener() {

            @Override            
			public final void onClick(View v)
            {
                // The flow page opens only for a process that has an id; the URL carries the
                // stored uuid and the processmap id as query parameters.
                if (selectedProcess != null && !TextUtils.isEmpty(selectedProcess.getProcessmap_id()))
                {
                    Intent intent = new Intent(getApplicationContext(), UrlWebClientActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("url", "https://www.taskboard.example/svc/www/flow.html?uuid=" + PreferenceUtils.getUuid(getApplicationContext()) + "&processmap_id=" + selectedProcess.getProcessmap_id());
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            }

        });
        confirmButton.setOnClickListener(new View.OnClickListener() {

            @Override
			public final void onClick(View v)
            {
                // Names and ids are each followed by "|", so a trailing separator remains; e.g.
                // documents with ids 7 and 9 give "7|9|", unlike participantIds, which is
                // stripped.
                String text = "";
                String docIds = "";
                for(DocBean docc:docs){
                    text+=docc.getDoc_name();
                    text+="|";
                    docIds = docIds + docc.getDoc_id() + "|";
                }
                pendingText = text;
                // The loading indicator is hidden in the reply handler on success and on failure
                // alike.
                showLoading();
                // The process id sent is the chosen process if any; else the task's original id
                // when no flow was chosen; else "", for a flow chosen without a process.
                HttpUtils.getInstance().post(false, getApplicationContext(), "https://www.taskboard.example/svc/biz/task/updateV2", RequestJsonBuilder.getInstance(getApplicationContext()).buildUpdateTaskJson(task.getTask_id(), ownerId, participantIds, taskNameEdit.getText().toString(), taskDescriptionEdit.getText().toString(), goalId, "0", startTimeText.getText().toString(), endTimeText.getText().toString(), selectedProcess != null ? selectedProcess.getProcessmap_id() : (selectedFlow == null ? task.getProcessmap_id() : ""), docIds), new MyResponseHandler<EmptyBaseBean>(new EmptyBaseBean(), false, TaskDetailActivity.this) {

                    @Override
                    protected final void onEvent(Event event)
                    {
                        if (event.isSuccess())
                        {
                            // On success the screen finishes; hideLoading below still runs after
                            // finish is called.
                            CommonUtils.showToast("修改成功");
                            finish();
                        } else
                        {
                            CommonUtils.showEventMessage(event);
                        }
                        hideLoading();
                    }

                });
            }

        });
        chatRoomText.setOnClickListener(new View.OnClickListener() {

            @Override
			public final void onClick(View v)
            {
                // The chat screen opens only for a task with a non-empty id, which it receives as
                // its only extra.
                if (task != null && !TextUtils.isEmpty(task.getTask_id()))
                {
                    Intent intent = new Intent(getApplicationContext(), ChatActivity.class);
                    Bundle bd = new Bundle();
                    bd.putString("key_ChatActivity_id", task.getTask_id());
                    intent.putExtras(bd);
                    startActivity(intent);
                }
            }

        });
        docNameText.setOnClickListener(new View.OnClickListener() {

            @Override
			public final void onClick(View v)
            {
                if (task != null)
                {
                    // A view-only opening of the same document list: no user id is passed and no
                    // result is requested.
                    Intent intent = new Intent(getApplicationContext(), WorldListActivity.class);
                    Bundle bd = new Bundle();
                    bd.putSerializable("key_WorldListActivity_param", docs);
                    bd.putString("key_WorldListActivity_type", "2");
                    intent.putExtras(bd);
                    startActivity(intent);
                }
            }

        });
        participantNameText.setOnClickListener(new View.OnClickListener() {

            @Override
			public final void onClick(View v)
            {
                if (task != null)
                {
                    // Opens the participant list for this task with style "1"; its result also
                    // comes back under code 291 and replaces participants.
                    Intent intent = new Intent(getApplicationContext(), CanYuPersonActivity.class);
                    Bundle bd = new Bundle();
                    bd.putString("key_CanYuPersonActivity_task_id", task.getTask_id());
                    bd.putSerializable("key_CanYuPersonActivity_data", participants);
                    bd.putString("key_CanYuPersonActivity_style", "1");
                    intent.putExtras(bd);
                    startActivityForResult(intent, 291);
                }
            }

        });
        // Only the creator may edit a task that is not finished yet
        if (loginUser != null && task != null)
        {
            // The logged-in user must be the task's creator (employee_id) and the task type must
            // equal the UNDONE type; the return skips the disabling block below.
            if (loginUser.getUserid().equals(task.getEmployee_id()) && task.getTask_type().equals(TaskType.UNDONE.getType()))
            {
                taskNameEdit.setEnabled(true);
                taskDescriptionEdit.setEnabled(true);
                weekText.setEnabled(true);
                personText.setEnabled(true);
                personIcon.setVisibility(View.VISIBLE);
                startTimeText.setEnabled(true);
                endTimeText.setEnabled(true);
                attachIcon.setVisibility(View.VISIBLE);
                processText.setEnabled(true);
                flowText.setEnabled(true);
                confirmButton.setVisibility(View.VISIBLE);
                return;
            }
            // Any other user or task state gets a read-only form with the attach and participant
            // icons and the confirm button hidden.
            taskNameEdit.setEnabled(false);
            taskDescriptionEdit.setEnabled(false);
            weekText.setEnabled(false);
            personText.setEnabled(false);
            personIcon.setVisibility(View.GONE);
            startTimeText.setEnabled(false);
            endTimeText.setEnabled(false);
            attachIcon.setVisibility(View.GONE);
            flowText.setEnabled(false);
            processText.setEnabled(false);
            confirmButton.setVisibility(View.GONE);
        }
    }

	/**
	 * Queries the task again on each resume, including each return from the pickers; the reply is
	 * not applied to the form, only a failure message is shown.
	 */
	@Override
   protected void onResume() {
		super.onResume();
		if (task != null)
		HttpUtils.getInstance().post(true, this, "https://www.taskboard.example/svc/biz/task/singleQuery", RequestJsonBuilder.getInstance(this).buildTaskSingleQueryJson(task.getTask_id()), new MyResponseHandler<EmptyBaseBean>(new EmptyBaseBean(), false, this) {
            @Override
            protected final void onEvent(Event event)
            {
                if(!event.isSuccess()){
                	CommonUtils.showEventMessage(event);
                }
            }
        });
	}

    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // A missing result Intent, as on a cancelled pick, ends here for every request code with a
        // toast.
        if (data == null)
        {
            CommonUtils.showToast("数据获取失败");
            return;
        }
        // Code 291 is the participant picker; a null list in the result leaves the current
        // participants unchanged.
        if (requestCode == 291)
        {
            ArrayList persons = (ArrayList)data.getExtras().getSerializable("key_CanYuPersonActivity_result");
            if (persons != null)
            {
                // The list is cleared and refilled in place, so the same ArrayList is passed to
                // the picker on the next opening.
                participants.clear();
                participantIds = "";
                participants.addAll(persons);
                StringBuilder names = new StringBuilder();
                StringBuilder ids = new StringBuilder();
                Iterator iterator = participants.iterator();
                while( iterator.hasNext())
                {
                    EmployeeBean bean = (EmployeeBean)iterator.next();
                    names.append(bean.getEmployee_name());
                    names.append(",");
                    ids.append(bean.getEmployee_id());
                    ids.append("|");
                }

                // The last character, the trailing separator, is cut off; Math.max keeps an empty
                // list at substring(0, 0), giving "". E.g. ids "5|8|" become "5|8".
                participantNameText.setText(names.toString().substring(0, Math.max(0, -1 + names.toString().length())));
                participantIds = ids.toString().substring(0, Math.max(0, -1 + ids.toString().length()));
            }
        } else
        {
            switch(requestCode) {
                case 19:
                    if (data == null)
                    {
                        CommonUtils.showToast("获取图片失败");
                        return;
                    }
                    // Code 19 is an image pick: the "_data" column of the returned content Uri
                    // gives a file path, which ImagePathUtils turns into a Uri string.
                    String[] proj = {
                            "_data"
                    };
                    Cursor actualimagecursor = getContentResolver().query(data.getData(), proj, null, null, null);
                    // No cursor or no first row ends the pick without a message.
                    if (actualimagecursor == null || !actualimagecursor.moveToFirst())
                    {
                        return;
                    }
                    int actual_image_column_index = actualimagecursor.getColumnIndex(proj[0]);
                    String img_path = actualimagecursor.getString(actual_image_column_index);
                    ImagePathUtils.getInstance();
                    Uri imageUri = Uri.parse(ImagePathUtils.toUriString(img_path));
                    // Starts a square crop of 320 by 320 that returns the bitmap in the result
                    // extras under "data"; that result comes back as code 20.
                    Intent intent = new Intent("com.android.camera.action.CROP");
                    intent.setDataAndType(imageUri, "image/*");
                    intent.putExtra("crop", "true");
                    intent.putExtra("aspectX", 1);
                    intent.putExtra("aspectY", 1);
                    intent.putExtra("outputX", 320);
                    intent.putExtra("outputY", 320);
                    intent.putExtra("return-data", true);
                    intent.putExtra("scale", true);
                    intent.putExtra("scaleUpIfNeeded", true);
                    startActivityForResult(intent, 20);
                    break;
                case 20:

                    // Code 20 is the crop result: the bitmap is written to a file, which is
                    // uploaded with the stored uuid under the field "myfiles".
                    if (data != null)
                    {
                        InputStream input = getImageStream(data);
                        if (input != null)
                        {
                            final File imageFile = BitmapUtils.saveStreamToFile(input);
                            final HashMap params = new HashMap();
                            params.put("uuid", PreferenceUtils.getUuid(getApplicationContext()));
                            params.put("myfiles", imageFile);
                            // The upload runs in doInBackground, off the main thread;
                            // onPostExecute parses the reply on the main thread, where docs and
                            // the document label are updated.
                            new AsyncTask() {

                                @Override
                                protected final Object doInBackground(Object args[])
                                {
                                    Log.i("url_request", (new StringBuilder("myfiles:")).append(imageFile.getName()).toString());
                                    Log.i("url_request", (new StringBuilder("url:")).append("https://www.taskboard.example/svc/common/upload").toString());
                                    String result = HttpUtils.doUpload("https://www.taskboard.example/svc/common/upload", params);
                                    Log.i("url_response", (new StringBuilder("result:")).append(result).toString());
                                    return result;
                                }

                                @Override
                                protected final void onPostExecute(Object obj)
                                {
                                    String result = (String)obj;
                                    if (!TextUtils.isEmpty(result))
                                        try
                                        {
                                            JSONObject resultJson = new JSONObject(result);
                                            if (resultJson.has("status"))
                                            {
                                                // A status of "000000" means success; only the first
                                                // entry of "detail" is used and becomes a new
                                                // DocBean appended to docs.
                                                if ("000000".equals(resultJson.getString("status")))
                                                {
                                                    if (resultJson.has("detail"))
                                                    {
                                                        // This local JSONObject named data shadows the
                                                        // Intent parameter for the rest of the block.
                                                        JSONObject data = resultJson.getJSONArray("detail").getJSONObject(0);
                                                        DocBean bean = new DocBean();
                                                        bean.setDoc_id(data.getString("fileid"));
                                                        bean.setDoc_name(data.getString("fileName"));
                                                        bean.setDoc_url(data.getString("fileUrl"));
                                                        docs.add(bean);
                                                        docNameText.setText(CommonUtils.joinDocNames(docs));
                                                    }
                                                } else
                                                if (resultJson.has("desc"))
                                                {
                                                    CommonUtils.showToast(resultJson.getString("desc"));
                                                } else
                                                {
                                                    CommonUtils.showToast("上传出错");
                                                }
                                            }
                                        }
                                        catch (JSONException e)
                                        {
                                            e.printStackTrace();
                                        }
                                }

                            }.execute(
                                    0);
                        }
                    }
                    break;
                case 21:
                    // Code 21 is the document list: a returned list replaces docs wholesale, and
                    // the label is rebuilt from it.
                    ArrayList result = (ArrayList)data.getExtras().getSerializable("key_WorldListActivity_result");
                    if (result != null)
                    {
                        docs.clear();
                        docs.addAll(result);
                        docNameText.setText(CommonUtils.joinDocNames(docs));
                    }
                    break;
                // Codes not handled here are passed to the superclass.
                default:super.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

	/**
	 * Reads the Bitmap that the crop returned under "data" and converts it to a stream; missing
	 * extras or any exception gives null, and case 20 then skips the upload.
	 */
	private static InputStream getImageStream(Intent data)
    {
        Bundle extras = data.getExtras();
        if (extras != null)
            try
            {
                Bitmap bitmap = (Bitmap)extras.getParcelable("data");
                return BitmapUtils.bitmapToStream(bitmap);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        return null;
    }
}
