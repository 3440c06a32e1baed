/*
 * Turns a tap on a category row into a MessageListActivity launch, passing as a string extra the
 * category code that MessageTypeResponseHandler uses for the same row.
 */
package com.mibelix.problem.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.mibelix.problem.activity.MessageListActivity;

final class MessageItemClickListener implements AdapterView.OnItemClickListener {
	final MessageFragment fragment;

	MessageItemClickListener(MessageFragment messageFragment) {
		this.fragment = messageFragment;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(fragment.getActivity(), MessageListActivity.class);
		// Row ids 0 to 5 map to "1" to "6", 6 to "70" and 7 to "8", mirroring the handler's
		// category switch; any other id starts the activity without the extra.
		switch ((int) id) {
		case 0:
			intent.putExtra("MessageListActivity_position", "1");	
			break;
		case 1:
			intent.putExtra("MessageListActivity_position", "2");	
			break;
		case 2:
			intent.putExtra("MessageListActivity_position", "3");	
			break;
		case 3:
			intent.putExtra("MessageListActivity_position", "4");	
			break;
		case 4:
			intent.putExtra("MessageListActivity_position", "5");	
			break;
		case 5:
			intent.putExtra("MessageListActivity_position", "6");	
			break;
		case 6:
			intent.putExtra("MessageListActivity_position", "70");	
			break;
		case 7:
			intent.putExtra("MessageListActivity_position", "8");	
			break;
		}
		fragment.startActivity(intent);
	}
}
