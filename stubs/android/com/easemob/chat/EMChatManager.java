// Stand-in for the Easemob 2.x chat SDK EMChatManager (never on Maven Central, chat service unavailable): local session; login succeeds at once.
package com.easemob.chat;

import com.easemob.EMCallBack;

public final class EMChatManager {

    private static final EMChatManager INSTANCE = new EMChatManager();

    private volatile String currentUser;

    private EMChatManager() {
    }

    public static EMChatManager getInstance() {
        return INSTANCE;
    }

    /** Starts a local session; the callback runs on the calling thread. */
    public void login(String username, String password, EMCallBack callback) {
        if (username == null || username.isEmpty()) {
            callback.onError(-1, "invalid user name");
            return;
        }
        // The password is never checked in this stub, while the real SDK authenticates it with the
        // chat server.
        currentUser = username;
        callback.onSuccess();
    }

    public void logout() {
        currentUser = null;
    }

    /** User of the current session, or null when logged out. */
    public String getCurrentUser() {
        return currentUser;
    }
}
