// Stand-in for the 47deg SwipeListView (not on Maven Central): a ListView whose row taps and dismissals reach a BaseSwipeListViewListener; no swipe gesture.
package com.fortysevendeg.swipelistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

/**
 * While a swipe listener is set, a row tap goes to its onClickFrontView (the row's front view
 * takes the tap) instead of the OnItemClickListener; without one the list behaves as a ListView.
 */
public class SwipeListView extends ListView {

    public static final int SWIPE_ACTION_REVEAL = 0;

    private BaseSwipeListViewListener swipeListener;
    private int swipeMode;
    private int swipeActionLeft = SWIPE_ACTION_REVEAL;
    private float offsetLeft;
    private long animationTime;
    private boolean swipeOpenOnLongPress = true;

    public SwipeListView(Context context) {
        super(context);
    }

    public SwipeListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SwipeListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setSwipeListViewListener(BaseSwipeListViewListener listener) {
        this.swipeListener = listener;
    }

    /**
     * These settings are only stored in this stub, where nothing swipes, while the real
     * SwipeListView uses them to drive its swipe gestures.
     */
    public void setSwipeMode(int swipeMode) {
        this.swipeMode = swipeMode;
    }

    public void setSwipeActionLeft(int swipeActionLeft) {
        this.swipeActionLeft = swipeActionLeft;
    }

    public void setOffsetLeft(float offsetLeft) {
        this.offsetLeft = offsetLeft;
    }

    public void setAnimationTime(long animationTime) {
        this.animationTime = animationTime;
    }

    public void setSwipeOpenOnLongPress(boolean swipeOpenOnLongPress) {
        this.swipeOpenOnLongPress = swipeOpenOnLongPress;
    }

    /** Closes the row at {@code position}; with no swipe gesture here no row is ever open. */
    public void closeAnimate(int position) {
    }

    /** Removes the row at {@code position}: the listener's onDismiss is told, and updates the data. */
    public void dismiss(int position) {
        if (swipeListener != null) {
            swipeListener.onDismiss(new int[]{position});
        }
    }

    @Override
    public boolean performItemClick(View view, int position, long id) {
        int row = position - getHeaderViewsCount();
        if (swipeListener != null && getAdapter() != null && row >= 0
                && position < getAdapter().getCount() - getFooterViewsCount()) {
            playSoundEffect(android.view.SoundEffectConstants.CLICK);
            swipeListener.onClickFrontView(row);
            return true;
        }
        return super.performItemClick(view, position, id);
    }
}
