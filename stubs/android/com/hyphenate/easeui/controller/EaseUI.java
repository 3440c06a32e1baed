// Stand-in for the EaseUI EaseUI controller (AAR-only): holds the user profile provider (the app's provider has setHead/setName).
package com.hyphenate.easeui.controller;

import android.view.View;

import com.hyphenate.easeui.domain.EaseUser;

public final class EaseUI {

    private static final EaseUI INSTANCE = new EaseUI();

    private volatile EaseUserProfileProvider userProvider;

    private EaseUI() {
    }

    public static EaseUI getInstance() {
        return INSTANCE;
    }

    public void setUserProfileProvider(EaseUserProfileProvider provider) {
        this.userProvider = provider;
    }

    public EaseUserProfileProvider getUserProfileProvider() {
        return userProvider;
    }

    public interface EaseUserProfileProvider {
        EaseUser getUser(String username);

        void setHead(String username, View imageView);

        void setName(String username, View textView);
    }
}
