/*
 * Reuses the swipe-delete user list for rows that are string maps, overriding the three readers to
 * take login_id, mobilephone and user_id from each map.
 */
package com.mibelix.adapter;

import android.content.Context;

import com.fortysevendeg.swipelistview.SwipeListView;

import java.util.HashMap;
import java.util.List;

/**
 * Adapter for the users of a process map (maps of login_id, mobilephone, role_type, user_id)
 * in a SwipeListView, with a swipe-revealed delete button that removes the user.
 */
public class MemberModity4MapAdapter extends MemberModityAdapter {

	public MemberModity4MapAdapter(Context context, List<HashMap<String, String>> areas, SwipeListView listView, boolean isShow) {
		// Goes through the protected constructor, which accepts a list of any row type.
		super(context, listView, areas);
	}

	/**
	 * Unchecked cast: a row that is not such a map fails here with ClassCastException.
	 */
	@SuppressWarnings("unchecked")
	private static HashMap<String, String> user(Object row) {
		return (HashMap<String, String>) row;
	}

	@Override
	protected String loginId(Object row) {
		return user(row).get("login_id");
	}

	@Override
	protected String phone(Object row) {
		return user(row).get("mobilephone");
	}

	@Override
	protected String userId(Object row) {
		return user(row).get("user_id");
	}
}
