/*
 * Feeds an expandable list with two fixed groups whose children come from host and uses. children
 * builds a fresh list on every call, so counts, lookups and binds always read the current host and
 * uses. Each child row is a simple_list_item_1 TextView showing login_id, two spaces, then
 * mobilephone; children cannot be selected.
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
 * The people of a process map in two groups: 0 its owner (流程主人), 1 its executors (执行者).
 * Each child shows the login id and the mobile phone.
 */
public class InviteRelatedAdapter extends BaseExpandableListAdapter {
	private static final String[] GROUPS = { "流程主人", "执行者" };
	private LayoutInflater mLayoutInflater;
	/**
	 * May stay null; the owner group then has no children.
	 */
	private HashMap<String, String> host;
	/**
	 * Starts empty rather than null, so the executors group counts 0 until setUses; setUses keeps
	 * the caller's list itself.
	 */
	private List<HashMap<String, String>> uses = new ArrayList<HashMap<String, String>>();

	public InviteRelatedAdapter(Context context) {
		this.mLayoutInflater = LayoutInflater.from(context);
	}

	public void setHost(HashMap<String, String> host) {
		this.host = host;
	}

	public void setUses(List<HashMap<String, String>> uses) {
		this.uses = uses;
	}

	/**
	 * Group 0 yields host alone, any other position yields all of uses; e.g. a host set and three
	 * users give counts 1 and 3.
	 */
	private List<HashMap<String, String>> children(int groupPosition) {
		List<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
		if (groupPosition == 0) {
			if (host != null) {
				list.add(host);
			}
		} else {
			list.addAll(uses);
		}
		return list;
	}

	public int getGroupCount() {
		return GROUPS.length;
	}

	public int getChildrenCount(int groupPosition) {
		return children(groupPosition).size();
	}

	public Object getGroup(int groupPosition) {
		return GROUPS[groupPosition];
	}

	public Object getChild(int groupPosition, int childPosition) {
		return children(groupPosition).get(childPosition);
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
		((TextView) convertView).setText(GROUPS[groupPosition]);
		return convertView;
	}

	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(android.R.layout.simple_list_item_1, null);
		}
		// A missing key prints as "null": login_id "a01" with no mobilephone shows "a01  null".
		HashMap<String, String> user = children(groupPosition).get(childPosition);
		((TextView) convertView).setText(user.get("login_id") + "  " + user.get("mobilephone"));
		return convertView;
	}

	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return false;
	}
}
