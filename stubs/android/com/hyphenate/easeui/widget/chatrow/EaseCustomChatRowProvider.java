// Stand-in for the EaseUI EaseCustomChatRowProvider (AAR-only): custom message row source; the app supplies none.
package com.hyphenate.easeui.widget.chatrow;

public interface EaseCustomChatRowProvider {
}
