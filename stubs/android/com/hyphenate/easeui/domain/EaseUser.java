// Stand-in for the EaseUI EaseUser (AAR-only): chat user profile; the app only returns null for it.
package com.hyphenate.easeui.domain;

public class EaseUser {
}
