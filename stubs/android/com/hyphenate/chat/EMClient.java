// Stand-in for the Hyphenate 3.x chat SDK EMClient (AAR-only, chat service unavailable): local session; login/logout succeed at once.
package com.hyphenate.chat;

import com.hyphenate.EMCallBack;
import com.hyphenate.EMConnectionListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class EMClient {

    private static final EMClient INSTANCE = new EMClient();

    private final EMChatManager chatManager = new EMChatManager();
    private final EMGroupManager groupManager = new EMGroupManager();
    private final List<EMConnectionListener> connectionListeners = new CopyOnWriteArrayList<EMConnectionListener>();
    private volatile String currentUser;

    private EMClient() {
    }

    public static EMClient getInstance() {
        return INSTANCE;
    }

    /** Starts a local session for {@code username}; the callback runs on the calling thread. */
    public void login(String username, String password, EMCallBack callback) {
        if (username == null || username.isEmpty()) {
            callback.onError(101, "invalid user name");
            return;
        }
        // The password is never checked in this stub, while the real SDK authenticates it with the
        // chat server.
        currentUser = username;
        for (EMConnectionListener l : connectionListeners) {
            l.onConnected();
        }
        callback.onSuccess();
    }

    /** Ends the local session; the callback runs on the calling thread. */
    public void logout(boolean unbindToken, EMCallBack callback) {
        // unbindToken is ignored in this stub; the real client uses it to unbind the device's push
        // token on logout.
        currentUser = null;
        if (callback != null) {
            callback.onSuccess();
        }
    }

    /** User of the current session, or null when logged out. */
    public String getCurrentUser() {
        return currentUser;
    }

    public EMChatManager chatManager() {
        return chatManager;
    }

    public EMGroupManager groupManager() {
        return groupManager;
    }

    /** Registers a listener; it is told onConnected at each later login. */
    public void addConnectionListener(EMConnectionListener listener) {
        if (listener != null && !connectionListeners.contains(listener)) {
            connectionListeners.add(listener);
        }
    }
}
