/*
 * Lets the user choose a reminder sound from seventeen bundled clips, previewing each one on tap,
 * and stores the choice under "note_setting_cuetone". The stored value selects the initial row. On
 * confirm, the chosen sound is sent with the stored frequency and interval to the server, and all
 * three are written locally only after the server replies with success. An unchanged or unchecked
 * choice closes the screen without a request, and the shared SoundPlayer is released when the
 * screen stops.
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
import com.mibelix.problem.net.Event;
import com.mibelix.problem.net.HttpUtils;
import com.mibelix.problem.net.MyResponseHandler;
import com.mibelix.problem.net.bean.request.NotePersonRemindSettingParam;
import com.mibelix.problem.utils.CommonUtils;
import com.mibelix.problem.utils.RequestJsonBuilder;
import com.mibelix.problem.utils.SoundPlayer;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.activity_alert_sound_setting)
public class AlertSoundSettingActivity extends BaseActivity{
	@ViewInject(R.id.list_view)
	ListView soundListView;
	@ViewInject(R.id.conformTitle)
	TextView confirmView;
	/**
	 * Indexed by list position: row i plays soundResIds[i] and saves soundValues[i], so this
	 * array, soundNames and soundValues must stay aligned at 17 entries each.
	 */
	public static int[] soundResIds = { R.raw.sound0, R.raw.sound1,
			R.raw.sound2, R.raw.sound3, R.raw.sound4, R.raw.sound5, R.raw.sound6,
			R.raw.sound7, R.raw.sound8, R.raw.sound9, R.raw.sound10, R.raw.sound11,
			R.raw.sound12, R.raw.sound13, R.raw.sound14, R.raw.sound15, R.raw.sound16 };
	private String soundNames[] = {"默认提示音","提示音1","提示音2","提示音3","提示音4","提示音5",
			"提示音6","提示音7","提示音8","提示音9","提示音10","提示音11","提示音12",
			"提示音13","提示音14","提示音15", "提示音16"};
	int soundValues[] = {0,1,2,3,4,5,6,7,8,9,10,11,12,13,14,15,16};
	SharedPreferences prefs;
	ReplayAlertAdapter soundAdapter;
	private List<NoteAlertSettigBean> soundItems = new ArrayList<>();
	int savedCuetone = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		prefs = getSharedPreferences("note_setting_value", MODE_PRIVATE);
		initViews();
		titleView.setText("提示铃声设置");
		savedCuetone = prefs.getInt("note_setting_cuetone", 0);
		for(int i = 0; i < soundNames.length; i++){
			NoteAlertSettigBean item = new NoteAlertSettigBean();
			item.setName(soundNames[i]);
			item.setValue(soundValues[i]);
			soundItems.add(item);
		}
		soundAdapter = new ReplayAlertAdapter(this,soundItems);
		soundListView.setAdapter(soundAdapter);
		// The stored value is used directly as a row index because each value equals its position;
		// a negative value falls back to the default sound at row 0.
		if(savedCuetone >= 0){
			soundAdapter.setSelectedIndex(savedCuetone);
		}else{
			soundAdapter.setSelectedIndex(0);
		}
		soundListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Plays the clip first and then marks the row, so every tap gives an immediate
				// preview.
				SoundPlayer.getInstance().playResource(AlertSoundSettingActivity.this, soundResIds[position]);
				soundAdapter.setSelectedIndex(position);
			}
		});
		confirmView.setVisibility(View.VISIBLE);
		confirmView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int i = soundListView.getCheckedItemPosition();
				if(-1 != i){
					final int soundValue = soundValues[i];
					// Only a changed sound triggers a request; frequency and interval are re-read
					// from storage because the server call sends all three settings together.
					if(savedCuetone != soundValue){
						final int frequency = prefs.getInt("note_setting_frequency", 0);
						final int intervals = prefs.getInt("note_setting_intervals", 0);
						HttpUtils.getInstance().post(true, context, "https://api.notes.example/gs/biz/notes/reminds",
								RequestJsonBuilder.getInstance(context).buildPersonRemindSettingJson(frequency, intervals, soundValue),
								new MyResponseHandler<NotePersonRemindSettingParam>(new NotePersonRemindSettingParam(),
										false, (BaseActivity) context) {
									@Override
									protected void onEvent(Event event) {
										if (event.isSuccess()) {
											// Writes the re-sent frequency and interval back along
											// with the new sound, so the stored values match what
											// the server accepted.
											SharedPreferences.Editor editor = prefs.edit();
											editor.putInt("note_setting_cuetone", soundValue);
											editor.putInt("note_setting_frequency", frequency);
											editor.putInt("note_setting_intervals", intervals);
											editor.commit();
											CommonUtils.showToast("保存成功");
											finish();
										} else {
											CommonUtils.showEventMessage(event);
										}
									}
								});
					}else{
						CommonUtils.showToast("保存成功");
						finish();
					}
				}else{
					// No row is checked (position -1), so there is nothing to save; it reports
					// success and closes.
					CommonUtils.showToast("保存成功");
					finish();
				}
			}
		});
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Stops and frees the preview player whenever the screen leaves view, including after
		// finish().
		SoundPlayer.getInstance().release();
	}
}
