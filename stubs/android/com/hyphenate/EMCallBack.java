// Stand-in for the Hyphenate 3.x chat SDK EMCallBack (AAR-only, chat service unavailable): result callback of login/logout.
package com.hyphenate;

public interface EMCallBack {
    void onSuccess();

    void onError(int code, String error);

    void onProgress(int progress, String status);
}
