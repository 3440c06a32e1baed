/*
 * Lets the user pick how many times a note reminder repeats and how many minutes apart, and keeps
 * both in the "note_setting_value" preferences. onCreate reads the stored values, builds one item
 * list per option group from parallel name and value arrays, and highlights the stored choice in
 * each list. On confirm, the checked choices are compared with the stored ones. When either
 * differs, frequency, interval and the stored sound are sent to the server, and only a successful
 * reply writes the new values locally, posts a refresh event and closes the screen.
 */
package com.mibelix.problem;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.mibelix.problem.activity.BaseActivity;
import com.mibelix.problem.adapter.ReplayAlertAdapter;
import com.mibelix.problem.bean.NoteAlertSettigBean;
import com.mibelix.problem.bean.RefreshlEvent;
import com.mibelix.problem.net.Event;
import com.mibelix.problem.net.HttpUtils;
import com.mibelix.problem.net.MyResponseHandler;
import com.mibelix.problem.net.bean.request.NotePersonRemindSettingParam;
import com.mibelix.problem.utils.CommonUtils;
import com.mibelix.problem.utils.RequestJsonBuilder;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

@ContentView(R.layout.activity_alert_count_setting)
public class AlertCountSettingActivity extends BaseActivity{
	@ViewInject(R.id.list_replay)
	ListView replayListView;
	@ViewInject(R.id.list_intervals)
	ListView intervalsListView;
	@ViewInject(R.id.conformTitle)
	TextView confirmView;
	SharedPreferences prefs;
	ReplayAlertAdapter frequencyAdapter, intervalAdapter;
	/**
	 * Names and values are parallel arrays: frequencyNames[i] labels frequencyValues[i], and the
	 * same holds for the interval pair, so each pair must keep the same length and order.
	 */
	private String frequencyNames[] = {"从不","1次","2次","5次"};
	int frequencyValues[] = {0,1,2,5};
	private String intervalNames[] = {"1分钟","2分钟","5分钟","10分钟","20分钟","30分钟"};
	int intervalValues[] = {1,2,5,10,20,30};
	int savedFrequency = 0;
	int savedIntervals = 0;
	private List<NoteAlertSettigBean> frequencyItems = new ArrayList<>();
	private List<NoteAlertSettigBean> intervalItems = new ArrayList<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		prefs = getSharedPreferences("note_setting_value", MODE_PRIVATE);
		// Both default to 0 when never saved; 0 is a listed frequency but not a listed interval,
		// and getPosition handles that case.
		savedFrequency = prefs.getInt("note_setting_frequency", 0);
		savedIntervals = prefs.getInt("note_setting_intervals", 0);
		initViews();
		titleView.setText("重复提醒设置");
		for(int i = 0; i < frequencyNames.length; i++){
			NoteAlertSettigBean item = new NoteAlertSettigBean();
			item.setName(frequencyNames[i]);
			item.setValue(frequencyValues[i]);
			frequencyItems.add(item);
		}
		for(int i = 0; i < intervalNames.length; i++){
			NoteAlertSettigBean item = new NoteAlertSettigBean();
			item.setName(intervalNames[i]);
			item.setValue(intervalValues[i]);
			intervalItems.add(item);
		}
		frequencyAdapter = new ReplayAlertAdapter(this,frequencyItems);
		intervalAdapter = new ReplayAlertAdapter(this, intervalItems);
		replayListView.setAdapter(frequencyAdapter);
		// Maps the stored value to its row: a stored interval of 10 gives row 3, while the default
		// interval of 0 matches no entry and selects row 0, the 1-minute row.
		frequencyAdapter.setSelectedIndex(getPosition(frequencyValues, savedFrequency));
		intervalsListView.setAdapter(intervalAdapter);
		intervalAdapter.setSelectedIndex(getPosition(intervalValues, savedIntervals));
		replayListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				frequencyAdapter.setSelectedIndex(position);
			}
		});
		intervalsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				intervalAdapter.setSelectedIndex(position);
			}
		});
		confirmView.setVisibility(View.VISIBLE);
		confirmView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Starts from the stored values, so a list with no checked row (position -1) keeps
				// its stored setting.
				int frequency = savedFrequency;
				int intervals = savedIntervals;
				int frequencyI = replayListView.getCheckedItemPosition();
				if(-1 != frequencyI){
					frequency = frequencyValues[frequencyI];
				}
				int intervalI = intervalsListView.getCheckedItemPosition();
				if(-1 != intervalI){
					intervals = intervalValues[intervalI];
				}
				// Nothing changed, so the network call is skipped and the screen just closes.
				if(savedIntervals == intervals && frequency == savedFrequency){
					CommonUtils.showToast("保存成功");
					finish();
				}else{
					// The server request carries all three reminder settings, so the stored sound
					// choice is read here and sent unchanged.
					int cuetone = prefs.getInt("note_setting_cuetone", 0);
					// Final copies let the response callback store exactly the values that were
					// sent.
					final int selectedFrequency = frequency;
					final int selectedIntervals = intervals;
					HttpUtils.getInstance().post(true, context, "https://api.notes.example/gs/biz/notes/reminds",
							RequestJsonBuilder.getInstance(context).buildPersonRemindSettingJson(frequency, intervals, cuetone),
							new MyResponseHandler<NotePersonRemindSettingParam>(new NotePersonRemindSettingParam(),
									false, (BaseActivity) context) {
								@Override
								protected void onEvent(Event event) {
									if (event.isSuccess()) {
										// Storage is updated only after the server accepts the
										// change; on failure the screen stays open and the old
										// values remain stored.
										SharedPreferences.Editor editor = prefs.edit();
										editor.putInt("note_setting_frequency", selectedFrequency);
										editor.putInt("note_setting_intervals", selectedIntervals);
										editor.commit();
										// Notifies EventBus subscribers that the reminder settings
										// changed.
										EventBus.getDefault().post(RefreshlEvent.NEW_REFRESH_NOTE_ALERT);
										CommonUtils.showToast("保存成功");
										finish();
									} else {
										CommonUtils.showEventMessage(event);
									}
								}
							});


				}
			}
		});
	}

	// Index of value in values, or 0 when it is not present
	private int getPosition(int[] values, int value){
		// Linear scan in which the first match wins, so a duplicated value would resolve to its
		// earliest row.
		for(int i = 0; i < values.length; i++){
			if(value == values[i]){
				return i;
			}
		}
		return 0;
	}
}
