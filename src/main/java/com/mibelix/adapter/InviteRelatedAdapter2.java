/*
 * Feeds an expandable list with one fixed header group whose children are the maps in uses, in
 * list order. Every group method ignores groupPosition, as only position 0 exists. Child rows
 * reuse the platform's simple_list_item_1 TextView and show login_id and mobilephone separated by
 * two spaces.
 */
package com.mibelix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The members of a process map in one group (组员); each child shows the login id and the mobile
 * phone.
 */
public class InviteRelatedAdapter2 extends BaseExpandableListAdapter {
	private LayoutInflater mLayoutInflater;
	/**
	 * Empty until setUses, so the group shows no children; the caller's list is kept as is, and
	 * later changes to it are read by the next count and bind.
	 */
	private List<HashMap<String, String>> uses = new ArrayList<HashMap<String, String>>();

	public InviteRelatedAdapter2(Context context) {
		this.mLayoutInflater = LayoutInflater.from(context);
	}

	public void setUses(List<HashMap<String, String>> uses) {
		this.uses = uses;
	}

	public int getGroupCount() {
		return 1;
	}

	public int getChildrenCount(int groupPosition) {
		return uses.size();
	}

	public Object getGroup(int groupPosition) {
		return "组员";
	}

	public Object getChild(int groupPosition, int childPosition) {
		// groupPosition is not checked; any value reads the same list.
		return uses.get(childPosition);
	}

	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	public boolean hasStableIds() {
		return false;
	}

	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(android.R.layout.simple_expandable_list_item_1, null);
		}
		((TextView) convertView).setText("组员");
		return convertView;
	}

	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(android.R.layout.simple_list_item_1, null);
		}
		// Same text form as the two-group adapter: a missing key prints as "null".
		HashMap<String, String> user = uses.get(childPosition);
		((TextView) convertView).setText(user.get("login_id") + "  " + user.get("mobilephone"));
		return convertView;
	}

	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return false;
	}
}
