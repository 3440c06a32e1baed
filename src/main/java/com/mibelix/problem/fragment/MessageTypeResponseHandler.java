/*
 * Handles the unread-count response for MessageFragment by rebuilding its eight rows from the
 * shared titles and icons arrays, writing in each category's count and refreshing the adapter. A
 * failed request leaves the rows untouched and only shows the event's message. The handler reads
 * fragment.adapter, so onCreateView must have run before the response arrives.
 */
package com.mibelix.problem.fragment;

import com.mibelix.problem.activity.BaseActivity;
import com.mibelix.problem.bean.Msg_type_lsit;
import com.mibelix.problem.net.Event;
import com.mibelix.problem.net.MyResponseHandler;
import com.mibelix.problem.net.bean.response.MessageUnReadTypeBean;
import com.mibelix.problem.utils.CommonUtils;

import java.util.List;

final class MessageTypeResponseHandler extends MyResponseHandler<MessageUnReadTypeBean> {
	final MessageFragment fragment;

	MessageTypeResponseHandler(MessageFragment fragment,
			MessageUnReadTypeBean msgbean, BaseActivity activity) {
		super(msgbean, false, activity);
		this.fragment = fragment;
	}

	@Override
	protected void onEvent(Event event) {
		if(event.isSuccess()) {
			List<MessageUnReadTypeBean> messages = (List<MessageUnReadTypeBean>) event.getReturnParamAtIndex(0);
			if(messages != null){
				// Rows are rebuilt with zero counts first, so a category missing from the response
				// shows zero rather than an old count.
				fragment.messageTypes.clear();
				for (int i = 0; i < 8; i++) {
					Msg_type_lsit temp = new Msg_type_lsit();
					temp.setMsg_count(0);
					temp.setMsg_icon(fragment.icons[i]);
					temp.setMsg_type(fragment.titles[i]);
					fragment.messageTypes.add(temp);
				}
				for (MessageUnReadTypeBean msg : messages) {
					// Category codes 1 to 6 fill rows 0 to 5, 70 fills row 6 and 8 fills row 7;
					// other codes are ignored, and a repeated code keeps the last count. For
					// example, category 70 with 3 unread sets row 6 to 3.
					switch (Integer.valueOf(msg.getCategory())) {
					case 1:
						fragment.setUnreadCount(0, msg.getUnreadCout());
						break;
					case 2:
						fragment.setUnreadCount(1, msg.getUnreadCout());
						break;
					case 3:
						fragment.setUnreadCount(2, msg.getUnreadCout());
						break;
					case 4:
						fragment.setUnreadCount(3, msg.getUnreadCout());
						break;
					case 5:
						fragment.setUnreadCount(4, msg.getUnreadCout());
						break;
					case 6:
						fragment.setUnreadCount(5, msg.getUnreadCout());
						break;
					case 70:
						fragment.setUnreadCount(6, msg.getUnreadCout());
						break;
					case 8:
						fragment.setUnreadCount(7, msg.getUnreadCout());
						break;
					}
				}
			}else {
				// A successful response without a list still resets every count to zero.
				fragment.messageTypes.clear();
				for (int i = 0; i < 8; i++) {
					Msg_type_lsit temp = new Msg_type_lsit();
					temp.setMsg_count(0);
					temp.setMsg_icon(fragment.icons[i]);
					temp.setMsg_type(fragment.titles[i]);
					fragment.messageTypes.add(temp);
				}
			}
			fragment.adapter.notifyDataSetChanged();
		}else {
			CommonUtils.showEventMessage(event);
		}
	}
}
