/*
 * Lists company processes whose name matches the "processname" extra for the logged-in user and,
 * on a tap, either opens the stored diagram or starts one from a template. loadData runs once in
 * onCreate and stores the parsed processes in processs, which backs a new ProcessListAdapter.
 * onItemClick uses the tapped position in that list to call toProcess, which fetches the map's
 * lines and events. If any exist, both lists go into GlobalModel with their processmapid set to
 * the "processId" extra, and ProcessActivity opens with editing enabled. With none,
 * SelectTempleActivity opens with the tapped process's map id.
 */
package com.mibelix.problem.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;

import com.mibelix.adapter.ProcessListAdapter;
import com.mibelix.model.GlobalModel;
import com.mibelix.network.CallBackListener;
import com.mibelix.network.NetWork;
import com.mibelix.problem.R;
import com.mibelix.util.ToastUtil;
import com.mibelix.view.Event;
import com.mibelix.view.Line;
import com.mibelix.view.NavigationBar;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint({ "NewApi", "ResourceAsColor" })
public class ProcessListCompanyActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {
	private NavigationBar navBar;
	private ImageView mBackBtn;
	private ImageView mAddBtn;
	private ImageView mSettingBtn;
	private Button mLoginBtn;
	private ListView mListView;
	private ProcessListAdapter mAdapter;
	private List<com.mibelix.model.Process> processs;

	private int type;
	private String processId;
	private String processName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_processlist);
		// getExtras() must be non-null; a missing string extra reads as null, and a missing "type"
		// reads as 0.
		processId = getIntent().getExtras().getString("processId");
		processName = getIntent().getExtras().getString("processname");

		type = getIntent().getExtras().getInt("type");
		initView();
		loadData();
	}

	private void loadData() {
		// Each callback path hides this loading view first.
		showLoingView();
		RequestParams params = new RequestParams();
		params.put("processmapname", processName);
		// A stored user is required, because its id is read directly to send as loginid alongside
		// the name.
		params.put("loginid", GlobalModel.getInstance().getUser().getUserid());
		NetWork.getInstance().queryCompanyProcessByProcessName(params,
				new CallBackListener() {

					@Override
					public void onError(Object obj, Throwable error) {
						hidenLoadingView();
						ToastUtil.show("查询失败,请重试",
								ProcessListCompanyActivity.this);
						Log.i("test", error + "");
					}

					@Override
					public void onComplete(Object obj, String methodName) {
						hidenLoadingView();
						JSONObject jo = (JSONObject) obj;
						try {
							String result = jo.getString("result");
							String resultMess = jo.getString("resultMess");
							// Any result other than "success" leaves the current list untouched
							// and shows nothing to the user.
							if (result.equals("success")) {
								processs = com.mibelix.model.Process
										.getModelsByJson(jo);
								// A new adapter is built for each successful load instead of
								// refreshing the existing one.
								mAdapter = new ProcessListAdapter(
										ProcessListCompanyActivity.this,
										processs, null);
								mListView.setAdapter(mAdapter);
								mAdapter.notifyDataSetChanged();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						Log.i("test", obj + "");
					}
				});
	}

	private int getDeviceWidth() {
		DisplayMetrics dm = getResources().getDisplayMetrics();
		return dm.widthPixels;
	}

	protected void initView() {
		mBackBtn = (ImageView) findViewById(R.id.backBtn);
		mBackBtn.setOnClickListener(this);
		
		mListView = (ListView) findViewById(R.id.listview);
		mListView.setOnItemClickListener(this);
		navBar = (NavigationBar) findViewById(R.id.navbar);
	}

	@Override
	public void onClick(View v) {
		if (v == mBackBtn) {
			finish();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
		// pos maps to processs as parsed in the single load from onCreate.
		com.mibelix.model.Process p = processs.get(pos);
		toProcess(p);
	}

	private void toProcess(final com.mibelix.model.Process p) {
		// The loading view covers the map query, and both callbacks hide it.
		showLoingView();

		RequestParams params = new RequestParams();
		params.put("processmapid", p.getProcessmapid());
		NetWork.getInstance().queryActivity(params, new CallBackListener() {

			@Override
			public void onError(Object obj, Throwable error) {
				hidenLoadingView();
				ToastUtil
						.show("查询失败,请重试", ProcessListCompanyActivity.this);
				Log.i("test", error + "");
			}

			@Override
			public void onComplete(Object obj, String methodName) {
				hidenLoadingView();
				JSONObject jo = (JSONObject) obj;
				try {
					String result = jo.getString("result");
					String resultMess = jo.getString("resultMess");
					if (result.equals("success")) {
						// 查询流程图
						ArrayList<Line> lines = (ArrayList<Line>) Line
								.getModelsByJson(jo,
										ProcessListCompanyActivity.this);
						ArrayList<Event> events = (ArrayList<Event>) Event
								.getModelsByJson(jo,
										ProcessListCompanyActivity.this);
						// The map counts as existing when either list has an entry; for example, 2
						// lines and 0 events open ProcessActivity.
						if (lines.size() != 0 || events.size() != 0) { // 查询的流程图
							GlobalModel.getInstance().setCurrentLineList(lines);
							GlobalModel.getInstance()
									.setCurrentEventList(events);
							// The loops read the lists back from GlobalModel and stamp every line
							// and event with the intent's processId.
							for (Line l : GlobalModel.getInstance()
									.getCurrentLineList()) {
								l.setProcessmapid(processId);
							}
							for (Event event : GlobalModel.getInstance()
									.getCurrentEventList()) {
								event.setProcessmapid(processId);
							}
							// Only the flags are passed, so ProcessActivity's processmapid field
							// stays null on this path.
							Intent intent = new Intent(
									ProcessListCompanyActivity.this,
									ProcessActivity.class);
							Bundle bundle = new Bundle();
							bundle.putBoolean("isNew", false);
							bundle.putBoolean("isenable", true);
							intent.putExtras(bundle);
							startActivity(intent);
						} else {// 没有查询到流程图,跳转到模板
							Intent intent = new Intent(
									ProcessListCompanyActivity.this,
									SelectTempleActivity.class);
							Bundle bundle = new Bundle();
							// A new map starts from a template and is tied to the tapped process's
							// processmapid.
							bundle.putBoolean("isNew", true);
							bundle.putString("processmapid", p.getProcessmapid());
							intent.putExtras(bundle);
							startActivity(intent);
						}
						Log.i("test", events + "");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				Log.i("test", obj + "");
			}
		});

	}
}
