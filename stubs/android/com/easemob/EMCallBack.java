// Stand-in for the Easemob 2.x chat SDK EMCallBack (never on Maven Central, chat service unavailable): result callback of login.
package com.easemob;

public interface EMCallBack {
    void onSuccess();

    void onError(int code, String message);

    void onProgress(int progress, String status);
}
