// Stand-in for the Hyphenate 3.x chat SDK EMMessage (AAR-only, chat service unavailable): an outgoing text, video or file message with attributes.
package com.hyphenate.chat;

import java.util.HashMap;
import java.util.Map;

public final class EMMessage {

    /**
     * The Hyphenate SDK also has image, voice, location and command types.
     */
    public enum Type { TXT, VIDEO, FILE }

    private final Type type;
    private final String to;
    private final String content;
    private final Map<String, Object> attributes = new HashMap<String, Object>();

    private EMMessage(Type type, String to, String content) {
        this.type = type;
        this.to = to;
        this.content = content;
    }

    public static EMMessage createTxtSendMessage(String text, String to) {
        return new EMMessage(Type.TXT, to, text);
    }

    public static EMMessage createVideoSendMessage(String videoPath, String thumbPath, int seconds, String to) {
        EMMessage m = new EMMessage(Type.VIDEO, to, videoPath);
        // Here thumb and length become attributes; the SDK keeps them in a video message body.
        m.attributes.put("thumb", thumbPath);
        m.attributes.put("length", seconds);
        return m;
    }

    public static EMMessage createFileSendMessage(String path, String to) {
        return new EMMessage(Type.FILE, to, path);
    }

    public void setAttribute(String key, boolean value) {
        attributes.put(key, value);
    }

    public Type getType() {
        return type;
    }

    public String getTo() {
        return to;
    }

    /** The text, or the path of the video or file. */
    public String getContent() {
        return content;
    }

    @Override
    public String toString() {
        switch (type) {
            case VIDEO:
                return "[video] " + content;
            case FILE:
                return "[file] " + content;
            default:
                return content;
        }
    }
}
