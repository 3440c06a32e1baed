/*
 * Collects an invitee's name and phone number, posts them to the employee add endpoint, and picks
 * a follow-up step from the type extra passed in the intent. Depending on that type, the follow-up
 * either finishes the screen, opens the scale confirmation screen, sends a second setPosition
 * request, or swaps the visible panel to the permission step. editBean holds the first response,
 * and its eid feeds the setPosition requests, the confirmation extras and the continue button. The
 * list view shows a fixed set of placeholder rows built in onCreate.
 */
package com.mibelix.problem.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.mibelix.problem.R;
import com.mibelix.problem.adapter.TestDataAdapter;
import com.mibelix.problem.bean.ContactType;
import com.mibelix.problem.bean.NodeResource;
import com.mibelix.problem.bean.PositionType;
import com.mibelix.problem.bean.TestDataBean;
import com.mibelix.problem.net.Event;
import com.mibelix.problem.net.HttpUtils;
import com.mibelix.problem.net.MyResponseHandler;
import com.mibelix.problem.net.bean.response.EidtBean;
import com.mibelix.problem.net.bean.response.EmptyBaseBean;
import com.mibelix.problem.net.bean.response.LoginBean;
import com.mibelix.problem.utils.CommonUtils;
import com.mibelix.problem.utils.PreferenceUtils;
import com.mibelix.problem.utils.RequestJsonBuilder;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.activity_person_info)
public class ContactInfoActivity extends BaseActivity{

    @ViewInject(R.id.edt_name)
    private EditText nameEdit;

    @ViewInject(R.id.edt_phone)
    private EditText phoneEdit;

    @ViewInject(R.id.list_view)
    ListView listView;

    /**
     * firstLayout, secondLayout and thirdLayout work as panels. After an invite succeeds, most
     * branches hide the first and third and show the second, which is how the screen moves on to
     * the permission step.
     */
    @ViewInject(R.id.layout1)
    LinearLayout firstLayout;

    @ViewInject(R.id.layout2)
    LinearLayout secondLayout;

    @ViewInject(R.id.layout3)
    LinearLayout thirdLayout;

    private List<TestDataBean> dataList = new ArrayList<>();

    private TestDataAdapter adapter;

    /**
     * Flow selector read from the intent. It is compared against ContactType values in the invite
     * response to choose what happens next, and it is also forwarded to ComfirmOwnScaleActivity.
     */
    private String type;

    /**
     * Set only from a successful add-employee response. Its eid is the key for every later request
     * and screen change made from this activity.
     */
    private EidtBean editBean;

    private LoginBean loginUser;

    private ArrayList<NodeResource> nodeResources = new ArrayList<NodeResource>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Only equals checks against ContactType values are made on this string, so its exact text
        // decides the branch taken after the invite.
        type = getIntent().getStringExtra("key_ContactInfoActivity_type");

        // The extra is cast to ArrayList of NodeResource, so the sender has to put a serializable
        // list of that type under this key.
        nodeResources = (ArrayList<NodeResource>) getIntent().getSerializableExtra("key_ContactInfoActivity_data");

        // Restores the logged-in user stored as a LoginBean under KEY_LOGIN_USER.
        loginUser = PreferenceUtils.getObject(getApplicationContext(), "KEY_LOGIN_USER", LoginBean.class);

        // titleText is written on the next line, so the title bar is set up before that.
        initTitleBar();

        titleText.setText("被邀请成员信息");

        // placeholder permission rows: type 0 is a module header, type 1 a permission entry
        TestDataBean basebean = new TestDataBean();
        basebean.setType(0);
        basebean.setName("xxx模块：");

        TestDataBean baseB = new TestDataBean();
        baseB.setType(1);
        baseB.setValue("xxxxx权限");

        // The list ends up with six header rows and 21 entry rows, 27 in all. Every header row is
        // the same basebean object and every entry row is the same baseB object, so changing
        // either instance changes all rows that share it.
        dataList.add(basebean);
        dataList.add(baseB);
        dataList.add(baseB);
        dataList.add(baseB);
        dataList.add(basebean);
        dataList.add(baseB);
        dataList.add(baseB);
        dataList.add(baseB);
        dataList.add(baseB);
        dataList.add(baseB);
        dataList.add(baseB);
        dataList.add(basebean);
        dataList.add(baseB);
        dataList.add(baseB);
        dataList.add(baseB);
        dataList.add(baseB);
        dataList.add(basebean);
        dataList.add(baseB);
        dataList.add(baseB);
        dataList.add(basebean);
        dataList.add(baseB);
        dataList.add(baseB);
        dataList.add(baseB);
        dataList.add(baseB);
        dataList.add(baseB);
        dataList.add(basebean);
        dataList.add(baseB);

        // The adapter wraps dataList itself, so it shows the rows built above.
        adapter = new TestDataAdapter(this, dataList);

        listView.setAdapter(adapter);


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // Any error from unregistering, such as when this instance was never registered with
            // EventBus, is swallowed so onDestroy still completes.
            EventBus.getDefault().unregister(this);
        } catch (Throwable t) {
        }
    }


    @Override
    public void onBackPressed() {
        // super is not called, so the system back key does not close this screen. Leaving it from
        // the shown code happens through the finish calls in the click handler.
        return;
    }


    /**
     * 点击事件
     *
     * @param v
     */
    @OnClick({R.id.registBt, R.id.contBt})
    public void clickMethod(View v) {
        switch (v.getId()) {
            case R.id.registBt://邀请人员

                // Checks run in order: empty name, empty phone, then phone format. The first
                // failure shows a toast and returns before any request is sent.
                if (TextUtils.isEmpty(nameEdit.getText().toString())) {
                    CommonUtils.showToast("请输入名称");
                    return;
                }
                if (TextUtils.isEmpty(phoneEdit.getText().toString())) {
                    CommonUtils.showToast("请输入电话号");
                    return;
                }
                //校验手机格式
                if (!phoneEdit.getText().toString().matches("1[3|4|5|6|7|8|9][0-9]{9}")) {
                    CommonUtils.showToast("手机号码格式不正确");
                    return;
                }
                // The request body is built from the same name and phone text that was validated.
                // The response is parsed into an EidtBean and delivered to onEvent below.
                HttpUtils.getInstance().post(true, getApplication(),
                        "https://www.backend-service.example/gs/biz/employee/add", RequestJsonBuilder.getInstance(getApplicationContext()).buildAddEmployeeJson(nameEdit.getText().toString(), phoneEdit.getText().toString()),
                        new MyResponseHandler<EidtBean>(new EidtBean(), true, this) {

                            @Override
                            protected void onEvent(Event event) {
                                if (event.isSuccess()) {
                                    // The parsed EidtBean arrives as return parameter 0. A null
                                    // result is treated as a bad response and stops the flow with
                                    // a toast.
                                    editBean = (EidtBean) event.getReturnParamAtIndex(0);
                                    if (editBean == null) {
                                        CommonUtils.showToast("邀请人员返回数据错误");
                                        return;
                                    }

                                    // Depart4 ends the flow here and Manager3 goes to scale
                                    // confirmation. Depart1, Depart2 and Manager1 chain a
                                    // setPosition call, and all remaining types switch straight to
                                    // the permission panel.
                                    if (type.equals(ContactType.Depart4.getType())) {
                                        CommonUtils.showToast("成员已邀请成功");
                                        finish();
                                    } else if (type.equals(ContactType.Manager3.getType())) {
                                        // Carries the same eid and type extras that the continue
                                        // button sends, so ComfirmOwnScaleActivity receives the
                                        // same input from either path.
                                        Intent comfirmIntent = new Intent(ContactInfoActivity.this, ComfirmOwnScaleActivity.class);
                                        comfirmIntent.putExtra("key_ComfirmOwnScaleActivity_eid", editBean.getEid());
                                        comfirmIntent.putExtra("key_ComfirmOwnScaleActivity_type", type);
                                        startActivity(comfirmIntent);
                                        finish();
                                    } else if (type.equals(ContactType.Depart1.getType())) {

                                        //被邀请人员设置为部门经理
                                        HttpUtils.getInstance().post(true, ContactInfoActivity.this.context,
                                                "https://www.backend-service.example/gs/biz/employee/setPosition", RequestJsonBuilder.getInstance(MibelixApplication.appContext)
                                                        .buildSetPositionJson(editBean.getEid(), PositionType.Manager.getType()),
                                                new MyResponseHandler<EmptyBaseBean>(new EmptyBaseBean(), true, ContactInfoActivity.this) {
                                                    @Override
                                                    protected void onEvent(Event event) {
                                                        // finish() follows startActivity, so this screen is
                                                        // removed once RightActivity opens.
                                                        if (event.isSuccess()) {
                                                            Intent rightIntent = new Intent(ContactInfoActivity.this, RightActivity.class);
                                                            startActivity(rightIntent);
                                                            finish();
                                                        } else {
                                                            CommonUtils.showEventMessage(event);
                                                        }
                                                    }
                                                });


                                    } else if (type.equals(ContactType.Depart2.getType())) {
                                        //被邀请人员设置为部门经理副本
                                        HttpUtils.getInstance().post(true, ContactInfoActivity.this.context,
                                                "https://www.backend-service.example/gs/biz/employee/setPosition", RequestJsonBuilder.getInstance(MibelixApplication.appContext)
                                                        .buildSetPositionJson(editBean.getEid(), PositionType.DepartMentCopy.getType()),
                                                new MyResponseHandler<EmptyBaseBean>(new EmptyBaseBean(), true, ContactInfoActivity.this) {
                                                    @Override
                                                    protected void onEvent(Event event) {
                                                        if (event.isSuccess()) {

                                                            // For Depart2, the panel switches to the permission
                                                            // step only after the DepartMentCopy position has
                                                            // been set. On failure the form stays visible.
                                                            firstLayout.setVisibility(View.GONE);
                                                            thirdLayout.setVisibility(View.GONE);
                                                            secondLayout.setVisibility(View.VISIBLE);
                                                            titleText.setText("被邀请人操作权限");
                                                        } else {
                                                            CommonUtils.showEventMessage(event);
                                                        }
                                                    }
                                                });

                                    } else if ((type.equals(ContactType.Depart3.getType())) || (type.equals(ContactType.Manager2.getType()))) {
                                        // Depart3 and Manager2 need no position change, so the
                                        // panel switches as soon as the invite succeeds.
                                        firstLayout.setVisibility(View.GONE);
                                        thirdLayout.setVisibility(View.GONE);
                                        secondLayout.setVisibility(View.VISIBLE);
                                        titleText.setText("被邀请人操作权限");
                                    } else if (type.equals(ContactType.Manager1.getType())) {
                                        //被邀请人员设置为主管副本
                                        HttpUtils.getInstance().post(true, ContactInfoActivity.this.context,
                                                "https://www.backend-service.example/gs/biz/employee/setPosition", RequestJsonBuilder.getInstance(MibelixApplication.appContext)
                                                        .buildSetPositionJson(editBean.getEid(), PositionType.ManagerCopy.getType()),
                                                new MyResponseHandler<EmptyBaseBean>(new EmptyBaseBean(), true, ContactInfoActivity.this) {
                                                    @Override
                                                    protected void onEvent(Event event) {
                                                        // For Manager1, the switch waits for the ManagerCopy
                                                        // position to be set, the same way the Depart2
                                                        // branch does.
                                                        if (event.isSuccess()) {
                                                            firstLayout.setVisibility(View.GONE);
                                                            thirdLayout.setVisibility(View.GONE);
                                                            secondLayout.setVisibility(View.VISIBLE);
                                                            titleText.setText("被邀请人操作权限");
                                                        } else {
                                                            CommonUtils.showEventMessage(event);
                                                        }
                                                    }
                                                });

                                    } else {
                                        // Any type not matched above gets the same panel switch
                                        // with no extra request.
                                        firstLayout.setVisibility(View.GONE);
                                        thirdLayout.setVisibility(View.GONE);
                                        secondLayout.setVisibility(View.VISIBLE);
                                        titleText.setText("被邀请人操作权限");
                                    }
                                } else {
                                    // A failed invite shows the event's message and leaves the
                                    // form and editBean as they were.
                                    CommonUtils.showEventMessage(event);
                                }
                            }
                        });
                break;
            case R.id.contBt:
                // Reads the eid from editBean, which is set only by a successful invite response.
                // It forwards the same extras as the Manager3 branch, then closes this screen.
                if (!TextUtils.isEmpty(editBean.getEid())) {
                    Intent comfirmIntent = new Intent(ContactInfoActivity.this, ComfirmOwnScaleActivity.class);
                    comfirmIntent.putExtra("key_ComfirmOwnScaleActivity_eid", editBean.getEid());
                    comfirmIntent.putExtra("key_ComfirmOwnScaleActivity_type", type);
                    startActivity(comfirmIntent);
                    finish();
                }
                break;

        }
    }

}
