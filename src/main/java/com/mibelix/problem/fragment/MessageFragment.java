/*
 * Shows a fixed list of eight message categories, each with a title, an icon and an unread count,
 * and opens a message list when a row is tapped. The rows live in messageTypes. After every
 * onResume request, MessageTypeResponseHandler rebuilds that list, fills in the counts and tells
 * adapter to refresh, so the view must already exist when a response arrives.
 */
package com.mibelix.problem.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.mibelix.problem.R;
import com.mibelix.problem.activity.BaseActivity;
import com.mibelix.problem.adapter.MsgTypeAdapter;
import com.mibelix.problem.bean.Msg_type_lsit;
import com.mibelix.problem.net.HttpUtils;
import com.mibelix.problem.net.bean.response.MessageUnReadTypeBean;
import com.mibelix.problem.utils.RequestJsonBuilder;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

public  class MessageFragment extends BaseFragment {
	@ViewInject(R.id.list_view)
	ListView listView;
	
	MsgTypeAdapter adapter;
	
	/**
	 * titles and icons are parallel arrays read by index 0 to 7 here and in
	 * MessageTypeResponseHandler, so both must keep eight entries in matching order.
	 */
	String[] titles = new String[]{"目标","执行","流程","评价","签到","联系人","系统推送 ","公司推送"};
	int[] icons = new int[]{R.drawable.tab_target_h, R.drawable.tab_task_h, R.drawable.tab_proceduce_h, R.drawable.tab_time_h, R.drawable.tab_checkname_h, R.drawable.tab_contant_h, R.drawable.tab_system_msg_h, R.drawable.tab_company_h};
	
	List<Msg_type_lsit> messageTypes = new ArrayList<Msg_type_lsit>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_message_list, container, false);
		ViewUtils.inject(this, view);
		// The adapter gets the same list object that setUnreadCount and the response handler later
		// change.
		adapter = new MsgTypeAdapter(getActivity(), messageTypes);
		listView.setAdapter(adapter);
		// A recreated view keeps the eight rows already in the list instead of adding duplicates;
		// a list holding one to seven rows would still get eight more appended.
		if(messageTypes.size()< 8){
			for (int i = 0; i < 8; i++) {
				Msg_type_lsit temp = new Msg_type_lsit();
				temp.setMsg_count(0);
				temp.setMsg_icon(icons[i]);
				temp.setMsg_type(titles[i]);
				messageTypes.add(temp);
			}
		}
		listView.setOnItemClickListener(new MessageItemClickListener(this));
		return view;
	}

	/**
	 * index must be 0 to 7 and the list already filled, otherwise get throws
	 * IndexOutOfBoundsException.
	 */
	void setUnreadCount(int index, int unreadCout) {
		messageTypes.get(index).setMsg_count(unreadCout);
	}
	
	@Override
	public void onStart() {
		super.onStart();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		HttpUtils httpUtils = HttpUtils.getInstance();
		// Sent on every resume so the counts refresh after returning from a message list; the host
		// activity must be a BaseActivity or the cast throws ClassCastException.
		httpUtils.post(true,getActivity(), "https://www.app-server.example/gs/biz/employee/getMessages", RequestJsonBuilder
        		.getInstance(getActivity()).buildGetMessagesJson("12"), new MessageTypeResponseHandler(this, new MessageUnReadTypeBean(), (BaseActivity)getActivity()));
		
	}

	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);	
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}
	
	@Override
	public void onStop() {
		super.onStop();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
