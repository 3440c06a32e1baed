/*
 * Pairs a category string with an int unread count; the count is primitive, so it reads 0 rather
 * than null until set.
 */
package com.mibelix.problem.net.bean.response;

import com.mibelix.problem.net.bean.BaseBean;

public class MessageUnReadTypeBean extends BaseBean{
	
	private String category;
	
	private int unreadCount;

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public int getUnreadCout() {
		return unreadCount;
	}

	public void setUnreadCout(int unreadCout) {
		this.unreadCount = unreadCout;
	}
	
	
	
}
