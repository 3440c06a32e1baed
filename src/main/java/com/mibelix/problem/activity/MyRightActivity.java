/*
 * This permission-notice screen can only be left through its Next text. Next logs in again with
 * the account and password stored in preferences, stores the returned LoginBean, then queries
 * registration status. The status picks the next screen: role confirmation, adding departments,
 * choosing a department (after fetching the company's departments), adding contacts, or the main
 * screen. The requests are nested callbacks, so each step starts only after the one before
 * succeeds. Only the main-screen routes finish this activity.
 */
package com.mibelix.problem.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mibelix.problem.R;
import com.mibelix.problem.bean.DepartMent;
import com.mibelix.problem.bean.LoginStatus;
import com.mibelix.problem.bean.NodeResource;
import com.mibelix.problem.bean.RoleType;
import com.mibelix.problem.net.Event;
import com.mibelix.problem.net.HttpUtils;
import com.mibelix.problem.net.MyResponseHandler;
import com.mibelix.problem.net.bean.response.DepartBean;
import com.mibelix.problem.net.bean.response.LoginBean;
import com.mibelix.problem.net.bean.response.LoginStatusBean;
import com.mibelix.problem.utils.AppConstants;
import com.mibelix.problem.utils.CommonUtils;
import com.mibelix.problem.utils.PreferenceUtils;
import com.mibelix.problem.utils.RequestJsonBuilder;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;

@ContentView(R.layout.activity_myright)
public class MyRightActivity extends BaseActivity{

    @ViewInject(R.id.tv_next)
    private TextView nextText;
    @ViewInject(R.id.button_back)
    ImageView backButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTitle();
        titleText.setText("我的操作权限");

        // The hidden back button and the empty onBackPressed below mean Next is the only way
        // forward.
        backButton.setVisibility(View.GONE);
        nextText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                // The credentials are the ones saved at login, sent again instead of being typed
                // here. If they are missing, the request is still built from whatever getObject
                // returns.
                final String account = PreferenceUtils.getObject(getApplicationContext(), "KEY_LOGIN_ACCOUNT", String.class);

                final String password = PreferenceUtils.getObject(getApplicationContext(), "KEY_LOGIN_PWD", String.class);

                // The loading indicator covers only the login request. hideLoading is the
                // callback's first step whatever the outcome, so the nested requests run without
                // it.
                showLoading();

                HttpUtils.getInstance()
                        .post(true, context, "https://app.example/gs/biz/employee/login",
                                RequestJsonBuilder.getInstance(MibelixApplication.appContext).buildLoginJson(account, password),
                                new MyResponseHandler<LoginBean>(new LoginBean(), true, MyRightActivity.this) {

                                    @Override
                                    protected final void onEvent(Event event) {
                                        hideLoading();
                                        if (event.isSuccess()) {
                                            // After a successful login, the account, password and
                                            // returned LoginBean are written back. MyInfoActivity
                                            // reads this LoginBean under KEY_LOGIN_USER.
                                            PreferenceUtils.putObject(getApplicationContext(), "KEY_LOGIN_ACCOUNT", (Object) account);
                                            PreferenceUtils.putObject(getApplicationContext(), "KEY_LOGIN_PWD", (Object) password);

                                            final LoginBean loginBean = (LoginBean) event.getReturnParamAtIndex(0);
                                            PreferenceUtils.putObject(getApplicationContext(), "KEY_LOGIN_USER", loginBean);

                                            // The status is checked against the LoginStatus
                                            // constants in the order written, and the first match
                                            // decides the route.
                                            HttpUtils.getInstance()
                                                    .post(true, getApplicationContext(), "https://app.example/gs/biz/employee/qryRegisterStatus",
                                                            RequestJsonBuilder.getInstance(getApplicationContext()).buildBaseJson(),
                                                            new MyResponseHandler<LoginStatusBean>(new LoginStatusBean(), true, MyRightActivity.this) {

                                                                @Override
                                                                protected final void onEvent(Event event) {
                                                                    if (event.isSuccess()) {
                                                                        LoginStatusBean bean = (LoginStatusBean) event.getReturnParamAtIndex(0);
                                                                        // An empty or null status returns without
                                                                        // navigating, leaving the user on this screen.
                                                                        if (TextUtils.isEmpty(bean.getStatus())) return;

                                                                        //启动跳转
                                                                        if (bean.getStatus().equals(LoginStatus.UNCOMFIRMROLE.getStatus())) {

                                                                            // Role confirmation receives the company id and user
                                                                            // id from the final local loginBean of the login
                                                                            // response.
                                                                            Intent intent = new Intent(MyRightActivity.this, ComfirmRoleActivity.class);
                                                                            intent.putExtra("key_comfirmroleactivity_comid", loginBean.getCompanyId());
                                                                            intent.putExtra("key_comfirmroleactivity_userid", loginBean.getUserid());
                                                                            startActivity(intent);

                                                                        } else if (bean.getStatus().equals(LoginStatus.UNADDDEPARTMENT.getStatus())) {

                                                                            // The add-department screen is opened in the Manager
                                                                            // role mode along with company and user ids.
                                                                            Intent intent = new Intent(MyRightActivity.this, AddDepartmentActivity.class);
                                                                            intent.putExtra("key_adddepartmentactivity_comId", loginBean.getCompanyId());
                                                                            intent.putExtra("key_adddepartmentactivity_mode", RoleType.Manager.getType());
                                                                            intent.putExtra("key_adddepartmentactivity_userid", loginBean.getUserid());
                                                                            startActivity(intent);

                                                                        }else if(bean.getStatus().equals(LoginStatus.UNSETPARTMENT.getStatus())){

                                                                            // For this status the company's departments are
                                                                            // fetched first, and SetDepartMentActivity opens
                                                                            // only after they arrive.
                                                                            HttpUtils.getInstance()
                                                                                    .post(true, MyRightActivity.this, "https://app.example/gs/biz/company/viewDeparts",
                                                                                            RequestJsonBuilder.getInstance(MibelixApplication.appContext).buildBaseJson(),
                                                                                            new MyResponseHandler<DepartBean>(new DepartBean(), false, MyRightActivity.this) {

                                                                                                @Override
                                                                                                protected final void onEvent(Event event) {

                                                                                                    if (event.isSuccess()) {

                                                                                                        ArrayList<DepartBean> msg = (ArrayList<DepartBean>) event
                                                                                                                .getReturnParamAtIndex(0);

                                                                                                        if (msg != null) {

                                                                                                            // AppConstants.nodeList is shared static state,
                                                                                                            // replaced here by the converted tree. Any other
                                                                                                            // screen that reads it sees this list.
                                                                                                            AppConstants.nodeList = CommonUtils.departToNodes(msg);

                                                                                                            ArrayList<DepartMent> data = new ArrayList<DepartMent>();
                                                                                                            // Nothing opens when the node list is null or empty,
                                                                                                            // or when the user id is empty, so the user stays
                                                                                                            // here and can tap Next again.
                                                                                                            if(AppConstants.nodeList != null && AppConstants.nodeList.size()>0){

                                                                                                                // Each node becomes a DepartMent with curId as did
                                                                                                                // and value as name, in list order.
                                                                                                                for(NodeResource node: AppConstants.nodeList){
                                                                                                                    DepartMent item = new DepartMent();
                                                                                                                    item.setDid(node.getCurId());
                                                                                                                    item.setName(node.getValue());

                                                                                                                    data.add(item);
                                                                                                                }

                                                                                                                if (loginBean != null && !TextUtils.isEmpty(loginBean.getUserid())) {
                                                                                                                    Intent intent = new Intent(MyRightActivity.this, SetDepartMentActivity.class);
                                                                                                                    intent.putExtra("key_SetDepartMentActivity_data", data);
                                                                                                                    intent.putExtra("key_SetDepartMentActivity_userid", loginBean.getUserid());
                                                                                                                    startActivity(intent);
                                                                                                                }
                                                                                                            }
                                                                                                        }
                                                                                                    } else {
                                                                                                        // A failed department request only shows the
                                                                                                        // message; no screen opens.
                                                                                                        CommonUtils.showEventMessage(event);
                                                                                                    }
                                                                                                }
                                                                                            });

                                                                        } else if (bean.getStatus().equals(LoginStatus.UNADDPERSON.getStatus())) {
                                                                            // Contacts is opened with the first-time flag set to
                                                                            // true.
                                                                            Intent intent = new Intent(MyRightActivity.this, ContactsActivity.class);
                                                                            intent.putExtra("key_ContactsActivity_firsttime", true);
                                                                            startActivity(intent);

                                                                        } else {

                                                                            // Any status not matched above counts as finished
                                                                            // setup: the main screen opens and this one closes.
                                                                            // The role, department and contacts routes leave
                                                                            // this activity on the back stack.
                                                                            startActivity(new Intent(MyRightActivity.this, MainActivity.class));
                                                                            finish();
                                                                        }
                                                                    } else {
                                                                        // If the status query fails, the message is shown
                                                                        // and the flow still goes on to the main screen.
                                                                        CommonUtils.showEventMessage(event);
                                                                        startActivity(new Intent(MyRightActivity.this, MainActivity.class));
                                                                        finish();
                                                                    }
                                                                }
                                                            });

                                        } else {
                                            // If login fails, the message is shown and the user
                                            // stays here, free to tap Next again.
                                            CommonUtils.showEventMessage(event);
                                        }
                                    }
                                });
            }
        });

    }

    /**
     * The back key is swallowed, so the system can't close this screen.
     */
    @Override
    public void onBackPressed() {
        //屏蔽返回键
    }
}
