/*
 * Models one connector line of a process map: seven points describe its shape, and three image
 * views mark its start, its free end and the arrow used when the end sits on an event. Each Line
 * starts its own Timer when constructed, and every tick posts to a Handler that runs lineState on
 * the constructing thread. lineState re-centres the markers, picks the free-end arrow, snaps ends
 * to nearby events from GlobalModel and, once the end is linked, places the linked arrow.
 * getLinePathRef rebuilds the inner corners from the current ends and direction and returns the
 * polyline to draw, while static helpers convert lines to and from a JSON "lines" array.
 */
package com.mibelix.view;

import android.content.Context;
import android.graphics.Path;
import android.os.Handler;
import android.os.Message;
import android.widget.AbsoluteLayout;

import com.mibelix.define.CommonDefine;
import com.mibelix.model.GlobalModel;
import com.mibelix.problem.R;
import com.mibelix.util.L;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// 模型类
public class Line {
	/**
	 * Created with no Looper argument, so it binds to the thread that constructs the Line, and
	 * construction must happen on a thread that has a Looper; it moves each timer tick onto that
	 * thread so lineState can change the image views.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			lineState();
		}

	};

	/**
	 * Snap radius: an end links only when its distance to an event's center is strictly below
	 * this, e.g. 19.9 links and 20 does not; being static and non-final, a change affects every
	 * line.
	 */
	public static int kMinEventAndLineMargin = 20;

	/**
	 * startPoint and endPoint are the path's ends and controlPoint1 to controlPoint3 its inner
	 * corners, while controlPoint4 is only read by lineState to choose the free-end arrow.
	 */
	private CGPoint startPoint;
	private CGPoint controlPoint1;
	private CGPoint controlPoint2;
	private CGPoint controlPoint3;
	private CGPoint controlPoint4;
	private CGPoint endPoint;
	/**
	 * Where controlEndWhenLinked is centred; controlEndWhenLinkedState recomputes it only while
	 * the end is linked.
	 */
	private CGPoint linkedFixPoint;
	private MyImgeView controlStart;
	private MyImgeView controlEnd;
	private MyImgeView controlEndWhenLinked;
	/**
	 * Only changed through setPath; getLinePathRef builds its own local Path and does not store it
	 * here.
	 */
	private Path path;

	// 箭头方向
	private int direction;
	private int lineID;

	// 连接
	private boolean isLineStartLinked;
	/**
	 * Both flags are set by lineState when an end first comes within kMinEventAndLineMargin of an
	 * event; nothing in this class clears them, so a linked end stays on that event.
	 */
	private boolean isLineEndLinked;
	private Event lineStartlinkedEvent;
	private Event lineEndLinkedEvent;
	/**
	 * Static, so each new Line overwrites it; toJsonString and controlEndWhenLinkedState read the
	 * value left by the most recently constructed Line.
	 */
	private static Context mContext;
	private String linebelongprocessid;
	/**
	 * Owned by this Line; it keeps posting refreshes until stopTimer is called.
	 */
	private Timer mTimer;
	// DB
	private String lineid;
	private String createtime;
	private String processmapid;

	public Line(Context context) {
		this.mContext = context;

		// Every point starts from the same (-10, -10) arguments, so until real points are set the
		// distance tests in lineState compare against that spot.
		this.startPoint = new CGPoint(-10, -10, context);
		this.controlPoint1 = new CGPoint(-10, -10, context);
		this.controlPoint2 = new CGPoint(-10, -10, context);
		this.controlPoint3 = new CGPoint(-10, -10, context);
		this.controlPoint4 = new CGPoint(-10, -10, context);
		this.endPoint = new CGPoint(-10, -10, context);
		this.linkedFixPoint = new CGPoint(-10, -10, context);
		int WidthHeight = L.d2p(context, 30);
		this.controlStart = new MyImgeView(context);
		this.controlStart.setImageResource(R.drawable.circle);
		AbsoluteLayout.LayoutParams lp = new AbsoluteLayout.LayoutParams(
				WidthHeight, WidthHeight, L.Button_d2p(context, 0),
				L.d2p(context, 0));
		this.controlStart.setLayoutParams(lp);
		// 设置箭头图片的时候直接显示右边箭头
		this.controlEnd = new MyImgeView(context);
		this.controlEnd.setImageResource(R.drawable.arrow_right);
		AbsoluteLayout.LayoutParams lp1 = new AbsoluteLayout.LayoutParams(
				WidthHeight, WidthHeight, L.Button_d2p(context, 0),
				L.d2p(context, 0));
		this.controlEnd.setLayoutParams(lp1);
		this.controlEndWhenLinked = new MyImgeView(context);
		this.controlEndWhenLinked.setImageResource(R.drawable.arrow_right);
		AbsoluteLayout.LayoutParams lp2 = new AbsoluteLayout.LayoutParams(
				WidthHeight, WidthHeight, L.Button_d2p(context, 0),
				L.d2p(context, 0));
		this.controlEndWhenLinked.setLayoutParams(lp2);
		this.lineID = -1;
		this.isLineStartLinked = false;
		this.isLineEndLinked = false;
		// 定时刷新线的状态
		mTimer = new Timer();
		// Delay and period are both REFRESH_INTETVAL, so the first refresh waits one interval;
		// until then the markers have had no setCenter call and their getCenter returns null.
		mTimer.schedule(new TimerTask() {

			@Override
			public void run() {
				mHandler.sendEmptyMessage(0);
			}

		}, CommonDefine.REFRESH_INTETVAL, CommonDefine.REFRESH_INTETVAL);

	}

	public MyImgeView getControlStart() {
		return controlStart;
	}

	public void setControlStart(MyImgeView controlStart) {
		this.controlStart = controlStart;
	}

	public MyImgeView getControlEnd() {
		return controlEnd;
	}

	public void setControlEnd(MyImgeView controlEnd) {
		this.controlEnd = controlEnd;
	}

	public MyImgeView getControlEndWhenLinked() {
		return controlEndWhenLinked;
	}

	public void setControlEndWhenLinked(MyImgeView controlEndWhenLinked) {
		this.controlEndWhenLinked = controlEndWhenLinked;
	}

	public CGPoint getLinkedFixPoint() {
		return linkedFixPoint;
	}

	public void setLinkedFixPoint(CGPoint linkedFixPoint) {
		this.linkedFixPoint = linkedFixPoint;
	}

	public CGPoint getStartPoint() {
		return startPoint;
	}

	public void setStartPoint(CGPoint startPoint) {
		this.startPoint = startPoint;
	}

	public CGPoint getControlPoint1() {
		return controlPoint1;
	}

	public void setControlPoint1(CGPoint controlPoint1) {
		this.controlPoint1 = controlPoint1;
	}

	public CGPoint getControlPoint2() {
		return controlPoint2;
	}

	public void setControlPoint2(CGPoint controlPoint2) {
		this.controlPoint2 = controlPoint2;
	}

	public CGPoint getControlPoint3() {
		return controlPoint3;
	}

	public void setControlPoint3(CGPoint controlPoint3) {
		this.controlPoint3 = controlPoint3;
	}

	public CGPoint getControlPoint4() {
		return controlPoint4;
	}

	public void setControlPoint4(CGPoint controlPoint4) {
		this.controlPoint4 = controlPoint4;
	}

	public CGPoint getEndPoint() {
		return endPoint;
	}

	public void setEndPoint(CGPoint endPoint) {
		this.endPoint = endPoint;
	}

	public Path getPath() {
		return path;
	}

	public void setPath(Path path) {
		this.path = path;
	}

	public int getDirection() {
		return direction;
	}

	public void setDirection(int direction) {
		this.direction = direction;
	}

	public int getLineID() {
		return lineID;

	}

	public void setLineID(int lineID) {
		this.lineID = lineID;
	}

	public boolean isLineStartLinked() {
		return isLineStartLinked;
	}

	public void setLineStartLinked(boolean isLineStartLinked) {
		this.isLineStartLinked = isLineStartLinked;
	}

	public boolean isLineEndLinked() {
		return isLineEndLinked;
	}

	public void setLineEndLinked(boolean isLineEndLinked) {
		this.isLineEndLinked = isLineEndLinked;
	}

	public Event getLineStartlinkedEvent() {
		return lineStartlinkedEvent;
	}

	public void setLineStartlinkedEvent(Event lineStartlinkedEvent) {
		this.lineStartlinkedEvent = lineStartlinkedEvent;
	}

	public Event getLineEndLinkedEvent() {
		return lineEndLinkedEvent;
	}

	public void setLineEndLinkedEvent(Event lineEndLinkedEvent) {
		this.lineEndLinkedEvent = lineEndLinkedEvent;
	}

	public String getLinebelongprocessid() {
		return linebelongprocessid;
	}

	public void setLinebelongprocessid(String linebelongprocessid) {
		this.linebelongprocessid = linebelongprocessid;
	}

	// 实时更新和线一端连接在一起的事件的状态
	// 主要是由以下两种情况触发或改变
	// 1. 线段的两个端点是要加到event上去的，就是线的两端和event连接在一起
	// 2. 事件移动到Line上的时候，line的位置会随着移动
	// 显示箭头
	private void lineState() {
		// Markers are re-centred on every tick, so moving a point only shows on screen after the
		// next refresh.
		controlStart.setCenter(startPoint);
		controlEnd.setCenter(endPoint);
		controlEndWhenLinked.setCenter(linkedFixPoint);
		// 当线不和event连接的时候，箭头显示的方向由以从controlPoint4到endPoint的值。
		if (endPoint.x - controlPoint4.x > 0) {
			// The x difference wins over y, e.g. controlPoint4 (100, 50) and endPoint (160, 90)
			// give arrow_right; y decides only when the x values are equal, and when both are
			// equal the previous image stays.
			controlEnd.setImageResource(R.drawable.arrow_right);
		} else if (endPoint.x - controlPoint4.x < 0) {
			controlEnd.setImageResource(R.drawable.arrow_left);
		} else if (endPoint.y - controlPoint4.y > 0) {
			controlEnd.setImageResource(R.drawable.arrow_down);
		} else if (endPoint.y - controlPoint4.y < 0) {
			controlEnd.setImageResource(R.drawable.arrow_up);
		}
		// 获取当前所有的事件
		List<Event> events = GlobalModel.getInstance().getCurrentEventList();
		// Without an event list nothing is linked or snapped this tick, though the markers have
		// already moved.
		if (events == null) {
			return;
		}
		// Start is tested before end for each event and the loop stops at the first new link, so
		// at most one end links per tick; an event near both ends of an unlinked line takes the
		// start now and the end on a later tick.
		for (Event itemEvent : events) {
			if (Line.distancefromEvent(startPoint, itemEvent) < kMinEventAndLineMargin
					&& isLineStartLinked == false) {
				isLineStartLinked = true;
				lineStartlinkedEvent = itemEvent;
				itemEvent.setLinkedLineFromLineStart(this);
				break;
			} else if (Line.distancefromEvent(endPoint, itemEvent) < kMinEventAndLineMargin
					&& isLineEndLinked == false) {
				isLineEndLinked = true;
				lineEndLinkedEvent = itemEvent;
				itemEvent.setLinkedLineFromLineEnd(this);
				break;
			}
		}

		// 当起点连接在event上，则将起点的位置修改为和起点连接的event的中心点
		if (isLineStartLinked == true && lineStartlinkedEvent != null) {
			// Assigns the event's own center object, not a copy, so the start follows that object;
			// it is re-read every tick in case the event replaces it.
			startPoint = lineStartlinkedEvent.center;
		}
		// 当终点连接在一个event上，则将终点的位置修改为和终点连接的event的中心点
		if (isLineEndLinked == true && lineEndLinkedEvent != null) {
			endPoint = lineEndLinkedEvent.center;
			// The linked arrow is only updated while the end is linked; for a free end
			// linkedFixPoint keeps whatever it last held.
			controlEndWhenLinkedState(mContext);
		}
	}

	/**
	 * Places the linked arrow from how the two linked events compare along x with a 30 unit gap,
	 * e.g. L.getMaxX of the start event 100 and L.getMinX of the end event 150 give 100 < 120, the
	 * right-pointing case. A value landing exactly on a boundary, such as 120 against 120, can
	 * leave all three tests false, and then the arrow keeps its previous place and image.
	 */
	private void controlEndWhenLinkedState(Context context) {
		// 如果终点连接的event在起点连接的event的右边并且间距大于30
		// 绘制折线箭头指向右边
		if (L.getMaxX(lineStartlinkedEvent) < L.getMinX(lineEndLinkedEvent)
				- 30.0f) {
			// Halved because the CGPoint constructor doubles them again, e.g. a left link point at
			// x=400 and controlPoint3.y=200 give (400, 200).
			linkedFixPoint = new CGPoint(lineEndLinkedEvent.getLeftLinkPoint().x / 2,
					controlPoint3.y / 2, mContext);
			controlEndWhenLinked.setImageResource(R.drawable.arrow_right);
		} else if (L.getMaxX(lineStartlinkedEvent) > L.getMinX(lineEndLinkedEvent)
				- 30.0f
				&& L.getMinX(lineStartlinkedEvent) < L.getMaxX(lineEndLinkedEvent)
						+ 30) {
			// In the overlapping case the arrow sits between controlPoint2 and controlPoint3, on
			// the middle segment of the path.
			linkedFixPoint = Line.midPoint(
					controlPoint2, controlPoint3, mContext);
			// midPoint and this CGPoint each double the coordinates, so the quarter gives the
			// midpoint itself, e.g. controlPoint2 (100, 40) and controlPoint3 (300, 80) give
			// (200, 60).
			linkedFixPoint = new CGPoint(linkedFixPoint.x / 4,
					linkedFixPoint.y / 4, mContext);
			if (lineStartlinkedEvent != null) {
				if (lineStartlinkedEvent.center != null) {
					// y grows downward in Android view coordinates, so a start event whose center
					// has the larger y lies below the end event and the arrow points up.
					if (lineStartlinkedEvent.center.y > lineEndLinkedEvent.center.y) {
						controlEndWhenLinked
								.setImageResource(R.drawable.arrow_up);
					} else {
						controlEndWhenLinked
								.setImageResource(R.drawable.arrow_down);
					}
				}
			}

		} else if (L.getMinX(lineStartlinkedEvent) > L.getMaxX(lineEndLinkedEvent)
				+ 30) {
			// Mirror of the first case with the two events' roles swapped: the right link point is
			// used and the arrow points left.
			linkedFixPoint = new CGPoint(lineEndLinkedEvent.getRightLinkPoint().x/2,
					controlPoint3.y / 2, mContext);
			controlEndWhenLinked.setImageResource(R.drawable.arrow_left);
		}

	}

	public String getCreatetime() {
		return createtime;
	}

	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}

	public String getLineid() {
		return lineid;
	}

	public void setLineid(String lineid) {
		this.lineid = lineid;
	}

	public String getProcessmapid() {
		return processmapid;
	}

	public void setProcessmapid(String processmapid) {
		this.processmapid = processmapid;
	}

	// mark 生成linepath
	// 重新设置一下控制点。更新controlPoint1
	public Path getLinePathRef(Context context) {
		// 此处获取controlStart.getCenter()的值用于在建立线的时候，绘制startPoint到controlPoint1的图形。
		// 因为两者的值是一样的。
		controlPoint1 = controlStart.getCenter();

		// controlStart's center is only set by lineState, so calling this before the first timer
		// tick leaves controlPoint1 null. For direction 0 or 1 both corners get the same x from
		// both ends and each its own end's y; 2 or 3 swap x and y. A direction outside 0 to 3
		// gives both corners (0, 0), distance 0, so the collapse below runs.
		controlPoint2 = Line.midPointNearP1(startPoint, endPoint, direction,
				context);
		// The new CGPoint doubles the coordinates again, which with the helper's own doubling
		// undoes its division by 4.
		controlPoint2 = new CGPoint(controlPoint2.x, controlPoint2.y, context);

		controlPoint3 = Line.midPointNearP1(endPoint, startPoint, direction,
				context);
		controlPoint3 = new CGPoint(controlPoint3.x, controlPoint3.y, context);

		//controlPoint4是controlEnd的圆心。
		controlPoint4 = controlEnd.getCenter();

		// controlPoint2和controlPoint3几乎重合时，把控制点收拢到起点
		if (Line.distancefromPoints(controlPoint2, controlPoint3) < 5) {
			// With direction 0 or 1 the two corners share x, so this happens when the ends are
			// nearly level, and the path then runs through controlStart's center straight on to
			// endPoint.
			controlPoint1 = controlStart.getCenter();
			controlPoint2 = controlStart.getCenter();
			controlPoint3 = controlStart.getCenter();
			// Rebuilt from endPoint's x and startPoint's y so the arrow test in lineState still
			// sees a horizontal run.
			controlPoint4 = new CGPoint(endPoint.x / 2, startPoint.y / 2,
					context);
		}

		// A new Path on every call; controlPoint4 is not part of it.
		Path path = new Path();
		path.moveTo(startPoint.x, startPoint.y);
		path.lineTo(controlPoint1.x, controlPoint1.y);
		path.lineTo(controlPoint2.x, controlPoint2.y);
		path.lineTo(controlPoint3.x, controlPoint3.y);
		path.lineTo(endPoint.x, endPoint.y);

		return path;
	}

	@Override
	protected void finalize() throws Throwable {
		super.finalize();
	}

	/**
	 * Call when the line is discarded; a cancelled Timer cannot be rescheduled, so the line gets
	 * no further refreshes.
	 */
	public void stopTimer() {
		mTimer.cancel();
	}

	// Startpoint和event之前的距离
	static double distancefromEvent(CGPoint startPoint, Event aEvent) {
		// Measures only to the event's center, so the event's size plays no part in linking.
		CGPoint eventPoint = aEvent.center;
		return Math.sqrt((startPoint.x - eventPoint.x)
				* (startPoint.x - eventPoint.x)
				+ (startPoint.y - eventPoint.y)
				* (startPoint.y - eventPoint.y));
	}

	// 两点间的距离
	static double distancefromPoints(CGPoint startPoint, CGPoint p2) {
		return Math.sqrt((startPoint.x - p2.x) * (startPoint.x - p2.x)
				+ (startPoint.y - p2.y) * (startPoint.y - p2.y));
	}

	// 取平均值
	static float midValue(int v1, int v2) {
		// Float division keeps the half, e.g. 25 and 76 give 50.5, which midPointNearP1 then
		// truncates to 50.
		return (v1 + v2) / 2.0f;
	}

	// midPointNearP1 用于在getLinePathRef中获取controlPoint2或controlPoint3的值。
	static CGPoint midPointNearP1(CGPoint p1, CGPoint p2, int direction,
			Context context) {
		CGPoint point;

		// Directions 0 and 1 are handled alike, as are 2 and 3; any other value yields a point
		// built from (0, 0).
		switch (direction) {
		case 0:
		case 1:
			// Coordinates are divided by 4 before averaging with integer division, as this
			// CGPoint and the caller's each double them, e.g. p1.x=100 and p2.x=302 give 25 and
			// 75, so x=50, which ends as 200 near the midpoint 201.
			point = new CGPoint((int) (Line.midValue(p1.x / 4, p2.x / 4)),
					p1.y / 4, context);
			break;
		case 2:
		case 3:
			point = new CGPoint(p1.x / 4,
					(int) (Line.midValue(p1.y / 4, p2.y / 4)), context);
			break;
		default:
			point = new CGPoint(0, 0, context);
			break;
		}
		return point;
	}

	// 取两个点之间的中点
	static CGPoint midPoint(CGPoint p1, CGPoint p2, Context context) {
		// Integer division truncates toward zero, e.g. x values 3 and 4 give 3, and -3 and 0 give
		// -1.
		return new CGPoint((p1.x + p2.x) / 2, (p1.y + p2.y) / 2, context);

	}

	// json
	public static List<Line> getModelsByJson(JSONObject jsonObjects,
			Context context) {
		// A missing "lines" key gives an empty list, and a JSONException part way returns the
		// lines parsed before it; each parsed Line starts its own timer, so discarded results
		// still need stopTimer.
		List<Line> objs = new ArrayList<Line>();
		JSONArray ja;
		try {
			ja = jsonObjects.getJSONArray("lines");
			for (int i = 0; i < ja.length(); i++) {
				JSONObject jo = (JSONObject) ja.get(i);
				Line a = Line.getModelByJson(jo, context);
				objs.add(a);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return objs;
	}

	public static Line getModelByJson(JSONObject jsonObject, Context context) {
		// The Line and its timer exist before any key is read; getString throws on a missing key
		// and the points are applied only after all reads, so e.g. a missing "endpoint" keeps
		// lineid, createtime and processmapid but leaves every point at its (-10, -10) start.
		Line obj = new Line(context);
		try {
			obj.lineid = jsonObject.getString("lineid");
			obj.createtime = jsonObject.getString("createtime");
			obj.processmapid = jsonObject.getString("processmapid");
			String startpoint = jsonObject.getString("startpoint");
			String startpoint1 = jsonObject.getString("startpoint1");
			String startpoint2 = jsonObject.getString("startpoint2");
			String startpoint3 = jsonObject.getString("startpoint3");
			String startpoint4 = jsonObject.getString("startpoint4");
			String endpoint = jsonObject.getString("endpoint");
			String linefixpoint = jsonObject.getString("linefixpoint");
			obj.setStartPoint(new CGPoint(startpoint, context));
			obj.setControlPoint1(new CGPoint(startpoint1, context));
			obj.setControlPoint2(new CGPoint(startpoint2, context));
			obj.setControlPoint3(new CGPoint(startpoint3, context));
			obj.setControlPoint4(new CGPoint(startpoint4, context));
			obj.setEndPoint(new CGPoint(endpoint, context));
			obj.setLinkedFixPoint(new CGPoint(linefixpoint, context));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return obj;
	}

	public static JSONArray toJsonString(List<Line> lines) {
		try {
			// Returns null if any put throws; every point string is produced with the shared
			// static context.
			JSONArray array = new JSONArray();
			JSONObject object = new JSONObject();
			int length = lines.size();
			for (int i = 0; i < length; i++) {
				Line line = lines.get(i);
				JSONObject stoneObject = new JSONObject();
				stoneObject.put("processmapid", line.processmapid);
				stoneObject.put("startpoint",
						line.getStartPoint().toPointString(mContext));
				stoneObject.put("startpoint1",
						line.getControlPoint1().toPointString(mContext));
				stoneObject.put("startpoint2",
						line.getControlPoint2().toPointString(mContext));
				stoneObject.put("startpoint3",
						line.getControlPoint3().toPointString(mContext));
				stoneObject.put("startpoint4",
						line.getControlPoint4().toPointString(mContext));
				stoneObject.put("endpoint",
						line.getEndPoint().toPointString(mContext));
				stoneObject.put("linefixpoint",
						line.getLinkedFixPoint().toPointString(mContext));
				array.put(stoneObject);
			}
			return array;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

}
