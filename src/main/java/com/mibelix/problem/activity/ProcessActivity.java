/*
 * Hosts a ProcessView that draws a process map configured from intent extras. setEnable and
 * setProcessmapid are applied before init(isNew) runs. The timers of the view, its lines and its
 * events are stopped when the activity is destroyed.
 */
package com.mibelix.problem.activity;

import android.os.Bundle;
import android.util.Log;

import com.mibelix.model.GlobalModel;
import com.mibelix.problem.R;
import com.mibelix.view.Event;
import com.mibelix.view.Line;
import com.mibelix.view.ProcessView;

public class ProcessActivity extends BaseActivity {
	private ProcessView mProcessView;
	private String processmapid;
	private boolean isNew;
	private boolean isEnable = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		GlobalModel.getInstance().setLastActivity(this);
		setContentView(R.layout.activity_process);
		// getExtras() must be non-null. A missing "isNew" defaults to true, a missing "isenable"
		// to false, and a missing "processmapid" gives null.
		Bundle bundle = getIntent().getExtras();
		isNew = bundle.getBoolean("isNew", true);
		isEnable = bundle.getBoolean("isenable", false);
		processmapid = bundle.getString("processmapid");
		initView();
	}

	protected void initView() {
		mProcessView = (ProcessView) findViewById(R.id.sv);
		mProcessView.setEnable(isEnable);
		mProcessView.setProcessmapid(processmapid);
		mProcessView.init(isNew);
		Log.e("222222222", "22222222222222222");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Each line and event owns its own timer, so each one is stopped here along with the
		// view's timer.
		for (Line line : mProcessView.lineList) {
			line.stopTimer();
		}
		for (Event event : mProcessView.eventList) {
			event.stopTimer();
		}
		mProcessView.stopTimer();
	}

}
