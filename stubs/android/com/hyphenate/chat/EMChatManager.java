// Stand-in for the Hyphenate 3.x chat SDK EMChatManager (AAR-only, chat service unavailable): in-memory conversation store, shared by the whole process.
package com.hyphenate.chat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class EMChatManager {

    private static final Map<String, List<EMMessage>> CONVERSATIONS = new HashMap<String, List<EMMessage>>();

    EMChatManager() {
    }

    /** Nothing to load: conversations live only in memory. */
    public void loadAllConversations() {
    }

    /** "Sends" a message: appends it to the conversation with its recipient. */
    public void sendMessage(EMMessage message) {
        synchronized (CONVERSATIONS) {
            List<EMMessage> list = CONVERSATIONS.get(message.getTo());
            if (list == null) {
                list = new ArrayList<EMMessage>();
                CONVERSATIONS.put(message.getTo(), list);
            }
            list.add(message);
        }
    }

    /** Messages of the conversation with {@code username} (user or group id), oldest first. */
    public List<EMMessage> getMessages(String username) {
        synchronized (CONVERSATIONS) {
            List<EMMessage> list = CONVERSATIONS.get(username);
            return list == null ? new ArrayList<EMMessage>() : new ArrayList<EMMessage>(list);
        }
    }
}
