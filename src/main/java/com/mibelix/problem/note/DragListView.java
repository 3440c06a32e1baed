/*
 * Turns a ListView into a reorderable list. A press near a row's drag_item_image view, on a row
 * whose note text isn't empty, copies that row into a translucent overlay window that then follows
 * the finger. onInterceptTouchEvent only sets up the drag on the down event and never consumes it.
 * onTouchEvent then moves the overlay, scrolls the list near its top and bottom thirds, swaps
 * adapter items and slides the rows passed over; on release it removes the overlay and reports the
 * move. Fields such as dragPosition, previousPosition, directionFlag and swapState carry state
 * between the two methods and across move events, are also pushed to the DragListAdapter, and
 * every touch is forwarded to the last touched row.
 */
package com.mibelix.problem.note;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.mibelix.problem.R;
import com.mibelix.problem.view.MyEnableEditText;

/**
 * 自定制ListView,实现拖动
 */
@SuppressLint({ "NewApi", "HandlerLeak" })
public class DragListView extends ListView {
    // Receives drag events: onDragStart just before the overlay window is created, and onItemMoved
    // on release if any row was animated.
    public interface DragCallback {
        /**
         * from is the dragged item's final position; to is the last animated row's position minus
         * the start position, not an absolute index.
         */
        public void onItemMoved(int from, int to);

        public void onDragStart();
    }

    // Obtained in the constructor; adds, repositions and removes the overlay window.
    private WindowManager windowManager;

    // Row that receives every touch event through handleTouch; it is reset when a down event
    // resolves to a different adapter item.
    private MyLinerLay lastTouchedItem;

    // Layout of the overlay window; only its y and alpha change while dragging.
    private WindowManager.LayoutParams dragLayoutParams;

    // Non-null only from drag start until release or cancel, and its presence enables the drag
    // branch of onTouchEvent.
    private ImageView dragImageView;

    private int firstVisiblePos;

    // Position under the finger at the last intercepted down; used for the click callback and as
    // the base of the move distance reported on release.
    private int dragStartPosition;

    private ItemClickListener itemClickListener;

    // Set as well by a handled long press, so its release is no tap.
    boolean moved;

    // List-local coordinates of the last down, compared against the five-pixel tap slop.
    private int downX = 0;

    private int downY = 0;

    private DragItemHolder dragItemHolder;


    // Position the dragged item currently occupies; set to the row under the finger on each move
    // that changes rows.
    private int dragPosition;

    // Screen Y minus list Y at the down event, e.g. 240 when the list's top sits 240 px down the
    // screen; converts list coordinates to overlay window coordinates.
    private int rawYOffset;

    public final void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    private int itemHeight;

    // Distance from the touched row's top to the finger, kept so the overlay doesn't jump to put
    // its top under the finger.
    private int touchOffsetY;

    // Top third and start of the bottom third of the list height; a 900 px list gives 300 and 600.
    private int topScrollZone;

    private int bottomScrollZone;

    private int scrollStep;

    // While true, no drag is started or processed.
    private boolean dragDisabled;

    private boolean layoutMeasured;

    // Checked with dragDisabled before a drag may start; cleared at drag start and on release.
    private boolean dragLocked;

    // Distance between the screen tops of the first two visible rows, used as the row step for
    // slide animations; stays 0 if fewer than two rows are laid out at measurement.
    private int itemOffset;

    // Position the dragged item held after the last processed move; advanced one row at a time
    // while animating.
    private int previousPosition;

    private DragCallback dragListener;

    // 对ListView向下滚到时,向上滚动的那部分的处理
    private int lastDownTarget;

    // 对ListView向上滚动时,向下滚动的那部分的处理
    private int lastUpTarget;

    // Chooses between sliding a row away by one step or sliding it back; true at construction and
    // after release, flipped when the drag reverses direction.
    private boolean directionFlag;

    // 标示上一次是向上还是向下
    private int swapState;

    // Last row given a slide animation; -1 means none in this gesture, which suppresses
    // onItemMoved.
    private int targetPosition ;

    public final void setDragListener(DragCallback dragListener) {
        this.dragListener = dragListener;
    }

    public DragListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Renders the list through an offscreen hardware layer.
        setLayerType(View.LAYER_TYPE_HARDWARE, null);
        this.itemOffset = 0;
        this.targetPosition = -1;
        this.dragLocked = false;
        this.dragDisabled = false;
        layoutMeasured = false;
        downX = 0;
        downY = 0;
        directionFlag = true;
        swapState = -1;
        this.dragItemHolder = new DragItemHolder();
        windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {

        // Only a down event while dragging is allowed can start a drag; every path still returns
        // the superclass result, so the list keeps normal scrolling and the drag itself is driven
        // from onTouchEvent.
        if (ev.getAction() == MotionEvent.ACTION_DOWN && !this.dragDisabled && !this.dragLocked) {
            int x = (int) ev.getX();
            int y = (int) ev.getY();
            this.dragPosition = pointToPosition(x, y);

            this.dragStartPosition = dragPosition;

            this.previousPosition = dragPosition;
            if (this.dragPosition == AdapterView.INVALID_POSITION) {
                return super.onInterceptTouchEvent(ev);
            }

            // Scroll zones and row spacing are measured once, on the first accepted down, and not
            // again if the list is resized.
            if (layoutMeasured == false) {

                layoutMeasured = true;

                this.topScrollZone = getHeight() / 3;
                this.bottomScrollZone = getHeight() * 2 / 3;

                int[] location = new int[2];
                ViewGroup itemAsParent = (ViewGroup) getChildAt(0);
                ViewGroup itemAsParent2 = (ViewGroup) getChildAt(1);
                if (itemAsParent != null) {
                    itemAsParent.getLocationOnScreen(location);
                    if (itemAsParent2 != null) {
                        int[] location2 = new int[2];
                        itemAsParent2.getLocationOnScreen(location2);
                        // Absolute difference of the two rows' screen tops, e.g. tops at 300 and
                        // 420 give 120.
                        this.itemOffset = Math.abs(location2[1] - location[1]);
                    }
                }

            }

            // Child indices count from the first visible row, so position 7 with row 5 at the top
            // is child 2.
            MyLinerLay touchItem = (MyLinerLay) getChildAt(this.dragPosition - this.getFirstVisiblePosition());
            Log.i("TAG", "mDragPosition--" + this.dragPosition + "  getFirstVisiblePosition()--" + this.getFirstVisiblePosition());
            DragListAdapter dragAdapter = (DragListAdapter) getAdapter();

            MyEnableEditText myEnableEditText = (MyEnableEditText) touchItem.findViewById(R.id.note_content);
            String content = myEnableEditText.getText().toString();

            // A row with empty note text never starts a drag; the adapter's drag state is cleared
            // instead.
            if (TextUtils.isEmpty(content)) {
                dragAdapter.clearDragState();
                return super.onInterceptTouchEvent(ev);
            }

            this.dragItemHolder.item = dragAdapter.getItem(this.dragPosition - this.getFirstVisiblePosition());

            // Both values come from the touched row's bounds in list coordinates.
            this.touchOffsetY = y - touchItem.getTop();
            this.itemHeight = touchItem.getBottom() - touchItem.getTop(); // touchItem的高度

            this.rawYOffset = (int) (ev.getRawY() - y);


            // 只有在拖动图标附近按下时才开始拖动
            View dragger = touchItem.findViewById(R.id.drag_item_image);
            // The press must fall in a horizontal band from 20 px left of the drag_item_image view
            // to touchExtra px past its right edge.
            if (dragger.getVisibility() == View.VISIBLE && dragger != null && x > dragger.getLeft() - 20 && x < dragger.getRight() + touchItem.touchExtra) {

                Log.e("TAG", "dragger--" + dragger.getRight() + "  x--" + x);
                // Dropping the old cache and tinting the row before getDrawingCache builds a fresh
                // one makes the copied bitmap show the blue background.
                touchItem.destroyDrawingCache();
                touchItem.setDrawingCacheEnabled(true);
                touchItem.setBackgroundColor(0xff0000ff);

                Bitmap bitmap = Bitmap.createBitmap(touchItem.getDrawingCache(true));


                ((DragListAdapter) getAdapter()).setItemsVisible(false);

                // The adapter hides its rows and marks the start position as the drag source, then
                // redraws before the overlay appears.
                dragAdapter.setDragSource(this.dragStartPosition);

                dragAdapter.notifyDataSetChanged();

                if (this.dragListener != null) {
                    this.dragListener.onDragStart();
                }

                // The overlay is a separate window whose top is placed at the row's screen top,
                // with x taken from the touch.
                dragLayoutParams = new WindowManager.LayoutParams();

                dragLayoutParams.gravity = Gravity.TOP;
                dragLayoutParams.x = x;

                dragLayoutParams.y = y - touchOffsetY + rawYOffset;

                dragLayoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
                dragLayoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

                // Not focusable and not touchable, so the overlay never takes input and the
                // finger's events keep reaching this list.
                this.dragLayoutParams.flags = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                        | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
                dragLayoutParams.windowAnimations = 0;

                dragLayoutParams.alpha = 0.8f;
                dragLayoutParams.format = PixelFormat.TRANSLUCENT;

                ImageView dragView = new ImageView(getContext());

                dragView.setImageBitmap(bitmap);

                // Adding the view shows the row's copy, 80% opaque, over the row it was taken
                // from.
                windowManager.addView(dragView, this.dragLayoutParams);

                this.dragImageView = dragView;
                dragLocked = false;

                dragAdapter.markDragStarted();

            }
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {

        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // This first pass runs for every event, drag or not, and tracks tap detection.
                moved = false;
                downX = (int) ev.getX();
                downY = (int) ev.getY();
                int position = this.pointToPosition((int) ev.getX(), (int) ev.getY());

                Log.i("TAG", "postion="+position);
                if (position != ListView.INVALID_POSITION) {
                    // getItemAtPosition returns the adapter's item, which is cast to the row
                    // layout here.
                    final MyLinerLay item = (MyLinerLay) this.getItemAtPosition(position);
                    // touch outside the selected item to reset item
                    if (this.lastTouchedItem != item) {
                        if (this.lastTouchedItem != null) {
                            this.lastTouchedItem.reset();
                        }
                        this.lastTouchedItem = item;
                    }
                }

                break;
            case MotionEvent.ACTION_UP:
                if (!moved && this.itemClickListener != null) {
                    // A release without more than 5 px of travel on either axis counts as a click
                    // on dragStartPosition, set by the last intercepted down.
                    itemClickListener.onItemClick(this.dragStartPosition);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                int moveX = Math.abs((int) ev.getX() - downX);
                int moveY = Math.abs((int) ev.getY() - downY);
                if (!moved && (moveX > 5 || moveY > 5)) {
                    moved = true;
                }
                break;
            default:
                break;
        }
        // The last touched row sees every event, including those of a drag.
        if (this.lastTouchedItem != null) {
            this.lastTouchedItem.handleTouch(ev);
        }

        // Drag branch: runs only after a drag has started and consumes every event by returning
        // true.
        if (this.dragImageView != null && this.dragPosition != ListView.INVALID_POSITION && !this.dragDisabled) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    break;
                case MotionEvent.ACTION_MOVE: {
                    // This is the list-local Y, not the screen Y.
                    int rawY = (int) ev.getY();

                    // The overlay moves only while the dragged row's top stays at or below the
                    // list top and the finger is more than half a row above the list bottom.
                    if (this.dragImageView != null && rawY - this.touchOffsetY >= 0 && rawY + (this.itemHeight / 2) < getHeight()) {
                        this.dragLayoutParams.alpha = 1.0f;
                        this.dragLayoutParams.y = (int) (rawY - this.touchOffsetY + this.rawYOffset);
                        windowManager.updateViewLayout(this.dragImageView, this.dragLayoutParams);

                    }

                    // With zones 300 and 600: y 100 gives (300-100)/10+1 = 21, y 800 gives
                    // -(201)/10 = -20, and any y in between gives 0.
                    if (rawY < topScrollZone) {
                        scrollStep = (topScrollZone - rawY) / 10 + 1;
                    } else if (rawY > bottomScrollZone) {
                        scrollStep = -(rawY - bottomScrollZone + 1) / 10;
                    } else {
                        scrollStep = 0;
                    }

                    View vv = getChildAt(this.dragPosition - this.getFirstVisiblePosition());

                    // Re-anchoring the dragged row scrollStep px lower or higher scrolls the list
                    // toward earlier or later rows.
                    setSelectionFromTop(this.dragPosition, vv.getTop() + scrollStep);

                    DragListAdapter dragAdapter = (DragListAdapter) getAdapter();

                    // The row under the finger is looked up at x 0, the list's left edge.
                    int position = this.pointToPosition(0, rawY);

                    if (position != ListView.INVALID_POSITION && position != this.previousPosition) {

                        firstVisiblePos = getFirstVisiblePosition();// 第一个可见的list索引

                        this.dragPosition = position;

                        int start = previousPosition;
                        int end = dragPosition;

                        DragListAdapter adapter = (DragListAdapter) getAdapter();
                        if (start != end) {
                            // The data is swapped one neighbouring pair at a time before the rows
                            // are animated, so the rows passed over keep their order.
                            int step = start < end ? 1 : -1;
                            // E.g. from 2 to 5 swaps (2,3), (3,4), (4,5): the dragged item ends at
                            // 5 and the items formerly at 3 to 5 each move up one.
                            for (int p = start; p != end; p += step) {
                                adapter.swapItems(p, p + step); // 交换
                            }
                        }

                        // One animation step per row crossed, each moving previousPosition one row
                        // toward the new position.
                        int diff = position - previousPosition;
                        int absDiff = Math.abs(diff);
                        for (int i = 1; i <= absDiff; i++) {
                            int translateY;
                            if (diff > 0) {

                                // swapState 0 means the last step went down, 1 up, -1 no step yet;
                                // a switch from up to down records the target and flips
                                // directionFlag.
                                if (swapState == -1) {
                                    swapState = 0;
                                    directionFlag = true;
                                }
                                if (swapState == 1) {
                                    lastDownTarget = position;
                                    swapState = 0;
                                    directionFlag = !directionFlag;
                                }

                                // With directionFlag true the row below is the target; after a
                                // reversal it is the row below once the finger is below the start
                                // row, flipping the flag back, and otherwise the current row.
                                if (directionFlag) {
                                    targetPosition = previousPosition + 1;
                                } else if (dragStartPosition < position) {
                                    targetPosition = previousPosition + 1;
                                    directionFlag = !directionFlag;
                                } else {
                                    targetPosition = previousPosition;
                                }

                                // Moving down, rows slide up by one itemOffset; moving up, they
                                // slide down by one.
                                translateY = -itemOffset;

                                previousPosition++;
                            } else {
                                if (swapState == -1) {
                                    swapState = 1;
                                    directionFlag = true;
                                }
                                if (swapState == 0) {
                                    lastUpTarget = position;
                                    swapState = 1;
                                    directionFlag = !directionFlag;
                                }

                                if (directionFlag) {
                                    targetPosition = previousPosition - 1;

                                } else if (dragStartPosition > position) {
                                    targetPosition = previousPosition - 1;
                                    directionFlag = !directionFlag;
                                } else {
                                    targetPosition = previousPosition;
                                }

                                translateY = itemOffset;

                                previousPosition--;
                            }

                            // Pushed to the adapter on each step, so it holds the same offset,
                            // direction and swap state as the animation.
                            dragAdapter.setOffset(itemOffset);
                            dragAdapter.setDirection(directionFlag);
                            dragAdapter.setSwapState(swapState);

                            // Child index of the target row relative to the first visible row.
                            ViewGroup transformVieGroup = (ViewGroup) getChildAt(targetPosition - getFirstVisiblePosition());
                            TranslateAnimation translateAnimation = null;

                            // True: slide from the row's place by translateY; false: start
                            // translateY away in the opposite direction and slide back to its
                            // place. Both last 200 ms, and fillAfter keeps the end position.
                            if (directionFlag) {
                                translateAnimation = new TranslateAnimation(
                                        Animation.RELATIVE_TO_SELF, 0.0F,
                                        Animation.ABSOLUTE, 0.0F,
                                        Animation.RELATIVE_TO_SELF, 0.0F,
                                        Animation.ABSOLUTE, translateY);
                                translateAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
                                translateAnimation.setFillAfter(true);

                                translateAnimation.setDuration(200);
                                translateAnimation.setInterpolator(new AccelerateInterpolator());
                            } else {
                                translateAnimation = new TranslateAnimation(
                                        Animation.ABSOLUTE, 0.0F,
                                        Animation.RELATIVE_TO_SELF, 0.0F,
                                        Animation.ABSOLUTE, -translateY,
                                        Animation.RELATIVE_TO_SELF, 0.0F);
                                translateAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
                                translateAnimation.setFillAfter(true);

                                translateAnimation.setDuration(200);
                                translateAnimation.setInterpolator(new AccelerateInterpolator());
                            }
                            transformVieGroup.startAnimation(translateAnimation);

                        }
                    }
                    break;
                }
                // Lifting the finger, or a cancelled gesture, removes the overlay, resets the
                // direction state and leaves drag mode in the adapter.
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP: {
                    Log.i("TAG", "ACTION_UP onTouchEvent");
                    this.dragLocked = false;
                    if (this.dragImageView != null) {
                        this.windowManager.removeView(this.dragImageView);
                        this.dragImageView = null;
                    }

                    directionFlag = true;
                    swapState = -1;
                    DragListAdapter adapter = (DragListAdapter) getAdapter();
                    adapter.setSwapState(swapState);
                    adapter.clearDragMode();

                    // onItemMoved fires only if some row was animated during this gesture.
                    if (this.dragListener != null && -1 != targetPosition) {
                        this.dragListener.onItemMoved(this.dragPosition, targetPosition - this.dragStartPosition);
                    }
                    // Reset so the next gesture starts with no target.
                    targetPosition = -1;

                    DragListAdapter dragAdapter = (DragListAdapter) getAdapter();
                    // Clearing the drag source, showing the rows again and redrawing returns the
                    // adapter to normal display.
                    dragAdapter.setDragSource(-1);
                    dragAdapter.setItemsVisible(true);
                    dragAdapter.notifyDataSetChanged();

                    break;
                }
                default:
                    break;
            }
            return true;
        }
        // Without an active drag the list handles the event normally.
        return super.onTouchEvent(ev);
    }

    public interface ItemClickListener {
        public void onItemClick(int position);
    }
}
