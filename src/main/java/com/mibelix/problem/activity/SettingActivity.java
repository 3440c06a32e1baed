/*
 * Settings screen of the personal centre: seven rows open other screens and the eighth logs the
 * user out after confirmation. On creation the saved login user is read from preferences under
 * KEY_LOGIN_USER. Logout first signs out of the Hyphenate chat client. Only once that succeeds
 * does it clear user data, blank the saved password and open the login screen.
 */
package com.mibelix.problem.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.mibelix.problem.R;
import com.mibelix.problem.bean.PositionType;
import com.mibelix.problem.net.bean.response.LoginBean;
import com.mibelix.problem.utils.PreferenceUtils;
import com.mibelix.problem.view.BaseDialog;
import com.mibelix.problem.view.DeleteConfirmDialog;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.event.OnClick;

import de.greenrobot.event.EventBus;

/**
 * 个人中心我的设置界面
 */
@ContentView(R.layout.activity_setting)
public class SettingActivity extends BaseActivity {
    private LoginBean loginUser;
    private boolean isAdmin=false; 
    private DeleteConfirmDialog logoutDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        loginUser = PreferenceUtils.getObject(getApplicationContext(),
                "KEY_LOGIN_USER", LoginBean.class);
        // A user counts as admin when the stored admin field is the string "true" or the position
        // equals the Manager type; a missing stored user gives false.
        isAdmin = null!=loginUser&&("true".equals(loginUser.getAdmin())||PositionType.Manager.getType().equals(loginUser.getPosition()));
        titleText.setText("设置");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Any throwable from unregistering is swallowed, so onDestroy always completes.
        try {
            EventBus.getDefault().unregister(this);
        } catch (Throwable t) {
        }
    }

    /**
     * 设置项点击
     */
    @OnClick({ R.id.setting1, R.id.setting2, R.id.setting3, R.id.setting4,
            R.id.setting5, R.id.setting6, R.id.setting7, R.id.setting8 })
    public void clickMethod(View view) {
        Intent it = null;
        switch (view.getId()) {
        // Rows setting1 to setting7 each start one screen and leave this one open underneath.
        case R.id.setting1:
            it = new Intent(this, ContactsActivity.class);
            startActivity(it);
            break;
        case R.id.setting2:
            it = new Intent(this, SignActivity.class);
            startActivity(it);
            break;
        case R.id.setting3:
            it = new Intent(this, CompanyActivity.class);
            startActivity(it);
            break;
        case R.id.setting4:
            it = new Intent(this, MyInfoActivity.class);
            startActivity(it);
            break;
        case R.id.setting5:
            it = new Intent(this, PasswordActivity.class);
            startActivity(it);
            break;
        case R.id.setting6:
            it = new Intent(this, IndentActivity.class);
            startActivity(it);
            break;
        case R.id.setting7:
            it = new Intent(this, CartActivity.class);
            startActivity(it);
            break;
        case R.id.setting8:
            // The confirm dialog is built on first use and then kept; its callback is set again on
            // every tap, replacing the previous one.
            if(null==logoutDialog) {
                logoutDialog = new DeleteConfirmDialog(this, "                  您真的确认要退出吗？");
            }
            logoutDialog.setCallback(new BaseDialog.CategoryCallback() {
                
                @Override
                public void onConfirmed() {
                    //退出该环信账号
                    EMClient.getInstance().logout(true,new EMCallBack() {
                        
                        @Override
                        public void onSuccess() {
                            MibelixApplication.instance.clearUserData();
                            // Only the password key is overwritten here; the account key is left
                            // untouched.
                            PreferenceUtils
                            .putObject(getApplicationContext(),
                                    "KEY_LOGIN_PWD", "");
                            Intent it = new Intent(SettingActivity.this, LoginActivty.class);
                            startActivity(it);
                        }
                        
                        // Progress and error callbacks are empty, so on error the user stays on
                        // this screen with no message.
                        @Override
                        public void onProgress(int progress, String status) {
                        }
                        
                        @Override
                        public void onError(int code, String message) {
                        }
                    });
                }
            });
            logoutDialog.show();
            break;

        }

    }
}
