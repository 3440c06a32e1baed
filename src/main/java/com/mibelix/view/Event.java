/*
 * Represents one activity box of a process map as a coloured view with a centred label, plus the
 * data fields exchanged as JSON. eventAtPoint builds a placed, labelled box. getModelsByJson and
 * getModelByJson build boxes from an "activities" array, and toJsonString writes them back with
 * "location" taken from center. Each instance starts a Timer in its constructor whose ticks reach
 * updateLinkPoints through mHandler, so the link points are rebuilt until stopTimer is called.
 */
package com.mibelix.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mibelix.define.CommonDefine;
import com.mibelix.util.L;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Event extends RelativeLayout {
	public Event(Context context) {
		super(context);
		// mContext is static, so the most recently constructed Event's context is the one every
		// instance uses.
		this.mContext = context;
		this.mTimer = new Timer();
		// Ticks every CommonDefine.REFRESH_INTETVAL ms after a first wait of the same length; the
		// task runs on the Timer's thread, so it only posts a message and the rebuild happens on
		// mHandler's thread.
		this.mTimer.schedule(new TimerTask() {

			@Override
			public void run() {
				mHandler.sendEmptyMessage(0);
			}
		}, CommonDefine.REFRESH_INTETVAL, CommonDefine.REFRESH_INTETVAL);// 多久调用
																			// handleMessage
	}

	public static final int kFixMargin = 5;
	/**
	 * Line cap for the label in eventAtPoint; longer text ends in an ellipsis.
	 */
	public static final int MAX_LINES = 3;
	/**
	 * Plain values kept through their setters; the JSON methods neither read nor write them.
	 */
	private String event_id, event_name, event_duty, event_quality,
			event_color, event_date, event_sub_process_id,
			event_belong_process_id;
	private boolean isHaveSubPlan;// 是否拥有子流程图
	private String subPlanName;// 子流程图名字
	private ImageView step;
	private Line linkedLineFromLineStart, linkedLineFromLineEnd;
	/**
	 * The four link points are replaced on every timer tick, so a value given to their setters
	 * lasts only until the next tick.
	 */
	private CGPoint upLinkPoint;// 连接点
	private CGPoint downLinkPoint;// 连接点
	private CGPoint leftLinkPoint;// 连接点
	private CGPoint rightLinkPoint;// 连接点
	/**
	 * A field initializer runs before the constructor body, so this exists when the timer is
	 * scheduled; the no-argument Handler binds to the constructing thread's Looper.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			updateLinkPoints();
		}
	};
	private static Context mContext;
	private Timer mTimer;
	/**
	 * Most of these are read by getModelByJson from keys of the same name, and toJsonString writes
	 * most of them back, turning null into an empty string.
	 */
	private String activityid; // 活动ID,主键
	private String timelength; // 时长
	private String state; // 状态
	private String activityname; // 活动名称
	private String cost; // 費用
	private String activityquality; // 质量
	private String keypointconfirm; // 关键点确认
	private String createtime; // 创建时间
	private String activitypoprocessmapidsition; // 流程图ID
	private String activityposition;// 活动位置
	private String color; // plan 颜色
	private String knowledgepool; // 知识池
	private String groupid; // 分组
	private String remark1; // 备注
	private String remark2; // 备注
	private String remark3; // 备注
	private String processmapid;// 流程图id

	// 坐标
	public CGPoint center;

	public String getEvent_id() {
		return event_id;
	}

	public void setEvent_id(String event_id) {
		this.event_id = event_id;
	}

	public String getEvent_name() {
		return event_name;
	}

	/**
	 * Also shows the name in tv, so tv must exist, as it does after eventAtPoint or setTv; boxes
	 * from getModelByJson have none.
	 */
	public void setEvent_name(String event_name) {
		this.event_name = event_name;
		tv.setText(event_name);
	}

	public String getEvent_duty() {
		return event_duty;
	}

	public void setEvent_duty(String event_duty) {
		this.event_duty = event_duty;
	}

	public String getEvent_quality() {
		return event_quality;
	}

	public void setEvent_quality(String event_quality) {
		this.event_quality = event_quality;
	}

	public String getEvent_color() {
		return event_color;
	}

	public void setEvent_color(String event_color) {
		this.event_color = event_color;
	}

	public String getEvent_date() {
		return event_date;
	}

	public void setEvent_date(String event_date) {
		this.event_date = event_date;
	}

	public ImageView getStep() {
		return step;
	}

	public void setStep(ImageView step) {
		this.step = step;
	}

	public Line getLinkedLineFromLineStart() {
		return linkedLineFromLineStart;
	}

	public void setLinkedLineFromLineStart(Line linkedLineFromLineStart) {
		this.linkedLineFromLineStart = linkedLineFromLineStart;
	}

	public Line getLinkedLineFromLineEnd() {
		return linkedLineFromLineEnd;
	}

	public void setLinkedLineFromLineEnd(Line linkedLineFromLineEnd) {
		this.linkedLineFromLineEnd = linkedLineFromLineEnd;
	}

	public CGPoint getUpLinkPoint() {
		return upLinkPoint;
	}

	public void setUpLinkPoint(CGPoint upLinkPoint) {
		this.upLinkPoint = upLinkPoint;
	}

	public CGPoint getDownLinkPoint() {
		return downLinkPoint;
	}

	public void setDownLinkPoint(CGPoint downLinkPoint) {
		this.downLinkPoint = downLinkPoint;
	}

	public CGPoint getLeftLinkPoint() {
		return leftLinkPoint;
	}

	public void setLeftLinkPoint(CGPoint leftLinkPoint) {
		this.leftLinkPoint = leftLinkPoint;
	}

	public CGPoint getRightLinkPoint() {
		return rightLinkPoint;
	}

	public void setRightLinkPoint(CGPoint rightLinkPoint) {
		this.rightLinkPoint = rightLinkPoint;
	}

	public boolean isHaveSubPlan() {
		return isHaveSubPlan;
	}

	public void setHaveSubPlan(boolean isHaveSubPlan) {
		this.isHaveSubPlan = isHaveSubPlan;
	}

	public String getSubPlanName() {
		return subPlanName;
	}

	public void setSubPlanName(String subPlanName) {
		this.subPlanName = subPlanName;
	}

	public String getEvent_sub_process_id() {
		return event_sub_process_id;
	}

	public void setEvent_sub_process_id(String event_sub_process_id) {
		this.event_sub_process_id = event_sub_process_id;
	}

	public String getEvent_belong_process_id() {
		return event_belong_process_id;
	}

	public void setEvent_belong_process_id(String event_belong_process_id) {
		this.event_belong_process_id = event_belong_process_id;
	}

	/**
	 * Builds a box of L.d2p(context, 80) by L.d2p(context, 40) with a centred label, then
	 * setCenter moves it so that point becomes its centre rather than its top-left corner.
	 */
	public static Event eventAtPoint(CGPoint point, int color, Context context) {
		Event bg = new Event(context);
		bg.setBackgroundColor(color);
		// setCenter(CGPoint, Context) casts getLayoutParams() to this type, so the box must carry
		// these params before that call.
		AbsoluteLayout.LayoutParams lp = new AbsoluteLayout.LayoutParams(
				L.d2p(context, 80), L.d2p(context, 40), point.x, point.y);
		bg.setLayoutParams(lp);
		bg.center = new CGPoint(lp.x - lp.width / 2, lp.y - lp.height / 2,
				context);
		bg.setBackgroundColor(color);

		bg.tv = new TextView(context);
		RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// Centred in the box: at most MAX_LINES lines of 11 sp black text, ending in an ellipsis
		// when cut.
		rlp.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		bg.tv.setLayoutParams(rlp);
		bg.tv.setMaxLines(MAX_LINES);
		bg.tv.setEllipsize(TextUtils.TruncateAt.END);
		bg.tv.setText(bg.event_name);
		bg.tv.setTextSize(11);
		bg.tv.setTextColor(Color.BLACK);
		bg.addView(bg.tv);
		
		bg.setCenter(point, context);
		return bg;
	}

	/**
	 * Keeps the current width and height and puts the top-left corner at point; center is left
	 * unchanged.
	 */
	public void setPosition(Point point) {
		setLayoutParams(new AbsoluteLayout.LayoutParams(getLayoutParams().width, getLayoutParams().height,
						point.x, point.y));
	}

	/**
	 * Stores point as center and moves the top-left corner up and left by half the size: a 160×80
	 * box centred at (300, 200) gets x 220 and y 160.
	 */
	public void setCenter(CGPoint point, Context context) {
		center = point;
		AbsoluteLayout.LayoutParams lp = (AbsoluteLayout.LayoutParams) this
				.getLayoutParams();
		this.setLayoutParams(new AbsoluteLayout.LayoutParams(lp.width,
				lp.height, point.x - lp.width / 2, point.y - lp.height / 2));
	}

	/**
	 * Each value from L is halved here and doubled again by CGPoint(int, int, Context), so an odd
	 * value loses one: 101 becomes 50, then 100. Up uses 2·midY − minY and down uses minY; left
	 * and right use minX and maxX at midY.
	 */
	private void updateLinkPoints() {
		upLinkPoint = new CGPoint(L.getMidX(this) / 2,
				(2 * L.getMidY(this) - L.getMinY(this)) / 2, mContext);
		downLinkPoint = new CGPoint(L.getMidX(this) / 2,
				L.getMinY(this) / 2, mContext);
		leftLinkPoint = new CGPoint(L.getMinX(this) / 2,
				L.getMidY(this) / 2, mContext);
		rightLinkPoint = new CGPoint(L.getMaxX(this) / 2,
				L.getMidY(this) / 2, mContext);
	}

	/**
	 * Cancels the Timer held at this moment, so no further ticks reach mHandler; a cancelled Timer
	 * cannot be scheduled again.
	 */
	public void stopTimer() {
		this.mTimer.cancel();
	}

	public Timer getmTimer() {
		return mTimer;
	}

	/**
	 * Only swaps the reference; the task already scheduled stays on the Timer it was given.
	 */
	public void setmTimer(Timer mTimer) {
		this.mTimer = mTimer;
	}

	public Handler getmHandler() {
		return mHandler;
	}

	/**
	 * The timer task reads this field on each tick, so a new Handler receives the later ticks.
	 */
	public void setmHandler(Handler mHandler) {
		this.mHandler = mHandler;
	}

	public Context getmContext() {
		return mContext;
	}

	/**
	 * mContext is static, so this changes the context used by every Event, toJsonString included.
	 */
	public void setmContext(Context mContext) {
		this.mContext = mContext;
	}

	public CGPoint getCenter() {
		return center;
	}

	/**
	 * Only stores the point; unlike setCenter(CGPoint, Context) it leaves the layout params, and
	 * so the on-screen position, as they were.
	 */
	public void setCenter(CGPoint center) {
		this.center = center;
	}

	public String getActivityposition() {
		return activityposition;
	}

	public void setActivityposition(String activityposition) {
		this.activityposition = activityposition;
	}

	public String getActivityid() {
		return activityid;
	}

	public void setActivityid(String activityid) {
		this.activityid = activityid;
	}

	public String getTimelength() {
		return timelength;
	}

	public void setTimelength(String timelength) {
		this.timelength = timelength;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getActivityname() {
		return activityname;
	}

	public void setActivityname(String activityname) {
		this.activityname = activityname;
	}

	public String getCost() {
		return cost;
	}

	public void setCost(String cost) {
		this.cost = cost;
	}

	public String getActivityquality() {
		return activityquality;
	}

	public void setActivityquality(String activityquality) {
		this.activityquality = activityquality;
	}

	public String getKeypointconfirm() {
		return keypointconfirm;
	}

	public void setKeypointconfirm(String keypointconfirm) {
		this.keypointconfirm = keypointconfirm;
	}

	public String getCreatetime() {
		return createtime;
	}

	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}

	public String getActivitypoprocessmapidsition() {
		return activitypoprocessmapidsition;
	}

	public void setActivitypoprocessmapidsition(
			String activitypoprocessmapidsition) {
		this.activitypoprocessmapidsition = activitypoprocessmapidsition;
	}

	public String getColor() {
		return color;
	}

	public void setColor(String color) {
		this.color = color;
	}

	public String getKnowledgepool() {
		return knowledgepool;
	}

	public void setKnowledgepool(String knowledgepool) {
		this.knowledgepool = knowledgepool;
	}

	public String getGroupid() {
		return groupid;
	}

	public void setGroupid(String groupid) {
		this.groupid = groupid;
	}

	public String getRemark1() {
		return remark1;
	}

	public void setRemark1(String remark1) {
		this.remark1 = remark1;
	}

	public String getRemark2() {
		return remark2;
	}

	public void setRemark2(String remark2) {
		this.remark2 = remark2;
	}

	public String getRemark3() {
		return remark3;
	}

	public void setRemark3(String remark3) {
		this.remark3 = remark3;
	}

	public TextView getTv() {
		return tv;
	}

	public void setTv(TextView tv) {
		this.tv = tv;
	}

	private TextView tv;

	/**
	 * Returning false leaves touches unconsumed, so after ACTION_DOWN the rest of the gesture goes
	 * to the parent's handling instead of this box.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return false;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return super.onInterceptTouchEvent(ev);
	}

	/**
	 * Parses each element of "activities" with getModelByJson, in array order; if the key is
	 * missing or is not an array, the JSONException is caught and an empty list is returned.
	 */
	public static List<Event> getModelsByJson(JSONObject jsonObjects,
			Context context) {
		List<Event> objs = new ArrayList<Event>();
		try {
			JSONArray ja = jsonObjects.getJSONArray("activities");
			for (int i = 0; i < ja.length(); i++) {
				// An element that is not a JSON object fails this cast with a ClassCastException,
				// which the catch below does not handle.
				JSONObject jo = (JSONObject) ja.get(i);
				Event event = getModelByJson(jo, context);
				objs.add(event);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return objs;
	}

	/**
	 * Creates the Event first, so its timer is already running. A missing key throws at that read,
	 * leaving that field and all later ones unset, and the partly filled Event is still returned.
	 */
	public static Event getModelByJson(JSONObject jsonObject, Context context) {
		Event obj = new Event(context);
		try {
			obj.activityposition = jsonObject.getString("activityposition");
			obj.activityid = jsonObject.getString("activityid");
			obj.timelength = jsonObject.getString("timelength");
			obj.activityname = jsonObject.getString("activityname");
			obj.remark1 = jsonObject.getString("remark1");
			obj.timelength = jsonObject.getString("timelength");
			obj.cost = jsonObject.getString("cost");
			obj.activityquality = jsonObject.getString("activityquality");
			obj.remark3 = jsonObject.getString("remark3");
			obj.keypointconfirm = jsonObject.getString("keypointconfirm");
			obj.remark2 = jsonObject.getString("remark2");
			obj.createtime = jsonObject.getString("createtime");
			obj.processmapid = jsonObject.getString("processmapid");
			obj.color = jsonObject.getString("color");
			obj.knowledgepool = jsonObject.getString("knowledgepool");
			obj.groupid = jsonObject.getString("groupid");
			// location is a "{x,y}" string parsed by CGPoint; setCenter(CGPoint) only stores it,
			// and no layout params are set here.
			String location = jsonObject.getString("location");
			obj.setCenter(new CGPoint(location, context));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return obj;
	}

	/**
	 * 转化成JSONArray形式的数据
	 * 
	 */
	public static JSONArray toJsonString(List<Event> events) {
		// Builds one JSON object per event in list order, writing null fields as empty strings;
		// returns null only if a JSONException is thrown.
		try {
			JSONArray jsonArray = new JSONArray();
			new JSONObject();
			int size = events.size();
			for (int i = 0; i < size; i++) {
				Event event = events.get(i);
				JSONObject stoneObject = new JSONObject();
				stoneObject
						.put("activityposition", event.activityposition == null ? ""
								: event.activityposition);
				stoneObject.put("activityid",
						event.activityid == null ? "" : event.activityid);
				stoneObject.put("timelength",
						event.timelength == null ? "" : event.timelength);
				stoneObject.put("activityname",
						event.activityname == null ? "" : event.activityname);
				stoneObject.put("cost", event.cost == null ? ""
						: event.cost);
				stoneObject.put("activityquality",
						event.activityquality == null ? ""
								: event.activityquality);
				stoneObject
						.put("keypointconfirm", event.keypointconfirm == null ? ""
								: event.keypointconfirm);
				stoneObject.put("createtime",
						event.createtime == null ? "" : event.createtime);
				stoneObject.put("processmapid",
						event.processmapid == null ? ""
								: event.processmapid);
				stoneObject.put("color", event.color == null ? ""
						: event.color);
				stoneObject
						.put("knowledgepool", event.knowledgepool == null ? ""
								: event.knowledgepool);
				stoneObject.put("groupid",
						event.groupid == null ? "" : event.groupid);
				// Needs a non-null center, since a NullPointerException is not caught here; the
				// string is built with the shared static mContext.
				stoneObject.put("location", event.getCenter().toPointString(mContext));
				jsonArray.put(stoneObject);
			}
			return jsonArray;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	public String getProcessmapid() {
		return processmapid;
	}

	public void setProcessmapid(String processmapid) {
		this.processmapid = processmapid;
	}

}
