/*
 * Turns chat SDK disconnect events into short toast messages. onDisconnected picks the text from
 * the error code: one text for a removed account, one for a login on another device, and for any
 * other code one of two texts depending on whether the application context has a network. It sends
 * that text as obj of a what=291 Message to a handler built in the constructor. The handler shows
 * the toast only while the activity passed in is non-null. onConnected does nothing.
 */
package com.mibelix.problem.utils;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.mibelix.problem.activity.MibelixApplication;
import com.hyphenate.EMConnectionListener;
import com.hyphenate.EMError;
import com.hyphenate.util.NetUtils;

/**
 * 监听环信连接状态
 */
public final class ConnectionStatusListener implements EMConnectionListener {

    private Handler handler;
    /**
     * Only checked for null before toasting; it is never used for the toast itself.
     */
    private Activity activity;

    public ConnectionStatusListener(Activity activity){
        this.activity = activity;
        // The no-argument Handler binds to the looper of the thread that constructs the listener,
        // so build the listener on the main thread; SDK callbacks on other threads then reach the
        // toast through this handler.
        handler = new Handler(){
            @Override
            public final void dispatchMessage(Message msg){
                // The default dispatch runs first, then the switch shows the toast.
                super.dispatchMessage(msg);
                switch (msg.what){
                    // 291 is the only code any branch of onDisconnected sends, so every disconnect
                    // reaches this case with its text in obj.
                    case 291:
                        if(ConnectionStatusListener.this.activity!=null){
                            CommonUtils.showToast("connectionlisteren:"+msg.obj);
                        }
                }
            }
        };
    }
    @Override
    public final void onConnected() {

    }

    @Override
    public final void onDisconnected(final int error) {
        if(error == EMError.USER_REMOVED){
            //帐号已经被移除
            Message message = new Message();
            message.what = 291;
            message.obj = "帐号已经被移除";
            handler.sendMessage(message);
        }else if (error == EMError.USER_LOGIN_ANOTHER_DEVICE) {
            //帐号在其他设备登陆
            Message message = new Message();
            message.what = 291;
            message.obj = "帐号在其他设备登陆";
            handler.sendMessage(message);
        } else {
            // Reached for every error code other than the two account errors; network presence
            // decides between the two messages.
            if (NetUtils.hasNetwork(MibelixApplication.appContext)){
                Message message = new Message();
                message.what = 291;
                message.obj = "连接不到聊天服务器";
                handler.sendMessage(message);
            }
            else{
                Message message = new Message();
                message.what = 291;
                message.obj = "网络不给力，请稍后重试";
                handler.sendMessage(message);
            }
        }
    }
}
