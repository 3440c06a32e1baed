/*
 * Turns either set of caller extras into one argument bundle of userId, chatType and a name for
 * MyChatFragment, and places that fragment in the content area.
 */
package com.mibelix.problem.activity;

import android.content.Intent;
import android.os.Bundle;

/**
 * The chat screen: hosts MyChatFragment. Reads both extras contracts of its callers:
 * key_ChatActivity_id/_name/_type, and the older chatType/groupId.
 */
public class ChatActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		Bundle args = new Bundle();
		String id = intent.getStringExtra("key_ChatActivity_id");
		// The id key wins; only when it is absent are groupId and chatType read, and then no name
		// is passed. The chat type defaults to 2 either way.
		if (id != null) {
			args.putString("userId", id);
			args.putInt("chatType", intent.getIntExtra("key_ChatActivity_type", 2));
			args.putString("key_MyChatFragment_name", intent.getStringExtra("key_ChatActivity_name"));
		} else {
			args.putString("userId", intent.getStringExtra("groupId"));
			args.putInt("chatType", intent.getIntExtra("chatType", 2));
		}
		MyChatFragment fragment = new MyChatFragment();
		fragment.setArguments(args);
		// On recreation the fragment manager restores the earlier fragment, so a second one is not
		// added.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
		}
	}
}
