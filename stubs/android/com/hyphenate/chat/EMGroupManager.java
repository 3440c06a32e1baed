// Stand-in for the Hyphenate 3.x chat SDK EMGroupManager (AAR-only, chat service unavailable): there is no server to load groups from.
package com.hyphenate.chat;

public final class EMGroupManager {

    EMGroupManager() {
    }

    /** Loads the locally stored groups; the stand-in keeps none, so this has nothing to load. */
    public void loadAllGroups() {
    }
}
