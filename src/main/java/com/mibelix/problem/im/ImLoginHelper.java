/*
 * Logs the stored user into the chat client and, once connected, loads local chat data, registers
 * connection and profile hooks and notifies a caller. getInstance keeps one helper but overwrites
 * the static activity and callback on every call, so results go to whoever called last. login2
 * relies on those fields and must follow getInstance. Each SDK callback is posted through the
 * activity's UI thread before it touches views or shows toasts.
 */
package com.mibelix.problem.im;

import android.app.Activity;
import android.util.Log;

import com.mibelix.problem.net.bean.response.LoginBean;
import com.mibelix.problem.support.EmployeeProfileProvider;
import com.mibelix.problem.utils.CommonUtils;
import com.mibelix.problem.utils.ConnectionStatusListener;
import com.mibelix.problem.utils.PreferenceUtils;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.easeui.controller.EaseUI;

public final class ImLoginHelper {

    private static ImLoginHelper instance = null;
    private static Activity activity = null;
    private static LoginCallback callback = null;

    private ImLoginHelper() {

    }

    public static ImLoginHelper getInstance(Activity activity, LoginCallback callback) {
        ImLoginHelper.activity = activity;
        ImLoginHelper.callback = callback;
        if (instance == null) {
            instance = new ImLoginHelper();
        }
        return instance;
    }

    public void login2() {
        // Requires a logged-in user saved under this key; a missing entry leaves user null and the
        // next line throws NullPointerException.
        LoginBean user = PreferenceUtils.getObject(activity.getApplicationContext(), "KEY_LOGIN_USER", LoginBean.class);
        // The chat account name is "yyb" followed by the user id, and the same string is passed as
        // the second login argument; EmployeeProfileProvider strips that prefix to get the id
        // back.
        Log.i("url_request", "环信登录账号：" + user.getUserid());
        // call login method
        EMClient.getInstance().login("yyb" + user.getUserid(), "yyb" + user.getUserid(), new EMCallBack() {
            @Override
            public void onSuccess() {
                activity.runOnUiThread(new Runnable() {
                    public void run() {
                        // manually load all local groups and conversations
                        EMClient.getInstance().groupManager().loadAllGroups();
                        // Local groups and conversations are loaded, and the connection listener
                        // and profile provider installed, before the callback runs.
                        EMClient.getInstance().chatManager().loadAllConversations();

                        EMClient.getInstance().addConnectionListener(new ConnectionStatusListener(activity));
                        Log.i("main", "登陆聊天服务器成功！");
                        //设置用户资料提供者
                        EaseUI.getInstance().setUserProfileProvider(new EmployeeProfileProvider());
                        // callback may be null, in which case login ends after the setup above.
                        if (callback != null) {
                            callback.onLoginSuccess();
                        }
                    }
                });
            }

            @Override
            public void onProgress(final int progress, final String status) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Each progress update from the SDK becomes a toast of its status text.
                        CommonUtils.showToast((CharSequence) status);
                    }
                });
            }

            @Override
            public void onError(int code, final String message) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Log.e("IMLoginService", "hxlogin error:" +message);
                        // Errors are logged and shown, but callback is never invoked on this path.
                        CommonUtils.showToast((CharSequence) "登陆聊天服务器失败！");

                    }
                });
            }
        });
    }

    public interface LoginCallback {

        void onLoginSuccess();

    }
}
