/*
 * Row view that turns a sideways touch gesture into a swipe callback. The touch events are passed
 * in through handleTouch, not taken by the view itself. On down it remembers x, on move it shifts
 * itself by the distance moved, and on up it snaps back and reports a swipe to the right or left
 * when the distance passed the threshold.
 */
package com.mibelix.problem.note;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

/**
 * Row of the drag list: follows a sideways swipe of the finger and reports it once the finger is
 * lifted far enough to the right or to the left.
 */
public class MyLinerLay extends LinearLayout {

    public interface SwipeListener {
        void onSwipe(MyLinerLay row, boolean toRight);
    }

    // Extra room right of the drag icon that still starts a drag.
    public int touchExtra;

    private final int swipeDistance;

    private float downX;

    private SwipeListener swipeListener;

    public MyLinerLay(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        // Both sizes are in dp scaled by density: at density 2, touchExtra is 40 px and
        // swipeDistance is 120 px.
        touchExtra = (int) (20 * density);
        swipeDistance = (int) (60 * density);
    }

    public final void setSwipeListener(SwipeListener swipeListener) {
        this.swipeListener = swipeListener;
    }

    public final void reset() {
        setTranslationX(0);
    }

    public final void handleTouch(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Start point for both the live shift and the final distance.
                downX = ev.getX();
                break;
            case MotionEvent.ACTION_MOVE:
                setTranslationX(ev.getX() - downX);
                break;
            case MotionEvent.ACTION_UP:
                float dx = ev.getX() - downX;
                reset();
                // The limit is strict: at density 2, a move of exactly 120 px reports nothing, and
                // 121 px does.
                if (swipeListener != null && Math.abs(dx) > swipeDistance) {
                    swipeListener.onSwipe(this, dx > 0);
                }
                break;
            // Any other action, such as cancel, snaps the row back without reporting a swipe.
            default:
                reset();
                break;
        }
    }
}
