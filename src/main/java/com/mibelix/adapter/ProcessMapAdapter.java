/*
 * Lists Process entries in item_carding rows, each with up to three buttons whose visibility the
 * constructor flags decide. The state button opens ChangeTaskActivity with type 1, the look button
 * runs toProcess, and the add button runs onClickAddTask. Each button's tag is rewritten with the
 * current position on every bind, so listeners created once per inflated row resolve the entry now
 * shown. toProcess queries the process map and, depending on whether any lines or events come
 * back, either stores them in the GlobalModel singleton and opens ProcessActivity, or opens
 * SelectTempleActivity. The context must be an Activity, and a BaseActivity for adding tasks.
 */
package com.mibelix.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.mibelix.model.GlobalModel;
import com.mibelix.network.CallBackListener;
import com.mibelix.network.NetWork;
import com.mibelix.problem.R;
import com.mibelix.problem.activity.BaseActivity;
import com.mibelix.problem.activity.ChangeTaskActivity;
import com.mibelix.problem.activity.ProcessActivity;
import com.mibelix.problem.activity.SelectTempleActivity;
import com.mibelix.util.StringUtils;
import com.mibelix.util.ToastUtil;
import com.mibelix.view.Event;
import com.mibelix.view.Line;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ProcessMapAdapter extends BaseAdapter {
	private Context mContext;
	private Activity myActivity;
	private LayoutInflater mLayoutInflater;
	/**
	 * Raw list whose elements are all cast to com.mibelix.model.Process.
	 */
	private List areas;
	private boolean showState;
	private boolean showChange;
	private boolean clickEnable;
	/**
	 * Selects the wording of the name suffix; false unless setInv is called.
	 */
	private boolean isInv;
	private boolean lookProcess;
	private boolean addCreatTask;
	private View mPreView;
	private String mProblemid;

	public ProcessMapAdapter(Context context, List areas, boolean isShow,
			boolean isShowChange, boolean click, boolean isLookArea,
			boolean addBtn) {

		super();
		this.showState = isShow;
		this.mContext = context;
		this.areas = areas;
		this.mLayoutInflater = LayoutInflater.from(this.mContext);
		this.showChange = isShowChange;
		this.clickEnable = click;
		this.lookProcess = isLookArea;
		this.addCreatTask = addBtn;
		// Casting here makes construction throw ClassCastException when the context is not an
		// Activity.
		myActivity = (Activity) context;

	}

	public int getCount() {
		return areas == null ? 0 : areas.size();
	}

	public Object getItem(int position) {
		return areas.get(position);
	}

	public long getItemId(int position) {
		return 0;
	}

	@SuppressLint("NewApi")
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mLayoutInflater.inflate(R.layout.item_carding, null);
			viewHolder.nameTv = (TextView) convertView
					.findViewById(R.id.nameTv);
			viewHolder.dataTv = (TextView) convertView
					.findViewById(R.id.dateTv);
			viewHolder.stateBtn = (ImageView) convertView
					.findViewById(R.id.resultBtn);
			viewHolder.stateBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// With clicking disabled the button only toasts a no-permission message.
					if (!clickEnable) {
						ToastUtil.show("没有权限", mContext);
						return;
					}
					int index = (Integer) v.getTag();
					com.mibelix.model.Process process = (com.mibelix.model.Process) areas
							.get(index);
					Intent intent = new Intent(mContext,
							ChangeTaskActivity.class);
					Bundle bundle = new Bundle();
					bundle.putInt("type", 1);
					bundle.putSerializable("process", process);
					intent.putExtras(bundle);
					mContext.startActivity(intent);
				}
			});
			viewHolder.addBtn = (ImageView) convertView
					.findViewById(R.id.createtaskBtn);
			viewHolder.addBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The add and look buttons carry no permission check; they act on whatever
					// position their tag holds.
					int index = (Integer) v.getTag();
					onClickAddTask(index);
				}
			});
			viewHolder.lookBtn = (ImageView) convertView
					.findViewById(R.id.lookBtn);
			viewHolder.lookBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					int index = (Integer) v.getTag();
					toProcess(index);
				}
			});
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// recycled rows must point at the current position
		viewHolder.stateBtn.setTag(position);
		viewHolder.addBtn.setTag(position);
		viewHolder.lookBtn.setTag(position);

		com.mibelix.model.Process process = (com.mibelix.model.Process) areas
				.get(position);
		// Default suffix for the plain labels. Trace: state "3" gives the name plus "--不通过" when
		// isInv is false, but the bare name when isInv is true, since there every state other than
		// "2" clears the suffix; a state such as "4" with isInv false keeps this default.
		String str = "--未审批";
		if (isInv) {
			if (process.getState().equals("2")) {
				str = "--通过";
			} else {
				str = "";
			}
		} else {
			if (process.getState().equals("2")) {
				str = "--已通过";
			} else if (process.getState().equals("3")) {
				str = "--不通过";
			}
		}
		viewHolder.dataTv.setText(process.getCreatetime());
		// The suffix computed above is appended only when showState is true.
		if (showState == true) {
			viewHolder.nameTv.setText(process.getProcessmapname() + str);

		} else {
			viewHolder.nameTv.setText(process.getProcessmapname());
		}
		if (showChange == true) {
			viewHolder.stateBtn.setVisibility(View.VISIBLE);
			// Here state "2" maps to the unbegin icon, and states 4 to 7 map to the same icons
			// ProblemAdapter uses; other states leave the background unchanged.
			if (process.getState().equals("2")) {
				viewHolder.stateBtn.setBackground(mContext.getResources()
						.getDrawable(R.drawable.result_btn_unbegin));
			} else if (process.getState().equals("4")) {
				viewHolder.stateBtn.setBackground(mContext.getResources()
						.getDrawable(R.drawable.result_btn_readying));
			} else if (process.getState().equals("5")) {
				viewHolder.stateBtn.setBackground(mContext.getResources()
						.getDrawable(R.drawable.result_btn_inprogress));
			} else if (process.getState().equals("6")) {
				viewHolder.stateBtn.setBackground(mContext.getResources()
						.getDrawable(R.drawable.result_btn_havaproblem));
			} else if (process.getState().equals("7")) {
				viewHolder.stateBtn.setBackground(mContext.getResources()
						.getDrawable(R.drawable.result_btn_finish));
			}
		}

		// The look and add buttons are only switched to visible here, following the lookProcess
		// and addCreatTask flags.
		if (lookProcess == true) {
			viewHolder.lookBtn.setVisibility(View.VISIBLE);
		}
		if (addCreatTask == true) {
			viewHolder.addBtn.setVisibility(View.VISIBLE);
		}
		ImageView listIcon = (ImageView) convertView
				.findViewById(R.id.list_icon);
		// Unlike ProblemAdapter, this sets the icon as image content rather than as background.
		listIcon.setImageDrawable(mContext.getResources().getDrawable(
				R.drawable.flow_icon));
		return convertView;
	}

	static class ViewHolder {
		TextView nameTv;
		TextView dataTv;
		ImageView stateBtn;
		ImageView lookBtn;
		public ImageView addBtn;
	}

	public List getAreas() {
		return areas;
	}

	public void setAreas(List areas) {
		this.areas = areas;
	}

	public boolean isInv() {
		return isInv;
	}

	public void setInv(boolean isInv) {
		this.isInv = isInv;
	}

	/**
	 * Sends the row's processmapid to queryActivity; everything after that happens in the callback
	 * on completion.
	 */
	private void toProcess(int index) {
		final com.mibelix.model.Process process = (com.mibelix.model.Process) areas
				.get(index);
		RequestParams param = new RequestParams();
		param.put("processmapid", process.getProcessmapid());
		NetWork.getInstance().queryActivity(param, new CallBackListener() {

			@Override
			public void onError(Object object, Throwable error) {
				// A failed request only toasts a retry message; no screen is opened.
				ToastUtil.show("查询失败,请重试", mContext);
				Log.i("test", "" + error);
			}

			@Override
			public void onComplete(Object object, String methodName) {

				JSONObject jo = (JSONObject) object;
				try {
					String result = jo.getString("result");
					// The message is discarded, but a missing resultMess key still throws and
					// skips navigation.
					jo.getString("resultMess");
					if (result.equals("success")) {
						// Both lists are parsed from the same response; either non-empty list is
						// enough to open the existing map, e.g. zero lines and two events still
						// goes to ProcessActivity.
						ArrayList<Line> lineList = (ArrayList<Line>) Line.getModelsByJson(jo,
								mContext);
						ArrayList<Event> eventList = (ArrayList<Event>) Event.getModelsByJson(
								jo, mContext);
						if (lineList.size() != 0 || eventList.size()!=0) {
							// The lists go into the shared singleton rather than the intent, which
							// carries only isNew false.
							GlobalModel.getInstance().setCurrentLineList(
									lineList);
							GlobalModel.getInstance().setCurrentEventList(
									eventList);
							Intent intent = new Intent(mContext,
									ProcessActivity.class);
							Bundle bundle = new Bundle();
							bundle.putBoolean("isNew", false);
							intent.putExtras(bundle);
							mContext.startActivity(intent);
						} else {
							// With no lines and no events, SelectTempleActivity gets isNew true
							// and the processmapid instead of any list data.
							Intent intent = new Intent(mContext,
									SelectTempleActivity.class);
							Bundle bundle = new Bundle();
							bundle.putBoolean("isNew", true);
							bundle.putString("processmapid",
									process.getProcessmapid());
							intent.putExtras(bundle);
							mContext.startActivity(intent);
						}
						Log.i("test", "" + eventList);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

				Log.i("test", "" + object);
			}
		});
	}

	/**
	 * Prompts for a task name in a dialog and, when it is not empty, creates a task with state "0"
	 * under the row's process map.
	 */
	public void onClickAddTask(int index) {
		final com.mibelix.model.Process process = (com.mibelix.model.Process) areas
				.get(index);

		final EditText inputServer = new EditText(mContext);
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle("请输入任务名称").setView(inputServer)
				.setNegativeButton("取消", null);
		builder.setPositiveButton("确定",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						String taskname = inputServer.getText().toString();
						// The dialog closes when the positive button is pressed either way, so an
						// empty name only produces a toast and the user must reopen the dialog.
						if (StringUtils.isEmpty(taskname)) {
							ToastUtil.show("名称不能为空", mContext);
						} else {
							// The loading view shown next is hidden in both callbacks, so it does
							// not stay up after the request ends.
							GlobalModel.getInstance().getUser();
							((BaseActivity) mContext).showLoingView();
							RequestParams param = new RequestParams();
							param.put("processmapid", process.getProcessmapid());
							param.put("taskname",taskname);
							param.put("state", "0");
							NetWork.getInstance().addTask(param,
									new CallBackListener() {

										@Override
										public void onError(Object object,
												Throwable error) {
											((BaseActivity) mContext)
													.hidenLoadingView();
											ToastUtil.show("增加失败,请重试",mContext);
											Log.i("test", "" + error);
										}

										@Override
										public void onComplete(Object object,
												String methodName) {
											((BaseActivity) mContext)
													.hidenLoadingView();
											JSONObject jo = (JSONObject) object;

											try {
												String result = jo
														.getString("result");
												String mess = jo
														.getString("resultMess");
												// The server message is toasted whether or not the
												// request succeeded.
												ToastUtil.show(mess,mContext);
												// On success the task module is given this row's
												// process and then asked to reload its tasks.
												if (result.equals("success")) {
													((BaseActivity) mContext).mTaskModuleView.mCurrentProcess = process;
													((BaseActivity) mContext).mTaskModuleView
															.loadTaskData();
												}
											} catch (JSONException e) {
												e.printStackTrace();
											}
											Log.i("test", "" + object);
										}
									});
						}
					}
				});
		// show builds and displays the dialog; the request is only sent from the positive button.
		builder.show();

	}

}
