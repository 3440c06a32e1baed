// Stand-in for the Easemob 2.x chat SDK EMGroupManager (never on Maven Central, chat service unavailable): group members kept in memory.
package com.easemob.chat;

import com.easemob.exceptions.EaseMobException;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public final class EMGroupManager {

    private static final EMGroupManager INSTANCE = new EMGroupManager();

    private final Map<String, Set<String>> members = new HashMap<String, Set<String>>();

    private EMGroupManager() {
    }

    public static EMGroupManager getInstance() {
        return INSTANCE;
    }

    /** Adds {@code newMembers} to the group; fails for a missing group id. */
    public synchronized void inviteUser(String groupId, String[] newMembers, String reason) throws EaseMobException {
        if (groupId == null || groupId.isEmpty()) {
            throw new EaseMobException("group id is empty");
        }
        Set<String> set = members.get(groupId);
        if (set == null) {
            set = new LinkedHashSet<String>();
            members.put(groupId, set);
        }
        if (newMembers != null) {
            for (String m : newMembers) {
                if (m != null) {
                    set.add(m);
                }
            }
        }
    }

}
