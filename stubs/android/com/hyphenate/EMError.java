// Stand-in for the Hyphenate 3.x chat SDK EMError (AAR-only, chat service unavailable): disconnect reason codes.
package com.hyphenate;

public final class EMError {
    public static final int USER_LOGIN_ANOTHER_DEVICE = 206;
    public static final int USER_REMOVED = 207;

    private EMError() {
    }
}
