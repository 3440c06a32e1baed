/*
 * Acts as the launch screen and decides where the app goes next. On first launch it opens
 * DaoHangActivity. If no account or password is saved it opens LoginActivty. Otherwise it logs in
 * again with the saved credentials, starts the IM login, and queries the registration status,
 * which picks the next screen. Each request is sent from inside the success branch of the one
 * before it, and the final loginBean captured from the login response supplies the company and
 * user ids to the later stages. A failed login leads back to the login screen, while a failed
 * status query still leads to MainActivity.
 */
package com.mibelix.problem.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.mibelix.problem.R;
import com.mibelix.problem.bean.LoginStatus;
import com.mibelix.problem.bean.NodeResource;
import com.mibelix.problem.bean.DepartMent;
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

import java.util.ArrayList;

@ContentView(R.layout.activity_start)
public class StartActivity extends BaseActivity {
    /**
     * Saved credentials read from preferences in onCreate; both are written back after a
     * successful login.
     */
    String account, password;

    private Context context ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this ;

        // First-launch check comes before any credential logic; finish keeps this screen out of
        // the back stack.
        if (PreferenceUtils.isFirstLaunch(getApplicationContext())) {
            Intent intent = new Intent(StartActivity.this, DaoHangActivity.class);
            startActivity(intent);
            this.finish();
            return;
        }

        // Both values are read as String objects under the same keys that the success branch
        // rewrites.
        account = PreferenceUtils.getObject(getApplicationContext(), "KEY_LOGIN_ACCOUNT", String.class);
        password = PreferenceUtils.getObject(getApplicationContext(), "KEY_LOGIN_PWD", String.class);
        // Either value empty sends the user to the login screen, with no request made.
        if (TextUtils.isEmpty(account) || TextUtils.isEmpty(password)) {
            Intent intent = new Intent(StartActivity.this, LoginActivty.class);
            startActivity(intent);
            finish();
            return;
        }

        // The loading indicator stays up until the login callback, which hides it before checking
        // the result.
        showLoading();
        // Login request built from the saved account and password; the callback decides between
        // the status query and the login screen.
        HttpUtils.getInstance().post(true, activity, "https://backend.example/gs/biz/employee/login", RequestJsonBuilder.getInstance(MibelixApplication.instance).buildLoginJson(account, password),
                new MyResponseHandler<LoginBean>(new LoginBean(), true, this) {
                    @Override
                    protected void onEvent(Event event) {
                        hideLoading();
                        if (event.isSuccess()) {
                            // Credentials and the returned LoginBean are saved under fixed keys,
                            // so the next launch can log in again and other screens can read the
                            // user.
                            PreferenceUtils.putObject(getApplicationContext(), "KEY_LOGIN_ACCOUNT", account);
                            PreferenceUtils.putObject(getApplicationContext(), "KEY_LOGIN_PWD", password);
                            //保存用户数据
                            final LoginBean loginBean = (LoginBean) event.getReturnParamAtIndex(0);
                            PreferenceUtils.putObject(getApplicationContext(), "KEY_LOGIN_USER", loginBean);
                            // The IM login callback does nothing, and the status query below is
                            // sent at once, without waiting for the IM login to finish.
                            ImLoginHelper imLoginHelper = ImLoginHelper.getInstance(StartActivity.this, new ImLoginHelper.LoginCallback() {
                                @Override
                                public void onLoginSuccess() {

                                }
                            });
                            imLoginHelper.login2();

                            //查看用户状态
                            HttpUtils.getInstance().post(true, getApplicationContext(), "https://backend.example/gs/biz/employee/qryRegisterStatus",
                                    RequestJsonBuilder.getInstance(getApplicationContext()).buildBaseJson(),
                                    new MyResponseHandler<LoginStatusBean>(new LoginStatusBean(), true, StartActivity.this) {
                                        // Routes on the status string, compared in order against
                                        // UNCOMFIRMROLE, UNADDDEPARTMENT, UNSETPARTMENT and
                                        // UNADDPERSON, with any other value falling through to
                                        // MainActivity.
                                        @Override
                                        protected void onEvent(Event event) {
                                            if(event.isSuccess()){
                                                LoginStatusBean loginStatusBean = (LoginStatusBean)event.getReturnParamAtIndex(0);
                                                // If the status is empty no branch runs, so no
                                                // screen is opened and the launch screen stays.
                                                if(!TextUtils.isEmpty(loginStatusBean.getStatus())){
                                                    // Unconfirmed role opens ComfirmRoleActivity with
                                                    // the company and user ids; this branch, like the
                                                    // next three, leaves StartActivity unfinished.
                                                    if(loginStatusBean.getStatus().equals(LoginStatus.UNCOMFIRMROLE.getStatus())){
                                                        //跳转到确认该公司的身份界面
                                                        Intent intent = new Intent(StartActivity.this,ComfirmRoleActivity.class);
                                                        intent.putExtra("key_comfirmroleactivity_comid",loginBean.getCompanyId());
                                                        intent.putExtra("key_comfirmroleactivity_userid",loginBean.getUserid());
                                                        startActivity(intent);
                                                    }else if (loginStatusBean.getStatus().equals(LoginStatus.UNADDDEPARTMENT.getStatus())){
                                                        //跳转添加部门的界面
                                                        Intent intent = new Intent(StartActivity.this,AddDepartmentActivity.class);
                                                        // The department screen is opened in the Manager
                                                        // role's mode, together with the company and user
                                                        // ids.
                                                        String mode = RoleType.Manager.getType();
                                                        intent.putExtra("key_adddepartmentactivity_comId",loginBean.getCompanyId());
                                                        intent.putExtra("key_adddepartmentactivity_mode",mode);
                                                        intent.putExtra("key_adddepartmentactivity_userid",loginBean.getUserid());

                                                        startActivity(intent);
                                                    }else if(loginStatusBean.getStatus().equals(LoginStatus.UNSETPARTMENT.getStatus())){
                                                        //查询部门列表
                                                        HttpUtils.getInstance().post(true, StartActivity.this, "https://backend.example/gs/biz/company/viewDeparts",
                                                                RequestJsonBuilder.getInstance(MibelixApplication.instance).buildBaseJson(),
                                                                new MyResponseHandler<DepartBean>(new DepartBean(), false, StartActivity.this) {
                                                                    // Second request, sent only for the UNSETPARTMENT
                                                                    // status, to fetch the company's departments before
                                                                    // opening SetDepartMentActivity.
                                                                    @Override
                                                                    protected void onEvent(Event event) {
                                                                        if (event.isSuccess()) {
                                                                            // Raw list of departments; a null list returns
                                                                            // without opening any screen.
                                                                            ArrayList departs = (ArrayList) event.getReturnParamAtIndex(0);
                                                                            if (departs == null)//没有部门
                                                                            {
                                                                                return;
                                                                            } else //有部门
                                                                            {
                                                                                // The departments are converted to nodes and kept in
                                                                                // the shared AppConstants.nodeList; each node then
                                                                                // becomes a DepartMent holding its id and name, for
                                                                                // passing in the intent.
                                                                                AppConstants.nodeList = CommonUtils.departToNodes(departs);
                                                                                ArrayList<DepartMent> dataList = new ArrayList<DepartMent>();
                                                                                if (AppConstants.nodeList != null && AppConstants.nodeList.size() > 0) //有部门
                                                                                {
                                                                                    for (NodeResource resource : AppConstants.nodeList) {
                                                                                        DepartMent departMent = new DepartMent();
                                                                                        departMent.setDid(resource.getCurId());
                                                                                        departMent.setName(resource.getValue());
                                                                                        dataList.add(departMent);
                                                                                    }
                                                                                    // Navigation also requires a non-empty user id; if
                                                                                    // it is missing, or the node list is empty, nothing
                                                                                    // is opened.
                                                                                    if(loginBean != null && (!TextUtils.isEmpty(loginBean.getUserid()))){
                                                                                        Intent intent = new Intent(StartActivity.this, SetDepartMentActivity.class);
                                                                                        intent.putExtra("key_SetDepartMentActivity_data",dataList);
                                                                                        intent.putExtra("key_SetDepartMentActivity_userid",loginBean.getUserid());
                                                                                        startActivity(intent);
                                                                                    }
                                                                                }
                                                                            }
                                                                        } else {
                                                                            CommonUtils.showEventMessage(event);
                                                                        }
                                                                    }
                                                                });

                                                    }else if(loginStatusBean.getStatus().equals(LoginStatus.UNADDPERSON.getStatus())){
                                                        // Missing staff opens ContactsActivity with the
                                                        // first-time flag set to true.
                                                        Intent intent = new Intent(StartActivity.this,ContactsActivity.class);
                                                        intent.putExtra("key_ContactsActivity_firsttime",true);
                                                        startActivity(intent);
                                                    }
                                                    else {
                                                        //跳转到主界面
                                                        Intent intent = new Intent(StartActivity.this,MainActivity.class);
                                                        // Any other status counts as fully set up; finish
                                                        // removes the launch screen from the back stack.
                                                        startActivity(intent);
                                                        finish();
                                                    }
                                                }
                                            }else{
                                                // A failed status query still shows the message and
                                                // continues to MainActivity, so the user is not
                                                // blocked.
                                                CommonUtils.showEventMessage(event);
                                                Intent intent = new Intent(StartActivity.this,MainActivity.class);
                                                startActivity(intent);
                                                finish();
                                            }
                                        }
                                    });
                            // Return skips the login-failure path below, which is reached only
                            // when the login itself failed.
                            return;
                        }
                        // Login failure: shows the message and sends the user to the login screen,
                        // removing this one from the back stack.
                        CommonUtils.showEventMessage(event);
                        Intent intent = new Intent(StartActivity.this, LoginActivty.class);
                        startActivity(intent);
                        finish();
                    }
                });
    }
}
