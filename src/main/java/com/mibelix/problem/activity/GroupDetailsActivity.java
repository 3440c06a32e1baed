/*
 * Builds a bare list screen, then asks the backend for the user's groups. When the reply arrives
 * it titles the screen with the matching group's name and fills the list with the pieces of the
 * chat id. The list view is set before the request, so the screen stays empty until the reply
 * comes. Each row looks up its name as it is drawn.
 */
package com.mibelix.problem.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.mibelix.problem.net.Event;
import com.mibelix.problem.net.HttpUtils;
import com.mibelix.problem.net.MyResponseHandler;
import com.mibelix.problem.net.bean.response.GroupBean;
import com.mibelix.problem.support.EmployeeProfileProvider;
import com.mibelix.problem.utils.RequestJsonBuilder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A chat group's details: its name and members (the ids its chat id joins with "|"), each shown by
 * name as the chat's profile provider finds it.
 */
public class GroupDetailsActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This is both the key matched against each group and the source of the member ids. With
		// no extra it is null, no group matches and the list stays empty.
		final String groupId = getIntent().getStringExtra("groupId");
		final ListView members = new ListView(this);
		setContentView(members);
		HttpUtils.getInstance().post(false, getApplicationContext(), "https://www.backend-service.example/gs/biz/group/query",
				RequestJsonBuilder.getInstance(getApplicationContext()).buildBaseJson(),
				new MyResponseHandler<GroupBean>(new GroupBean(), false, this) {
					@Override
					protected void onEvent(Event event) {
						// A failed reply leaves the screen empty and untitled, and this handler
						// shows the user nothing.
						if (!event.isSuccess()) {
							return;
						}
						// Every group with this id is applied. If there are duplicates the last
						// one wins, because each match replaces both the title and the adapter.
						for (GroupBean group : (List<GroupBean>) event.getReturnParamAtIndex(0)) {
							if (group.getHuanxin_id().equals(groupId)) {
								setTitle(group.getGroup_name());
								members.setAdapter(new ArrayAdapter<String>(GroupDetailsActivity.this,
										android.R.layout.simple_list_item_1,
										new ArrayList<String>(Arrays.asList(groupId.split("\\|")))) {
									@Override
									public View getView(int position, View convertView, ViewGroup parent) {
										View row = super.getView(position, convertView, parent);
										// A new provider is made for each drawn row. It writes the
										// name for the id into the row after the default text has
										// been set.
										new EmployeeProfileProvider().setName(getItem(position), row);
										return row;
									}
								});
							}
						}
					}
				});
	}
}
