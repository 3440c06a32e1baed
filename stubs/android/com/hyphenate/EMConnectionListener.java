// Stand-in for the Hyphenate 3.x chat SDK EMConnectionListener (AAR-only, chat service unavailable): connection state callback.
package com.hyphenate;

public interface EMConnectionListener {
    void onConnected();

    void onDisconnected(int errorCode);
}
