/*
 * Logs an employee in and sends them to the screen that matches their registration status.
 * onCreate fills the phone and password fields from values that an earlier successful login saved.
 * The login button checks both fields and posts them. On success it saves the credentials and the
 * returned LoginBean, starts the IM login, and then asks for the registration status. The status
 * reply picks the next screen, and one status first fetches the department list. Any other
 * non-empty status, or a failed status query, opens MainActivity and closes this screen, while
 * Back exits the whole app.
 */
package com.mibelix.problem.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.mibelix.problem.R;
import com.mibelix.problem.bean.DepartMent;
import com.mibelix.problem.bean.LoginStatus;
import com.mibelix.problem.bean.NodeResource;
import com.mibelix.problem.bean.RoleType;
import com.mibelix.problem.im.ImLoginHelper;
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
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;

@ContentView(R.layout.activity_login)
public class LoginActivty extends BaseActivity {

    @ViewInject(R.id.phone)
    EditText phoneInput;
    @ViewInject(R.id.passWord)
    EditText passwordInput;
    /**
     * These hold the credentials, first from preferences and then from the inputs on each login
     * click. The success callback saves these field values, not whatever text the inputs show at
     * that moment.
     */
    String account;
    String password;
    private Long lastExitTime = 0L;

    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Marks the session as logged out every time the login screen is created, so any later
        // check of AppState.loggedIn sees no user until a new login succeeds.
        AppState.loggedIn = false;
        // Reads the keys that the login success handler writes below. The isEmpty checks cover
        // both a missing value and an empty one, and leave that input untouched.
        account = PreferenceUtils.getObject(getApplicationContext(), "KEY_LOGIN_ACCOUNT", String.class);
        password = PreferenceUtils.getObject(getApplicationContext(), "KEY_LOGIN_PWD", String.class);
        if (!TextUtils.isEmpty(account)) {
            phoneInput.setText(account);
        }
        if (!TextUtils.isEmpty(password)) {
            passwordInput.setText(password);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * One handler serves three buttons and branches on the view id; only the login branch sends
     * network requests.
     */
    @OnClick({R.id.forgetPassWord, R.id.loginButton, R.id.registBt})
    public void clickMethod(View view) {
        switch (view.getId()) {
            case R.id.forgetPassWord:
                // Starts ForgetActivty without finishing this screen, so Back returns here.
                startActivity(new Intent(LoginActivty.this, ForgetActivty.class));
                break;
            case R.id.loginButton:
                // The fields are checked in order. An empty phone stops before the password is
                // read, and either empty field shows a toast and sends nothing.
                account = phoneInput.getText().toString();
                if (TextUtils.isEmpty(account)) {
                    CommonUtils.showToast("请输入手机号");
                    return;
                }
                password = passwordInput.getText().toString();

                if (TextUtils.isEmpty(password)) {
                    CommonUtils.showToast("请输入密码");
                    return;
                }

                // The login callback hides this indicator first, whatever the outcome. The status
                // and department requests that follow run without it.
                showLoading();
                HttpUtils.getInstance().post(true, context, "https://www.service.example/gs/biz/employee/login",
                        RequestJsonBuilder.getInstance(MibelixApplication.instance)
                                .buildLoginJson(account, password),
                        new MyResponseHandler<LoginBean>(new LoginBean(), true, LoginActivty.this) {
                            @Override
                            protected void onEvent(Event event) {
                                hideLoading();
                                // On failure only the event message is shown, and the user stays
                                // here with both inputs unchanged.
                                if (event.isSuccess()) {
                                    //保存登录账号密码
                                    PreferenceUtils.putObject(LoginActivty.this.getApplicationContext(), "KEY_LOGIN_ACCOUNT", account);
                                    PreferenceUtils.putObject(LoginActivty.this.getApplicationContext(), "KEY_LOGIN_PWD", password);
                                    // Declared final because the nested status and department
                                    // handlers read its company id and user id after this callback
                                    // has returned.
                                    final LoginBean loginBean = (LoginBean) event.getReturnParamAtIndex(0);
                                    PreferenceUtils.putObject(LoginActivty.this.getApplicationContext(), "KEY_LOGIN_USER", loginBean);
                                    // The IM login callback is empty, so the status query below is
                                    // sent right after login2 whatever the IM login's result.
                                    ImLoginHelper.getInstance(LoginActivty.this,
                                            new ImLoginHelper.LoginCallback() {

                                                @Override
                                                public void onLoginSuccess() {
                                                }

                                            }).login2();
                                    //获取注册状态,如果未认证则加载认证角色界面，如果认证了则加载具体角色
                                    HttpUtils.getInstance().post(true, getApplicationContext(), "https://www.service.example/gs/biz/employee/qryRegisterStatus",
                                            RequestJsonBuilder.getInstance(getApplicationContext()).buildBaseJson(),
                                            new MyResponseHandler<LoginStatusBean>(new LoginStatusBean(), true, LoginActivty.this) {
                                                @Override
                                                protected void onEvent(Event event) {
                                                    // A failed status query still opens MainActivity
                                                    // after showing the message. A successful reply with
                                                    // an empty status opens nothing and leaves the user
                                                    // on this screen.
                                                    if (event.isSuccess()) {
                                                        LoginStatusBean statusBean = (LoginStatusBean) event.getReturnParamAtIndex(0);
                                                        if (!TextUtils.isEmpty(statusBean.getStatus())) {
                                                            // Each matched status starts its own screen and
                                                            // returns before the finish() at the end, so this
                                                            // login screen stays on the back stack beneath it.
                                                            if (statusBean.getStatus().equals(LoginStatus.UNCOMFIRMROLE.getStatus())) {
                                                                Intent intent = new Intent(LoginActivty.this, ComfirmRoleActivity.class);
                                                                intent.putExtra("key_comfirmroleactivity_comid", loginBean.getCompanyId());
                                                                intent.putExtra("key_comfirmroleactivity_userid", loginBean.getUserid());
                                                                startActivity(intent);
                                                                return;
                                                            } else if (statusBean.getStatus().equals(LoginStatus.UNADDDEPARTMENT.getStatus())) {
                                                                Intent intent = new Intent(LoginActivty.this, AddDepartmentActivity.class);
                                                                // On this path the add-department screen always gets
                                                                // the Manager role type as its mode.
                                                                String mode = RoleType.Manager.getType();
                                                                intent.putExtra("key_adddepartmentactivity_comId", loginBean.getCompanyId());
                                                                intent.putExtra("key_adddepartmentactivity_mode", mode);
                                                                intent.putExtra("key_adddepartmentactivity_userid", loginBean.getUserid());
                                                                startActivity(intent);
                                                                return;
                                                            } else if (statusBean.getStatus().equals(LoginStatus.UNSETPARTMENT.getStatus())) {
                                                                //先刷新部门结构
                                                                //刷新部门结构数据
                                                                HttpUtils.getInstance().post(true, LoginActivty.this,
                                                                        "https://www.service.example/gs/biz/company/viewDeparts",
                                                                        RequestJsonBuilder.getInstance(MibelixApplication.instance).buildBaseJson(),
                                                                        new MyResponseHandler<DepartBean>(new DepartBean(), false, LoginActivty.this) {
                                                                            @Override
                                                                            protected void onEvent(Event event) {
                                                                                if (event.isSuccess()) {
                                                                                    ArrayList data = (ArrayList) event
                                                                                            .getReturnParamAtIndex(0);
                                                                                    // A null department list, or one that converts to no
                                                                                    // nodes, ends here with no screen opened, and the
                                                                                    // user stays on the login screen.
                                                                                    if (data != null) {
                                                                                        // Replaces the shared AppConstants.nodeList with the
                                                                                        // converted nodes, and these outlive this screen.
                                                                                        AppConstants.nodeList = CommonUtils.departToNodes(data);
                                                                                        ArrayList<DepartMent> dataSet = new ArrayList<DepartMent>();
                                                                                        if (AppConstants.nodeList != null
                                                                                                && AppConstants.nodeList.size() > 0) {
                                                                                            // Each node becomes a DepartMent holding only its
                                                                                            // current id and its value as the name, in the same
                                                                                            // order. For example, three nodes give a three-item
                                                                                            // list.
                                                                                            for (NodeResource node : AppConstants.nodeList) {
                                                                                                DepartMent departMent = new DepartMent();
                                                                                                departMent.setDid(node.getCurId());
                                                                                                departMent.setName(node.getValue());
                                                                                                dataSet.add(departMent);
                                                                                            }
                                                                                            //加载设置参与部门界面
                                                                                            if (loginBean != null && !TextUtils.isEmpty(loginBean.getUserid())) {
                                                                                                // SetDepartMentActivity starts only when the login
                                                                                                // reply carried a user id; without one, the built
                                                                                                // list is dropped.
                                                                                                Intent intent = new Intent(LoginActivty.this, SetDepartMentActivity.class);
                                                                                                intent.putExtra("key_SetDepartMentActivity_data", dataSet);
                                                                                                intent.putExtra("key_SetDepartMentActivity_userid", loginBean.getUserid());
                                                                                                startActivity(intent);
                                                                                            }
                                                                                        }
                                                                                    }
                                                                                } else {
                                                                                    // A failed department fetch shows the message and
                                                                                    // stays on this screen.
                                                                                    CommonUtils.showEventMessage(event);
                                                                                }
                                                                            }

                                                                        });
                                                                // This return keeps the flow from reaching
                                                                // MainActivity while the department request is
                                                                // pending; the next screen is opened only from that
                                                                // request's reply.
                                                                return;
                                                            } else if (statusBean.getStatus().equals(LoginStatus.UNADDPERSON.getStatus())) {
                                                                // Passes true under the firsttime key;
                                                                // ContactsActivity must read this exact key to see
                                                                // it.
                                                                Intent intent = new Intent(LoginActivty.this, ContactsActivity.class);
                                                                intent.putExtra("key_ContactsActivity_firsttime", true);
                                                                startActivity(intent);
                                                                return;
                                                            }
                                                            // Any non-empty status not matched above lands here.
                                                            // MainActivity opens and this screen finishes, so
                                                            // Back does not return to the login form.
                                                            Intent intent = new Intent(LoginActivty.this, MainActivity.class);
                                                            startActivity(intent);
                                                            finish();
                                                        }
                                                    } else {
                                                        CommonUtils.showEventMessage(event);
                                                        Intent intent = new Intent(LoginActivty.this, MainActivity.class);
                                                        startActivity(intent);
                                                        finish();
                                                    }
                                                }
                                            });
                                } else {
                                    CommonUtils.showEventMessage(event);
                                }
                            }
                        });

                break;
            case R.id.registBt:
                // Unlike the forget branch, this branch finishes the login screen, so Back from
                // RegisterActivty does not return to it.
                Intent intent = new Intent(LoginActivty.this, RegisterActivty.class);
                startActivity(intent);
                finish();
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back asks the application object to exit and then ends the process. Because System.exit
        // does not return, super.onKeyDown is reached only for other keys.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            MibelixApplication.instance.exitApp();
            System.exit(0);
        }
        return super.onKeyDown(keyCode, event);
    }

}
