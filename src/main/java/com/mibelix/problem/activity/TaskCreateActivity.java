/*
 * Collects the fields of a new task on one screen, checks them, sends them to the server's
 * task/add endpoint and, once the server accepts them, hands them back to the calling screen.
 * onCreate fires up to two lookups: the week goals for the period passed in by the caller, and the
 * people who can be made responsible, chosen by the login user's position. It then wires every
 * view to its picker, dialog or child screen. Each picker writes into a field pair such as
 * weekId/weekView or personId/personView, and the confirm button reads only those fields.
 * onActivityResult takes the results of the participant screen, the document list and an image
 * crop, and an upload adds the cropped image to the same attachedDocs list.
 */
package com.mibelix.problem.activity;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.mibelix.problem.R;
import com.mibelix.problem.bean.DocBean;
import com.mibelix.problem.bean.DownListBean;
import com.mibelix.problem.bean.GoalCSType;
import com.mibelix.problem.bean.GoalTimeType;
import com.mibelix.problem.bean.PositionType;
import com.mibelix.problem.net.Event;
import com.mibelix.problem.net.HttpUtils;
import com.mibelix.problem.net.MyResponseHandler;
import com.mibelix.problem.net.bean.response.EmployeeBean;
import com.mibelix.problem.net.bean.response.EmptyBaseBean;
import com.mibelix.problem.net.bean.response.GoalBean;
import com.mibelix.problem.net.bean.response.LiuChengBean;
import com.mibelix.problem.net.bean.response.LoginBean;
import com.mibelix.problem.net.bean.response.ProcessBean;
import com.mibelix.problem.note.DragListAdapter;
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

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@ContentView(R.layout.activity_create_task)
public class TaskCreateActivity extends BaseActivity {

    /**
     * Task name passed in by the previous screen under DragListAdapter.taskNameExtra, used only to
     * prefill the name box, so it may be null.
     */
    private String initialTaskName;

    @ViewInject(R.id.task_name)
    EditText taskNameView;
    @ViewInject(R.id.task_describtion)
    EditText taskDescriptionView;
    @ViewInject(R.id.task_week)
    TextView weekView;
    @ViewInject(R.id.task_person)
    TextView personView;

    @ViewInject(R.id.task_person_c)
    private ImageView personIconView;

    @ViewInject(R.id.tv_canyu_name)
    private TextView participantsView;

    @ViewInject(R.id.task_time_b)
    TextView startTimeView;
    @ViewInject(R.id.task_name_e)
    TextView endTimeView;

    @ViewInject(R.id.task_pro_left)
    TextView flowView;

    @ViewInject(R.id.task_pro_right)
    TextView processView;

    @ViewInject(R.id.conformBt)
    TextView confirmButton;

    @ViewInject(R.id.task_word)
    private ImageView attachIconView;

    @ViewInject(R.id.tv_word_name)
    private TextView attachNameView;

    /**
     * The flow dialog and the process dialog depend on each other: a new flow clears
     * selectedProcess, and the process dialog is narrowed to the chosen flow's id when one is set.
     */
    ProgressTypeDialog flowPopup;
    LiuChengBean selectedFlow;
    ProcessSelectDialog processPopup;
    ProcessBean selectedProcess;

    DownListPopup weekPopup;
    /**
     * Options for the week goal drop-down. The goal/list response replaces the whole list, so the
     * popup shows an empty list until that response arrives or when the request is never sent.
     */
    List<DownListBean> weekOptions = new ArrayList<>();
    /**
     * Key of the chosen week goal. It stays null unless the goal response has at least one entry
     * or the user picks one, and confirm refuses to submit while it is empty.
     */
    String weekId;

    DownListPopup personPopup;
    /**
     * Candidates for the responsible person. The employee lookup fills it, or for an employee the
     * login user alone does.
     */
    List<DownListBean> personOptions = new ArrayList<>();
    String personId;

    /**
     * Participants as returned by the participant screen. The list goes back to that screen as its
     * starting selection, and participantIds holds the same people's ids joined by "|".
     */
    ArrayList<EmployeeBean> participants = new ArrayList<EmployeeBean>();
    String participantIds = "";

    DateTimeDialog startTimePicker;
    /**
     * Start time as shown and as submitted, in "yyyy-MM-dd HH:mm" form, for example "… 09:30". It
     * starts out as the current time.
     */
    String startTimeText;

    DateTimeDialog endTimePicker;
    String endTimeText;

    /**
     * Start of the goal period from the caller's extras, used only for the goal/list request. In
     * onCreate a local Date with the same name hides this field after the request is built.
     */
    private String startTime;

    private String endTime;


    private LoginBean loginUser;

    /**
     * One format shared for the default times, for parsing the shown text before a picker opens,
     * and as the pattern the picker callbacks rebuild by hand.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    /**
     * Attached documents. Both the document list screen and the image upload feed it, and its ids
     * are sent with the task on confirm.
     */
    ArrayList<DocBean> attachedDocs = new ArrayList<DocBean>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initBaseViews();
        /**
         * 获取上一页面传递过来用于请求目标使用的日期
         */
        startTime = getIntent().getStringExtra("key_TaskCreateActivity_starttime");
        // Both period bounds must be non-empty, along with the user's department and user id, or
        // no week goals are requested and weekId stays null.
        endTime = getIntent().getStringExtra("key_TaskCreateActivity_endtime");
        initialTaskName = getIntent().getStringExtra(DragListAdapter.taskNameExtra);
        taskNameView.setText(initialTaskName);
        // The login user stored in preferences under "KEY_LOGIN_USER" decides the department, the
        // user id and which branch below supplies the responsible person list.
        loginUser = PreferenceUtils.getObject(getApplicationContext(),
                "KEY_LOGIN_USER", LoginBean.class);
        if (!TextUtils.isEmpty(startTime) && !TextUtils.isEmpty(endTime)
                && !TextUtils.isEmpty(loginUser.getDepartId())
                && !TextUtils.isEmpty(loginUser.getUserid())) {
            // Asks for the department's weekly goals in the caller's period. Each result becomes a
            // drop-down entry keyed by the goal's obj_id and labelled with its title.
            HttpUtils.getInstance().post(true, getApplicationContext(),
                    "https://www.taskservice.example/gs/biz/goal/list",
                    RequestJsonBuilder.getInstance(getApplicationContext())
                            .buildListGoalJson(GoalCSType.DEPARTMENT.getType(),
                                    loginUser.getDepartId(), loginUser.getUserid(), GoalTimeType.WEEK.getType(), startTime, endTime),
                    new MyResponseHandler<GoalBean>(new GoalBean(), true, this) {

                        @Override
                        protected void onEvent(Event event) {
                            if (event.isSuccess()) {
                                List<GoalBean> gbs = (List<GoalBean>) event.getReturnParamAtIndex(0);
                                List<DownListBean> dowlist = new ArrayList<>();
                                if (gbs != null && !gbs.isEmpty()) {
                                    for (GoalBean gb : gbs) {
                                        DownListBean d = new DownListBean();
                                        d.setValue(gb.getTitle());
                                        d.setKey(gb.getObj_id());
                                        dowlist.add(d);
                                    }
                                }
                                // The first goal is preselected. For example, with goals A and B
                                // returned, A appears in the view and its id goes into weekId, so
                                // confirm can pass without opening the popup.
                                if (dowlist.size() > 0) {
                                    weekView.setText(dowlist.get(0).getValue());
                                    weekId = dowlist.get(0).getKey();
                                }
                                // The new list replaces the old one as a whole instead of being
                                // merged into it. On an empty result this leaves no options, but
                                // any earlier weekId is kept.
                                weekOptions = dowlist;
                            } else {
                                CommonUtils.showEventMessage(event);
                            }
                        }
                    });
        }
        // Picks the responsible person source by position. Manager, department and their copy
        // positions all request the department's employees with type "1". An employee can only
        // assign to themself. Any other position leaves the list empty and personId null.
        if (loginUser.getPosition().equals(PositionType.Manager.getType())) {
            HttpUtils.getInstance().post(true, getApplicationContext(),
                    "https://www.taskservice.example/gs/biz/employee/viewEmployees",
                    RequestJsonBuilder.getInstance(getApplicationContext()).buildViewEmployeeByTypeJson(loginUser.getDepartId(), "1"),
                    new MyResponseHandler<EmployeeBean>(new EmployeeBean(), true, this) {

                        @Override
                        protected void onEvent(Event event) {
                            if (event.isSuccess()) {
                                List<EmployeeBean> beans = (List<EmployeeBean>) event.getReturnParamAtIndex(0);
                                // The list is cleared before it is refilled, so a late response
                                // replaces the options instead of adding to them. On an empty
                                // response the list stays empty and the view text is left
                                // unchanged.
                                personOptions.clear();
                                if (beans != null && beans.size() > 0) {
                                    for (EmployeeBean bean : beans) {
                                        DownListBean downbean = new DownListBean();
                                        downbean.setKey(bean.getEmployee_id());
                                        downbean.setValue(bean.getEmployee_name());
                                        personOptions.add(downbean);
                                    }
                                    if (personOptions.size() > 0) {
                                        // The first employee becomes the default responsible
                                        // person, both on screen and in personId.
                                        personView.setText(personOptions.get(0).getValue());
                                        personId = personOptions.get(0).getKey();
                                    }
                                }
                            } else {
                                CommonUtils.showEventMessage(event);
                            }

                        }
                    });
        }else if(loginUser.getPosition().equals(PositionType.DepartMent.getType())) {
            // Same request and handling as the manager branch, for the department position.
            HttpUtils.getInstance().post(true, getApplicationContext(),
                    "https://www.taskservice.example/gs/biz/employee/viewEmployees",
                    RequestJsonBuilder.getInstance(getApplicationContext()).buildViewEmployeeByTypeJson(loginUser.getDepartId(), "1"),
                    new MyResponseHandler<EmployeeBean>(new EmployeeBean(), true, this) {

                        @Override
                        protected void onEvent(Event event) {
                            if (event.isSuccess()) {
                                List<EmployeeBean> beans = (List<EmployeeBean>) event.getReturnParamAtIndex(0);
                                personOptions.clear();
                                if (beans != null && beans.size() > 0) {
                                    for (EmployeeBean bean : beans) {
                                        DownListBean downbean = new DownListBean();
                                        downbean.setKey(bean.getEmployee_id());
                                        downbean.setValue(bean.getEmployee_name());
                                        personOptions.add(downbean);
                                    }
                                    if (personOptions.size() > 0) {
                                        personView.setText(personOptions.get(0).getValue());
                                        personId = personOptions.get(0).getKey();
                                    }
                                }
                            } else {
                                CommonUtils.showEventMessage(event);
                            }

                        }
                    });
        } else if (loginUser.getPosition().equals(PositionType.DepartMentCopy.getType())
                || loginUser.getPosition().equals(PositionType.ManagerCopy.getType())) {
            // Same request and handling again, for both copy positions.
            HttpUtils.getInstance().post(true, getApplicationContext(),
                    "https://www.taskservice.example/gs/biz/employee/viewEmployees",
                    RequestJsonBuilder.getInstance(getApplicationContext()).buildViewEmployeeByTypeJson(loginUser.getDepartId(), "1"),
                    new MyResponseHandler<EmployeeBean>(new EmployeeBean(), true, this) {

                        @Override
                        protected void onEvent(Event event) {
                            if (event.isSuccess()) {
                                List<EmployeeBean> beans = (List<EmployeeBean>) event.getReturnParamAtIndex(0);
                                personOptions.clear();
                                if (beans != null && beans.size() > 0) {
                                    for (EmployeeBean bean : beans) {
                                        DownListBean downbean = new DownListBean();
                                        downbean.setKey(bean.getEmployee_id());
                                        downbean.setValue(bean.getEmployee_name());
                                        personOptions.add(downbean);
                                    }
                                    if (personOptions.size() > 0) {
                                        personView.setText(personOptions.get(0).getValue());
                                        personId = personOptions.get(0).getKey();
                                    }
                                }
                            } else {
                                CommonUtils.showEventMessage(event);
                            }

                        }
                    });
        } else if (loginUser.getPosition().equals(PositionType.Employee.getType())) {
            // An employee gets a single option built from their own login user id and name. It is
            // selected at once, so the person popup can offer nothing else.
            personOptions.clear();
            DownListBean downbean = new DownListBean();
            downbean.setKey(loginUser.getUserid());
            downbean.setValue(loginUser.getName());
            personOptions.add(downbean);
            personView.setText(personOptions.get(0).getValue());
            personId = personOptions.get(0).getKey();
        }
        titleView.setText("创建任务");
        flowPopup = new ProgressTypeDialog(this);
        // Choosing a flow resets the process to null and its label to the prompt, because a
        // process picked under another flow may not belong to the new one.
        flowPopup.setCallback(new ProgressTypeDialog.FlowSelectListener() {

            @Override
            public void onFlowSelected(LiuChengBean b) {
                selectedFlow = b;
                flowView.setText(b.getName());
                selectedProcess = null;
                processView.setText("请选择");
            }
        });
        flowView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The flow dialog opens only when the guard here passes.
                if (flowPopup != null && !processPopup.isShowing()) {
                    flowPopup.show();
                }
            }
        });
        processPopup = new ProcessSelectDialog(this);
        processPopup.setCallback(new ProcessSelectDialog.ProcessSelectListener() {

            @Override
            public void onProcessSelected(ProcessBean b) {
                selectedProcess = b;
                processView.setText(b.getProcessmap_name());
            }
        });
        processView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // With a flow chosen, the process dialog lists only that flow's processes (by flow
                // id); without one it shows its default content.
                if (processPopup != null && !processPopup.isShowing()) {
                    if (selectedFlow != null) {
                        processPopup.showForCategory(selectedFlow.getId());
                    } else {
                        processPopup.show();
                    }
                }
            }
        });

        weekPopup = new DownListPopup(this);
        // A week pick overwrites both the key used on submit and the visible label, so the two
        // always change together.
        weekPopup.setListener(new DownListPopup.DownListSelectListener() {

            @Override
            public void onItemSelected(DownListBean b) {
                weekId = b.getKey();
                weekView.setText(b.getValue());
            }
        });
        weekView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The popup is sized to the view it hangs from and gets whatever weekOptions holds
                // at click time.
                weekPopup.setWidth(weekView.getWidth());
                weekPopup.showAt(weekView, weekOptions);
            }
        });

        personPopup = new DownListPopup(this);
        personPopup.setListener(new DownListPopup.DownListSelectListener() {

            @Override
            public void onItemSelected(DownListBean b) {
                personId = b.getKey();
                personView.setText(b.getValue());
            }
        });
        personView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                personPopup.setWidth(personView.getWidth());
                personPopup.showAt(personView, personOptions);
            }
        });
        // Opens the participant screen with the current participants as its starting selection.
        // Request code 291 routes its answer to the matching case in onActivityResult.
        personIconView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(TaskCreateActivity.this, CanYuPersonActivity.class);
                intent.putExtra("key_CanYuPersonActivity_data", participants);
                startActivityForResult(intent, 291);
            }
        });

        startTimePicker = new DateTimeDialog(this);
        // The local Date hides the startTime field for the rest of onCreate. It only provides the
        // default start, which is the current minute.
        Date startTime = new Date();
        startTimeText = dateFormat.format(startTime);
        startTimeView.setText(startTimeText);
        startTimeView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Primes the picker from the shown text. The text is parsed with the shared
                // format, reformatted with dashes as separators and split into year, month, day,
                // hour and minute. For example, "… 09:30" ends in the parts "09" and "30", which
                // become 9 and 30.
                String[] time = null;
                if (!TextUtils.isEmpty(startTimeView.getText().toString())) {
                    String timestart = startTimeView.getText().toString();
                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd-HH-mm");
                    Date date;
                    try {
                        date = dateFormat.parse(timestart);
                        time = format.format(date).split("-");
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                } else {
                    Date date = new Date();
                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd-HH-mm");
                    String timestart = format.format(date);
                    time = timestart.split("-");
                }
                // If parsing failed, time stays null and the picker opens with whatever it last
                // held. The check for five parts guards the five index reads below.
                if (time != null && time.length == 5) {
                    startTimePicker.setDateTime(Integer.parseInt(time[0]), Integer.parseInt(time[1]),
                            Integer.parseInt(time[2]), Integer.parseInt(time[3]), Integer.parseInt(time[4]));
                }
                startTimePicker.show();
                // The callback is set again on every open. It rebuilds the "yyyy-MM-dd HH:mm" text
                // with two-digit padding, so month 3 is written as 03 and the text parses again
                // the next time the picker opens.
                startTimePicker.setCallback(new DateTimeDialog.OnDateSelectedListener() {

                    @Override
                    public void onDateSelected(String year, String month, String day, String hour, String minute) {
                        startTimeText = year + "-" + CommonUtils.padTwoDigits(month) + "-" + CommonUtils.padTwoDigits(
                                day)
                                + " " +
                                CommonUtils.padTwoDigits(hour) + ":" + CommonUtils.padTwoDigits(minute);
                        startTimeView.setText(startTimeText);
                    }
                });
            }
        });

        endTimePicker = new DateTimeDialog(this);
        Date endTime = new Date();
        // default end time: one day after now
        endTime = new Date(endTime.getTime() + 86400 * 1000);
        endTimeText = dateFormat.format(endTime);
        endTimeView.setText(endTimeText);
        endTimeView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Same priming as for the start picker, here from the end time text.
                String[] time = null;
                if (!TextUtils.isEmpty(endTimeView.getText().toString())) {
                    String timestart = endTimeView.getText().toString();
                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd-HH-mm");
                    Date date;
                    try {
                        date = dateFormat.parse(timestart);
                        time = format.format(date).split("-");
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                } else {
                    Date date = new Date();
                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd-HH-mm");
                    String timestart = format.format(date);
                    time = timestart.split("-");
                }
                if (time != null && time.length == 5) {
                    endTimePicker.setDateTime(Integer.parseInt(time[0]), Integer.parseInt(time[1]),
                            Integer.parseInt(time[2]), Integer.parseInt(time[3]), Integer.parseInt(time[4]));
                }
                endTimePicker.show();
                // Only endTimeText and its view change. No check compares the end time with the
                // start time before submission.
                endTimePicker.setCallback(new DateTimeDialog.OnDateSelectedListener() {

                    @Override
                    public void onDateSelected(String year, String month, String day, String hour, String minute) {
                        endTimeText = year + "-" + CommonUtils.padTwoDigits(month) + "-" + CommonUtils.padTwoDigits(day) + " " +
                                CommonUtils.padTwoDigits(hour) + ":" + CommonUtils.padTwoDigits(minute);
                        endTimeView.setText(endTimeText);
                    }
                });
            }
        });

        // Opens the document list in "option" mode with the current attachments as its selection.
        // The answer comes back under request code 21.
        attachIconView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), WorldListActivity.class);
                intent.putExtra("key_WorldListActivity_param", attachedDocs);
                intent.putExtra("key_WorldListActivity_type", "option");
                startActivityForResult(intent, 21);
            }
        });

        confirmButton.setOnClickListener(new OnClickListener() {

            // The checks run in a fixed order, and the first empty field shows its toast and stops
            // the submit. Flow and process come first, then name, description, week goal,
            // responsible person, start and end.
            @Override
            public void onClick(View v) {
                // The result intent is filled before the request is sent but only delivered from
                // the success callback, so a failed request keeps the screen open with every input
                // intact.
                Intent resultIntent = new Intent();
                if (selectedFlow == null) {
                    CommonUtils.showToast("请选择流程");
                    return;
                }
                if (selectedProcess == null) {
                    CommonUtils.showToast("请选择流程图");
                    return;
                }
                if (TextUtils.isEmpty(taskNameView.getText().toString().trim())) {
                    CommonUtils.showToast("请填写任务名称");
                    return;
                }
                if (TextUtils.isEmpty(taskDescriptionView.getText().toString().trim())) {
                    CommonUtils.showToast("请填写任务描述");
                    return;
                }
                if (TextUtils.isEmpty(weekId)) {
                    CommonUtils.showToast("请选择周目标");
                    return;
                }
                if (TextUtils.isEmpty(personId)) {
                    CommonUtils.showToast("请选择责任人");
                    return;
                }
                if (TextUtils.isEmpty(startTimeText)) {
                    CommonUtils.showToast("请选择开始时间");
                    return;
                }
                if (TextUtils.isEmpty(endTimeText)) {
                    CommonUtils.showToast("请选择结束时间");
                    return;
                }
                // The task is sent to the server (task/add) with the attached documents' ids; once it
                // is stored, every field also goes back to the caller through the result Intent.
                resultIntent.putExtra("flow", selectedFlow);
                resultIntent.putExtra("process", selectedProcess);
                resultIntent.putExtra("task_name", taskNameView.getText().toString().trim());
                resultIntent.putExtra("task_desc", taskDescriptionView.getText().toString().trim());
                resultIntent.putExtra("task_week", weekId);
                resultIntent.putExtra("task_responsible", personId);
                // Participants are optional: participantIds may be the empty string and is sent as
                // is.
                resultIntent.putExtra("task_canyu", participantIds);
                resultIntent.putExtra("task_start_time", startTimeText);
                resultIntent.putExtra("task_end_time", endTimeText);
                // Each document id is followed by "|", so the ids 3 and 5 give "3|5|". No
                // attachments give the empty string.
                String docIds = "";
                for (DocBean doc : attachedDocs) {
                    docIds = docIds + doc.getDoc_id() + "|";
                }
                // The request uses the chosen process's processmap_id and the week time type. Only
                // a successful event sets RESULT_OK and closes the screen, and any other event has
                // its message shown.
                HttpUtils.getInstance().post(true, getApplicationContext(), "https://www.taskservice.example/gs/biz/task/add",
                        RequestJsonBuilder.getInstance(getApplicationContext()).buildAddTaskJson(personId, participantIds,
                                taskNameView.getText().toString().trim(), taskDescriptionView.getText().toString().trim(), weekId,
                                GoalTimeType.WEEK.getType(), startTimeText, endTimeText, selectedProcess.getProcessmap_id(), docIds),
                        new MyResponseHandler<EmptyBaseBean>(new EmptyBaseBean(), false, TaskCreateActivity.this) {

                            @Override
                            protected void onEvent(Event event) {
                                if (event.isSuccess()) {
                                    setResult(RESULT_OK, resultIntent);
                                    TaskCreateActivity.this.finish();
                                } else {
                                    CommonUtils.showEventMessage(event);
                                }
                            }
                        });
            }
        });

        // The attachment names label opens the same document list as the attachment icon.
        attachNameView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), WorldListActivity.class);
                intent.putExtra("key_WorldListActivity_param", attachedDocs);
                intent.putExtra("key_WorldListActivity_type", "option");
                startActivityForResult(intent, 21);
            }
        });
    }

    ;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (data == null) {
            CommonUtils.showToast("数据获取失败");
            return;
        }
        switch (requestCode) {
            // Participant result: when the list is present it replaces the old participants
            // entirely. When it is absent the old selection and ids are left as they were.
            case 291: {
                @SuppressWarnings("unchecked")
                ArrayList<EmployeeBean> inpersons = (ArrayList<EmployeeBean>) data.getExtras().getSerializable
                        ("key_CanYuPersonActivity_result");
                if (inpersons != null) {
                    participants.clear();
                    participantIds = "";
                    participants.addAll(inpersons);
                    StringBuilder builder = new StringBuilder();
                    StringBuilder idbuilder = new StringBuilder();
                    for (EmployeeBean bean : participants) {
                        builder.append(bean.getEmployee_name()).append(",");
                        idbuilder.append(bean.getEmployee_id()).append("|");
                    }
                    // The names are joined with "," and the ids with "|". The trailing separator
                    // is cut off afterwards. For example, two participants with ids 7 and 9 give
                    // participantIds "7|9". An empty list leaves each builder with length 0, and
                    // both texts then become empty.
                    participantsView.setText(builder.toString()
                            .substring(0, Math.max(0, builder.toString().length() - 1)));
                    participantIds = idbuilder.toString().substring(0, Math.max(0, idbuilder.toString().length() - 1));
                }
                break;
            }
            // Document result: when present, the returned list fully replaces attachedDocs, which
            // also drops any images uploaded earlier unless the list still holds them. The label
            // is rebuilt from the new list.
            case 21:
                @SuppressWarnings("unchecked")
                ArrayList<DocBean> docs = (ArrayList<DocBean>) data.getExtras().getSerializable(
                        "key_WorldListActivity_result");
                if (docs != null) {
                    attachedDocs.clear();
                    attachedDocs.addAll(docs);
                    attachNameView.setText(CommonUtils.joinDocNames(attachedDocs));
                }
                break;
            // Picked image: its file path is looked up through the media store's DATA column. An
            // empty or null cursor ends handling quietly.
            case 19:
                if (data == null) {
                    CommonUtils.showToast("获取图片失败");
                    return;
                }
                Uri photoUri = data.getData();
                String[] proj = { MediaStore.Images.Media.DATA };
                Cursor cursor = getContentResolver().query(photoUri, proj, null, null, null);
                if (cursor == null || !cursor.moveToFirst()) {
                    return;
                }
                int columnIndex = cursor.getColumnIndex(proj[0]);
                String filepath = cursor.getString(columnIndex);
                // The crop target path comes from ImagePathUtils after prepare() has run. That
                // path, parsed as a Uri, is what the crop action receives as its data.
                ImagePathUtils.prepare();
                String destPath = ImagePathUtils.toCropPath(filepath);
                Uri outUri = Uri.parse(destPath);

                // Asks the system crop action for a square 320 by 320 result returned inline as a
                // bitmap ("return-data"). Case 20 reads that bitmap from the extras under "data".
                Intent intent = new Intent("com.android.camera.action.CROP");
                intent.setDataAndType(outUri, "image/*");
                intent.putExtra("crop", "true");
                intent.putExtra("aspectX", 1);// 裁剪框比例
                intent.putExtra("aspectY", 1);
                intent.putExtra("outputX", 320);// 输出图片大小
                intent.putExtra("outputY", 320);
                intent.putExtra("return-data", true);
                intent.putExtra("scale", true);
                intent.putExtra("scaleUpIfNeeded", true);
                startActivityForResult(intent, 20);
                break;
            // Cropped image: the returned bitmap becomes a stream, the stream is saved to a file,
            // and the file is uploaded along with the stored uuid. This case returns instead of
            // breaking, and when no stream can be made nothing further happens.
            case 20:
                // 处理结果
                if (data != null) {
                    InputStream is = getInputStreamFromIntent(data);
                    if (is != null) {
                        final File file = BitmapUtils.saveStreamToFile(is);

                        final HashMap<String, Object> params = new HashMap<String, Object>();
                        params.put("uuid", PreferenceUtils.getUuid(getApplicationContext()));
                        params.put("myfiles", file);

                        // The upload runs in doInBackground, off the main thread. onPostExecute
                        // runs back on the main thread, which is why it can change attachedDocs
                        // and the label directly.
                        AsyncTask<Integer, Integer, String> uploadTask =
                                new AsyncTask<Integer, Integer, String>() {

                                    @Override
                                    protected String doInBackground(Integer... arg0) {
                                        // The uuid is masked in the log, while the file name and
                                        // endpoint are logged as they are.
                                        Log.i("url_request", "uuid:***");
                                        Log.i("url_request", "myfiles:" + file.getName());
                                        Log.i("url_request", "url:https://www.taskservice.example/gs/common/upload");
                                        String result =
                                                HttpUtils.doUpload("https://www.taskservice.example/gs/common/upload", params);
                                        Log.i("url_response", "result:" + result);
                                        return result;
                                    }

                                    @Override
                                    protected void onPostExecute(String result) {
                                        // An empty response, a response without "status", or
                                        // malformed JSON is dropped without any message. Only a
                                        // status equal to "000000" with a "detail" array adds a
                                        // document.
                                        if (!TextUtils.isEmpty(result)) {
                                            try {
                                                JSONObject jsonObject = new JSONObject(result);
                                                if (jsonObject.has("status")) {
                                                    if ("000000".equals(jsonObject.getString("status"))) {
                                                        if (jsonObject.has("detail")) {
                                                            // Only the first element of "detail" is read. Its
                                                            // fileid, fileName and fileUrl become a new DocBean
                                                            // that is appended to the existing attachments
                                                            // instead of replacing them.
                                                            JSONObject jo =
                                                                    jsonObject.getJSONArray("detail").getJSONObject(0);
                                                            DocBean doc = new DocBean();
                                                            doc.setDoc_id(jo.getString("fileid"));
                                                            doc.setDoc_name(jo.getString("fileName"));
                                                            doc.setDoc_url(jo.getString("fileUrl"));
                                                            attachedDocs.add(doc);
                                                            attachNameView.setText(CommonUtils.joinDocNames(attachedDocs));
                                                        }
                                                    } else {
                                                        // Any other status shows the server's "desc" text
                                                        // when present, or a generic upload error message.
                                                        if (jsonObject.has("desc")) {
                                                            CommonUtils.showToast(jsonObject.getString("desc"));
                                                        } else {
                                                            CommonUtils.showToast("上传出错");
                                                        }
                                                    }
                                                }
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }
                                };
                        uploadTask.execute(0);
                    }
                    return;
                }
                break;
            // Request codes not handled here go to the base class. This point is reached only when
            // data is non-null.
            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    /**
     * Turns the "data" bitmap that the crop action put in the extras into a stream. No extras, or
     * an exception while reading or converting, gives null, and the caller then skips the upload.
     */
    private static InputStream getInputStreamFromIntent(Intent intent) {
        InputStream is = null;
        Bundle extras = intent.getExtras();
        if (extras != null) {
            try {
                Bitmap bitmap = extras.getParcelable("data");
                is = BitmapUtils.bitmapToStream(bitmap);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return is;
    }

    @Override
    protected void onDestroy() {
        // The base teardown runs first. Any Throwable from unregistering with the default EventBus
        // is swallowed, so destruction still completes if this activity was never registered.
        super.onDestroy();
        try {
            EventBus.getDefault().unregister(this);
        } catch (Throwable e) {
        }
    }
}
