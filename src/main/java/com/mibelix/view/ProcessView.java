/*
 * An editable process-map canvas. It holds boxes (Event), connectors (Line) with draggable
 * handles, and a row of toolbar buttons, all placed in an absolute layout. After construction the
 * host must call init. init either builds a six-box template loop or rebuilds the boxes and lines
 * stored in GlobalModel. A touch-down picks a box or a line handle, a move drags it, and a
 * touch-up drops it. A Timer posts to mHandler at a fixed interval so the view redraws, and draw
 * strokes every line path beneath the children. Save and delete go to the server through NetWork
 * callbacks, and the host context must be an Activity because several paths finish it.
 */
package com.mibelix.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mibelix.define.CommonDefine;
import com.mibelix.model.GlobalModel;
import com.mibelix.network.CallBackListener;
import com.mibelix.network.NetWork;
import com.mibelix.problem.R;
import com.mibelix.problem.activity.ActionPropertyActivity;
import com.mibelix.util.L;
import com.mibelix.util.ToastUtil;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProcessView extends AbsoluteLayout implements View.OnClickListener {

	/**
	 * Stroke width in dp, converted to pixels by L.d2p each time draw runs.
	 */
	private static float LINE_WIDTH = 1.1f;

	private SurfaceHolder holder = null;// 画板控制器
	public static int CurrentLeft = 0;
	/**
	 * Both lists start empty in the constructor. init(true) hands these same objects to
	 * GlobalModel, while init(false) replaces them with GlobalModel's lists, so the view and the
	 * model share one pair of lists. The "index" extra sent to ActionPropertyActivity is a
	 * position in eventList.
	 */
	public List<Line> lineList;
	public List<Event> eventList;
	private Vector<Float> xs = new Vector<Float>();
	private Vector<Float> ys = new Vector<Float>();

	/**
	 * The current drag target: set on ACTION_DOWN, moved on ACTION_MOVE, cleared on ACTION_UP.
	 */
	private Line selectLine;
	private Event selectEvent;
	/**
	 * 0 means the start handle of selectLine is being dragged; 1 means the end handle.
	 */
	private int selectLineState;

	private Button saveBtn;
	private Button deleteBtn;
	private Button addEventBtn;
	private Button addLineBtn;
	private Button backBtn;
	private Button showBtn;
	private Context mContext;
	private String processmapid;

	private android.graphics.drawable.Drawable mSelectDrawable;
	private int lastColor;
	/**
	 * Cleared after a successful save, so nothing can be edited during the 1.5 s before the
	 * Activity finishes.
	 */
	private boolean touchEnable = true;

	boolean isExpansion = false;
	boolean isMoving = false;
	/**
	 * Armed by the delete button; the next touch on a box or handle deletes that item. A box
	 * delete clears it right away, but a line delete clears it only after the server reports
	 * success.
	 */
	boolean isNeedToDeleteItem = false;

	Event e;

	private boolean isShow = false;

	private boolean isNew;
	/**
	 * When false, the four edit buttons only show a toast and drags are ignored. The value is also
	 * passed on to the property screen.
	 */
	private boolean isEnable = true;

	/**
	 * Keeps posting redraws until stopTimer cancels it.
	 */
	private Timer mTimer;

	/**
	 * Double-tap state: count counts touch-downs on boxes, and the two timestamps measure the gap
	 * between them.
	 */
	private long firClick;
	private long secClick;
	private int count;

	public String getProcessmapid() {
		return processmapid;
	}

	public void setProcessmapid(String processmapid) {
		this.processmapid = processmapid;
	}

	/**
	 * processmapid should be set before calling init(true), because the template boxes and lines
	 * copy it when they are created. With isNew true, the lists are published to GlobalModel
	 * before the template fills them, so the model sees every box.
	 */
	public void init(boolean isNew) {
		this.isNew = isNew;
		if (isNew) {
			GlobalModel.getInstance().setCurrentEventList(eventList);
			GlobalModel.getInstance().setCurrentLineList(lineList);
			initTemplate();
		} else {
			loadData();
		}
	}

	@SuppressLint("ResourceAsColor")
	private void loadData() {
		lineList = GlobalModel.getInstance().getCurrentLineList();
		eventList = GlobalModel.getInstance().getCurrentEventList();
		for (Event et : eventList) {
			if (et.getColor().equals("REQUIRED_BLUE_COLOR")) {
				et.setBackgroundColor(getResources().getColor(R.color.REQUIRED_BLUE_COLOR));
			} else if (et.getColor().equals("REQUIRED_CYAN_COLOR")) {
				et.setBackgroundColor(getResources().getColor(R.color.REQUIRED_CYAN_COLOR));
			} else if (et.getColor().equals("REQUIRED_ORANGE_COLOR")) {
				et.setBackgroundColor(getResources().getColor(R.color.REQUIRED_ORANGE_COLOR));
			} else if (et.getColor().equals("REQUIRED_PINK_COLOR")) {
				et.setBackgroundColor(getResources().getColor(R.color.REQUIRED_PINK_COLOR));
			} else if (et.getColor().equals("REQUIRED_PURPLE_COLOR")) {
				et.setBackgroundColor(getResources().getColor(R.color.REQUIRED_PURPLE_COLOR));
			} else if (et.getColor().equals("REQUIRED_AQUA_COLOR")) {
				et.setBackgroundColor(getResources().getColor(R.color.REQUIRED_AQUA_COLOR));
			}
			// Each box is 80x40 dp, positioned at its saved centre coordinates.
			AbsoluteLayout.LayoutParams lp = new AbsoluteLayout.LayoutParams(L.d2p(mContext, 80), L.d2p(mContext, 40), et.getCenter().x, et.getCenter().y);
			et.setLayoutParams(lp);
			// Each box gets a new centred 10sp black label showing its activity name.
			et.setTv(new TextView(mContext));
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			params.addRule(RelativeLayout.CENTER_IN_PARENT);
			et.getTv().setLayoutParams(params);
			et.getTv().setText(et.getActivityname());
			et.getTv().setTextSize(10);
			et.getTv().setTextColor(Color.BLACK);
			et.addView(et.getTv());
			// The stored center is halved because the CGPoint constructor doubles it again, so a
			// saved center of (200, 140) is passed to setCenter as (200, 140).
			et.setCenter(new CGPoint(et.getCenter().x / 2, et.getCenter().y / 2, mContext), mContext);
			// Boxes go in at child index 5 and handles at index 4, so they sit among the six
			// toolbar buttons added first. Those buttons guarantee enough children exist for these
			// indexes.
			addView(et, 5);
		}
		for (Line line : lineList) {
			// The handle used once the line is linked is placed at the line's linked fix point
			// before it is attached.
			line.getControlEndWhenLinked().setCenter(line.getLinkedFixPoint());
			addView(line.getControlStart(), 4);
			addView(line.getControlEnd(), 4);
			addView(line.getControlEndWhenLinked(), 4);
		}
	}

	/**
	 * Builds five 100x40 dp text buttons along y 0, at x offsets 10, 112, 214, 316 and 418 (100
	 * wide plus a 2 gap). A 25x25 toggle sits at 530, 5. The toolbar starts hidden.
	 */
	private void initButton() {

		int height = 0;

		saveBtn = new Button(mContext);
		saveBtn.setText("保存流程");
		saveBtn.setTextColor(Color.WHITE);
		saveBtn.setBackgroundColor(Color.BLACK);
		AbsoluteLayout.LayoutParams lp = new AbsoluteLayout.LayoutParams(L.d2p(mContext, 100), L.d2p(mContext, 40), L.Button_d2p(mContext, 10), L.d2p(mContext, height));
		saveBtn.setLayoutParams(lp);
		saveBtn.setOnClickListener(this);
		addView(saveBtn);

		deleteBtn = new Button(mContext);
		deleteBtn.setText("删除框线");
		deleteBtn.setLayoutParams(new AbsoluteLayout.LayoutParams(L.d2p(mContext, 100), L.d2p(mContext, 40), L.Button_d2p(mContext, 112), L.d2p(mContext, height)));
		deleteBtn.setTextColor(Color.WHITE);
		deleteBtn.setBackgroundColor(Color.BLACK);
		deleteBtn.setOnClickListener(this);
		addView(deleteBtn);

		addEventBtn = new Button(mContext);
		addEventBtn.setText("添加方框");
		addEventBtn.setTextColor(Color.WHITE);
		addEventBtn.setBackgroundColor(Color.BLACK);
		addEventBtn.setLayoutParams(new AbsoluteLayout.LayoutParams(L.d2p(mContext, 100), L.d2p(mContext, 40), L.Button_d2p(mContext, 214), L.d2p(mContext, height)));
		addEventBtn.setOnClickListener(this);
		addView(addEventBtn);

		addLineBtn = new Button(mContext);
		addLineBtn.setText("添加线条");
		addLineBtn.setTextColor(Color.WHITE);
		addLineBtn.setBackgroundColor(Color.BLACK);
		addLineBtn.setLayoutParams(new AbsoluteLayout.LayoutParams(L.d2p(mContext, 100), L.d2p(mContext, 40), L.Button_d2p(mContext, 316), L.d2p(mContext, height)));
		addLineBtn.setOnClickListener(this);
		addView(addLineBtn);

		backBtn = new Button(mContext);
		backBtn.setText("返回上级");
		backBtn.setTextColor(Color.WHITE);
		backBtn.setBackgroundColor(Color.BLACK);
		backBtn.setLayoutParams(new AbsoluteLayout.LayoutParams(L.d2p(mContext, 100), L.d2p(mContext, 40), L.Button_d2p(mContext, 418), L.d2p(mContext, height)));
		backBtn.setOnClickListener(this);
		addView(backBtn);
		backBtn.getRight();

		showBtn = new Button(mContext);
		showBtn.setBackgroundColor(Color.BLACK);
		showBtn.setBackgroundResource(R.drawable.show_btn);
		showBtn.setLayoutParams(new AbsoluteLayout.LayoutParams(L.d2p(mContext, 25), L.d2p(mContext, 25), L.Button_d2p(mContext, 530), L.d2p(mContext, 5)));
		showBtn.setOnClickListener(this);
		addView(showBtn);
		setFunctionView(false);
	}

	/**
	 * The toggle stays visible at all times and only swaps its drawable. INVISIBLE keeps the
	 * hidden buttons' space in the layout.
	 */
	private void setFunctionView(boolean show) {
		isShow = show;
		if (isShow) {
			saveBtn.setVisibility(View.VISIBLE);
			deleteBtn.setVisibility(View.VISIBLE);
			addEventBtn.setVisibility(View.VISIBLE);
			addLineBtn.setVisibility(View.VISIBLE);
			backBtn.setVisibility(View.VISIBLE);
			showBtn.setBackgroundResource(R.drawable.show_btn);
		} else {
			saveBtn.setVisibility(View.INVISIBLE);
			deleteBtn.setVisibility(View.INVISIBLE);
			addEventBtn.setVisibility(View.INVISIBLE);
			addLineBtn.setVisibility(View.INVISIBLE);
			backBtn.setVisibility(View.INVISIBLE);
			showBtn.setBackgroundResource(R.drawable.hiden_btn);
		}
	}

	/**
	 * Six boxes form two rows of three: the top row at y 70 and the bottom row at y 180, with x
	 * 60, 180 and 300. Six lines join them clockwise into a closed loop 1→2→3→4→5→6→1.
	 */
	private void initTemplate() {
		Event et1 = addEventWithColor(new CGPoint(60, 70, mContext), R.color.REQUIRED_BLUE_COLOR);
		Event et2 = addEventWithColor(new CGPoint(180, 70, mContext), R.color.REQUIRED_ORANGE_COLOR);
		Event et3 = addEventWithColor(new CGPoint(300, 70, mContext), R.color.REQUIRED_CYAN_COLOR);
		Event et4 = addEventWithColor(new CGPoint(300, 180, mContext), R.color.REQUIRED_PURPLE_COLOR);
		Event et5 = addEventWithColor(new CGPoint(180, 180, mContext), R.color.REQUIRED_AQUA_COLOR);
		Event et6 = addEventWithColor(new CGPoint(60, 180, mContext), R.color.REQUIRED_PINK_COLOR);

		et1.setColor("REQUIRED_BLUE_COLOR");
		et2.setColor("REQUIRED_ORANGE_COLOR");
		et3.setColor("REQUIRED_CYAN_COLOR");
		et4.setColor("REQUIRED_PURPLE_COLOR");
		et5.setColor("REQUIRED_AQUA_COLOR");
		et6.setColor("REQUIRED_PINK_COLOR");

		// Lines are created from the boxes' centre points, so each connector runs from one box
		// centre to the next.
		addLineFromPoint(et1.center, et2.center);
		addLineFromPoint(et2.center, et3.center);
		addLineFromPoint(et3.center, et4.center);
		addLineFromPoint(et4.center, et5.center);
		addLineFromPoint(et5.center, et6.center);
		addLineFromPoint(et6.center, et1.center);

		et1.setEvent_name("调研需求");
		et2.setEvent_name("设计产品");
		et3.setEvent_name("准备生产");
		et4.setEvent_name("销售订单");
		et5.setEvent_name("生产产品");
		et6.setEvent_name("配送售后");

		et1.setActivityname("调研需求");
		et2.setActivityname("设计产品");
		et3.setActivityname("准备生产");
		et4.setActivityname("销售订单");
		et5.setActivityname("生产产品");
		et6.setActivityname("配送售后");

		et1.setProcessmapid(processmapid);
		et2.setProcessmapid(processmapid);
		et3.setProcessmapid(processmapid);
		et4.setProcessmapid(processmapid);
		et5.setProcessmapid(processmapid);
		et6.setProcessmapid(processmapid);
	}

	/**
	 * Stores the colour's resource entry name, for example "REQUIRED_AQUA_COLOR", so loadData can
	 * map it back to a colour later. The box is added to eventList and inserted at child index 5.
	 */
	private Event addEventWithColor(CGPoint aCenter, int aColor) {
		Event et = Event.eventAtPoint(aCenter, mContext.getResources().getColor(aColor), mContext);
		et.setColor(mContext.getResources().getResourceEntryName(aColor));
		et.setProcessmapid(processmapid);
		eventList.add(et);
		addView(et, 5);
		return et;
	}

	/**
	 * Both handles are centred on the line's end points. The first control point takes the start's
	 * x and the end's y, which for the new-line button's (20,300)-(80,300) puts it at the start's
	 * x on the same row.
	 */
	private void addLineFromPoint(CGPoint aStartPoint, CGPoint aEndPoint) {
		Line line = new Line(mContext);
		line.setStartPoint(aStartPoint);
		line.getControlStart().setCenter(line.getStartPoint());
		line.setEndPoint(aEndPoint);
		line.getControlEnd().setCenter(line.getEndPoint());
		line.setControlPoint1(new CGPoint(line.getStartPoint().x, line.getEndPoint().y, mContext));
		line.setProcessmapid(processmapid);
		lineList.add(line);
		addView(line.getControlStart(), 4);
		addView(line.getControlEnd(), 4);
		addView(line.getControlEndWhenLinked(), 4);
	}

	/**
	 * Sends lines and activities as one JSON string in the "processmapdata" form field. If a put
	 * throws, the partly filled object is still sent.
	 */
	private void saveProcess() {
		RequestParams params = new RequestParams();
		JSONObject jo = new JSONObject();
		JSONArray lineArray = Line.toJsonString(lineList);
		JSONArray eventArray = Event.toJsonString(eventList);
		try {
			jo.put("lines", lineArray);
			jo.put("activities", eventArray);
			// The process map id is read from the first line, or with no lines from the first box.
			// With neither, this view's own processmapid is used.
			jo.put("processmapid", !lineList.isEmpty() ? lineList.get(0).getProcessmapid()
					: eventList.isEmpty() ? processmapid : eventList.get(0).getProcessmapid());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		params.put("processmapdata", jo.toString());
		NetWork.getInstance().saveActivity(params, new CallBackListener() {

			@Override
			public void onError(Object object, Throwable exception) {
				ToastUtil.show("增加失败,请重试",mContext);
				Log.i("test", ""+exception);
			}

			@Override
			public void onComplete(Object object, String method) {
				// On "success", the view disables touch, shows the server message, and finishes
				// after 1500 ms. Any other result only logs the response.
				JSONObject jo = (JSONObject) object;
				try {
					String result = jo.getString("result");
					String resultMess = jo.getString("resultMess");
					if (result.equals("success")) {
						touchEnable = false;
						setEnabled(false);
						ToastUtil.show(resultMess,mContext);
						handler.sendEmptyMessageDelayed(0, 1500);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				Log.i("test", "" + object);
			}
		});
	}

	/**
	 * Created on the thread that constructs the view, so the Timer thread's messages run
	 * invalidate on that thread.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			invalidate();
		}
	};
	/**
	 * Closes the host Activity; mContext must be an Activity for this cast.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			((Activity) mContext).finish();
		}
	};

	@Override
	public void draw(Canvas canvas) {
		Paint paint = new Paint();
		paint.setAntiAlias(true);// 消除锯齿
		paint.setColor(Color.WHITE);
		paint.setStyle(Paint.Style.STROKE);// 只描边，不填充
		paint.setStrokeWidth(L.d2p(mContext, LINE_WIDTH));// 边框宽度
		for (Line line : lineList) {
			canvas.drawPath(line.getLinePathRef(mContext), paint);
		}
		super.draw(canvas);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (touchEnable) {
			int x;
			int y;
			CGPoint touchPoint;
			if (event.getAction() == MotionEvent.ACTION_MOVE) {
				if(!isEnable){
					return true;
				}
				x = (int) event.getX();
				y = (int) event.getY();
				touchPoint = new CGPoint(mContext);
				touchPoint.x = x;
				touchPoint.y = y;

				if (selectEvent != null) {
					selectEvent.setCenter(touchPoint, mContext);
				}

				if (selectLine != null) {
					// A state of 0 moves the line's start; any other value moves its end.
					if (selectLineState == 0) {
						selectLine.setStartPoint(touchPoint);

					} else {
						selectLine.setEndPoint(touchPoint);

					}
				}
			}
			// The box loop does not stop at the first hit. With overlapping boxes, the last one in
			// the list becomes the selection, and each hit adds to the tap count.
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				x = (int) event.getX();
				y = (int) event.getY();
				touchPoint = new CGPoint(mContext);
				touchPoint.x = x;
				touchPoint.y = y;
				int  i= 0;
				for ( ;i < eventList.size(); i++) {
					Event aEvent = eventList.get(i);
					if (aEvent != null && CGRectContainsPoint((View) aEvent, touchPoint)) {
						// In delete mode, a hit box is sent for deletion along with the line
						// linked from its start. The flag is cleared immediately, so the line loop
						// below then runs in selection mode.
						if (isNeedToDeleteItem) {
							if (aEvent.getLinkedLineFromLineStart() != null) {
								aEvent.getLinkedLineFromLineStart().setLineStartlinkedEvent(null);
							}
							if (aEvent.getLinkedLineFromLineStart() != null) {
								aEvent.getLinkedLineFromLineStart().setLineEndLinkedEvent(null);
							}
							deleLineAndActivity(aEvent, aEvent.getLinkedLineFromLineStart());
							isNeedToDeleteItem = false;
						} else {
							selectEvent = aEvent;
							// A double tap is two downs on boxes less than 500 ms apart. Downs at
							// 1000 and 1300 ms (gap 300) open the property screen; downs at 1000
							// and 1700 ms (gap 700) only reset the count, so the next down starts
							// a new pair. A down outside every box leaves count unchanged.
							count ++;
							if(count == 1){
								firClick = System.currentTimeMillis();
							}else if(count == 2){
								secClick = System.currentTimeMillis();
								Log.i("test", "time="+(secClick - firClick));
								if(secClick - firClick < 500){
								      Intent intent =new Intent(mContext,ActionPropertyActivity.class);
									  Bundle b = new Bundle();
									  int index = eventList.indexOf(selectEvent);
									  b.putInt("index", index);
									  b.putBoolean("isenable", isEnable);
									  intent.putExtras(b);
									  mContext.startActivity(intent);
								}
								count = 0;
								firClick = 0;
								secClick = 0;
							}
							
							Log.i("test", "select index=" + i);
						}
						
					}
				}

				Line aLine;
				// The labelled block lets the first matching line end the search. Delete mode
				// matches any of the three handles, while selection mode checks only the start and
				// end handles, start first.
				finishEvent: if (isNeedToDeleteItem) {
					for (Iterator iterator = lineList.iterator(); iterator.hasNext();) {
						aLine = (Line) iterator.next();

						if (CGRectContainsPoint((View) aLine.getControlStart(), touchPoint) || CGRectContainsPoint((View) aLine.getControlEnd(), touchPoint)
								|| CGRectContainsPoint((View) aLine.getControlEndWhenLinked(), touchPoint)) {
							deleLineAndActivity(null, aLine);
							break finishEvent;
						}
					}
				} else {
					for (Iterator iterator = lineList.iterator(); iterator.hasNext();) {
						aLine = (Line) iterator.next();

						if (CGRectContainsPoint((View) aLine.getControlStart(), touchPoint)) {
							selectLine = aLine;
							selectLineState = 0;
							break finishEvent;
						}
						if (CGRectContainsPoint((View) aLine.getControlEnd(), touchPoint)) {
							selectLine = aLine;
							selectLineState = 1;
							break finishEvent;
						}
					}
				}
			}
			if (event.getAction() == MotionEvent.ACTION_UP) {
				selectEvent = null;
				selectLine = null;
			}

		}
		return true;
	}

	/**
	 * Euclidean distance between a point and a box's centre, with the squares summed in int. For
	 * (0,0) and a centre of (30,40): 900 + 1600 = 2500, and the square root is 50.
	 */
	static double distancefromEvent(CGPoint startPoint, Event aEvent) {
		CGPoint aPoint = aEvent.center;
		int distanceSquared = (startPoint.x - aPoint.x) * (startPoint.x - aPoint.x) + (startPoint.y - aPoint.y) * (startPoint.y - aPoint.y);
		return Math.sqrt((float) distanceSquared);
	}

	/**
	 * Signed difference, point2 minus point1: from x 10 to x 4 gives -6.
	 */
	static float horizontalDistanceFromPoints(CGPoint point1, CGPoint point2) {
		return (float) (point2.x - point1.x);
	}

	/**
	 * Signed vertical difference, point2.y minus point1.y, negative when point2 lies above point1.
	 */
	static float verticalDistanceFromPoints(CGPoint point1, CGPoint point2) {
		return (float) (point2.y - point1.y);
	}

	/**
	 * The lists must exist before any item is added, and the buttons are added before the index-4
	 * and index-5 inserts. The first redraw comes after one REFRESH_INTETVAL, then repeats at that
	 * interval on the Timer's background thread.
	 */
	public ProcessView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		eventList = new ArrayList<Event>();
		lineList = new ArrayList<Line>();
		initButton();
		mTimer = new Timer();
		mTimer.schedule(new TimerTask() {

			@Override
			public void run() {
				mHandler.sendEmptyMessage(0);
			}
		}, CommonDefine.REFRESH_INTETVAL, CommonDefine.REFRESH_INTETVAL);
	}

	@Override
	public void onClick(View v) {
		if (v == backBtn) {
			((Activity) mContext).finish();
		} else if (v == addEventBtn) {
			if(!isEnable){
				ToastUtil.show("不能修改",mContext);
			}else{
				didClickQuadItemBtn();
			}
		} else if (v == addLineBtn) {
			if(!isEnable){
				ToastUtil.show("不能修改",mContext);
			}else{
				didClickLineItemBtn();
			}
		} else if (v == showBtn) {
			if (isShow) {
				setFunctionView(false);
			} else {
				setFunctionView(true);
			}
		} else if (v == deleteBtn) {
			if(!isEnable){
				ToastUtil.show("不能修改",mContext);
			}else{
				didClickDeleteItemBtn();
			}
		} else if (v == saveBtn) {
			if(!isEnable){
				ToastUtil.show("不能修改",mContext);
			}else{
				saveProcess();
			}
		}
	}

	private void didClickLineItemBtn() {
		// Every new line starts at the same fixed spot, so repeated clicks stack lines on top of
		// each other until they are dragged apart.
		addLineFromPoint(new CGPoint(20, 300, mContext), new CGPoint(80, 300, mContext));
	}

	private void didClickQuadItemBtn() {
		// A new box always appears at (150,300) in aqua and is given no name.
		addEventWithColor(new CGPoint(150, 300, mContext), R.color.REQUIRED_AQUA_COLOR);
	}

	/**
	 * Tests the point against the view's AbsoluteLayout params rather than its measured bounds,
	 * with every edge inclusive. With x 100, y 50, width 160 and height 80, the point (260,130) is
	 * inside and (261,130) is outside. A null view or point gives false.
	 */
	public static boolean CGRectContainsPoint(View rect, CGPoint point) {
		boolean ret = false;
		if (rect != null && point != null) {
			LayoutParams rl = (android.widget.AbsoluteLayout.LayoutParams) rect.getLayoutParams();
			boolean cx = point.x >= rl.x;
			boolean cw = point.x <= rl.x + rl.width;
			boolean ch = point.y >= rl.y;
			boolean cl = point.y <= rl.y + rl.height;
			ret = cx && cw && ch && cl;
		}
		return ret;
	}

	/**
	 * A cancelled Timer cannot be scheduled again, so redraws stop for good.
	 */
	public void stopTimer() {
		mTimer.cancel();
	}

	private void didClickDeleteItemBtn() {
		// Only arms delete mode; the actual deletion waits for the next touch-down.
		isNeedToDeleteItem = true;
	}

	public boolean isNew() {
		return isNew;
	}

	public void setNew(boolean isNew) {
		this.isNew = isNew;
	}

	/**
	 * 删除框线连接数据
	 * */
	private void deleLineAndActivity(final Event e, final Line l) {
		// Sends activityid and/or lineid. Local items are removed only once the server answers
		// "success", and the server's message is shown either way. For a box, its start-linked
		// line leaves the list, that line's three handles and the box leave the layout, and the
		// box leaves eventList.
		RequestParams params = new RequestParams();
		if (e != null) {
			params.put("activityid", e.getActivityid());
		}
		if (l != null) {
			params.put("lineid", l.getLineid());
		}
		NetWork.getInstance().deleteActivityAndLineByALId(params, new CallBackListener() {

			@Override
			public void onError(Object object, Throwable exception) {
				Log.i("test", "" + exception);
			}

			@Override
			public void onComplete(Object object, String method) {
				JSONObject jo = (JSONObject) object;
				try {
					String result = jo.getString("result");
					String resultMess = jo.getString("resultMess");
					ToastUtil.show(resultMess,mContext);
					if (result.equals("success")) {
						if (e != null) {
							lineList.remove(e.getLinkedLineFromLineStart());
							if (e.getLinkedLineFromLineStart() != null) {
								removeView(e.getLinkedLineFromLineStart().getControlEnd());
								removeView(e.getLinkedLineFromLineStart().getControlStart());
								removeView(e.getLinkedLineFromLineStart().getControlEndWhenLinked());
							}
							e.removeAllViews();
							removeView(e);
							eventList.remove(e);
						}
						if (l != null) {
							// The line is unlinked at both ends and its handles are removed before
							// the line leaves the list; only this path clears delete mode.
							l.setLineEndLinkedEvent(null);
							l.setLineStartlinkedEvent(null);
							removeView(l.getControlStart());
							removeView(l.getControlEnd());
							removeView(l.getControlEndWhenLinked());
							lineList.remove(l);
							isNeedToDeleteItem = false;
						}

					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				Log.i("test", "" + object);
			}
		});
	}

	public boolean isEnable() {
		return isEnable;
	}

	public void setEnable(boolean isEnable) {
		this.isEnable = isEnable;
	}

}
