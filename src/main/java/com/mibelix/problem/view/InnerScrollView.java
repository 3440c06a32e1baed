/*
 * ScrollView meant to sit inside the ScrollView assigned to parentScrollView, handing drags to the
 * parent once it reaches its own top or bottom. On ACTION_DOWN it records y and stops the parent
 * from intercepting. On ACTION_MOVE, onTouchEvent compares the new y with the last one and with
 * the scroll position, and lets the parent intercept when the drag goes past this view's range.
 * ACTION_UP lets the parent intercept again. With parentScrollView null it behaves as a plain
 * ScrollView.
 */
package com.mibelix.problem.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

/**
 * 自定义嵌套内部滚动视图
 */
public class InnerScrollView extends ScrollView {
    private int offset = 0;
    int threshold = 10;
    /**
     * y of the last handled touch, used to tell drag direction.
     */
    int lastTouchY;

    //获得父容器ScrollView
    public ScrollView parentScrollView;

    public InnerScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (parentScrollView == null) {
            return super.onInterceptTouchEvent(ev);
        }
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            lastTouchY = (int) ev.getY();
            // false here makes the parent unable to intercept, so the gesture starts in this view.
            disallowParentIntercept(false);
            return super.onInterceptTouchEvent(ev);
        } else if (ev.getAction() == MotionEvent.ACTION_UP) {
            // On release the parent may intercept again for the next gesture.
            disallowParentIntercept(true);
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            // 在onTouchEvent中判断处理
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // A ScrollView holds one child; its height sets how far this view can scroll.
        View innerView = this.getChildAt(0);
        if (parentScrollView != null && ev.getAction() == MotionEvent.ACTION_MOVE) {
            // Largest scrollY; for example, a 1500 px child in a 600 px view gives 900.
            int offset = innerView.getMeasuredHeight() - getMeasuredHeight();
            int scrollY = getScrollY();
            int y = (int) ev.getY();

            // A y larger than last time means the finger moves down, pulling content toward the
            // top. At scrollY 0 the drag goes to the parent.
            if (lastTouchY < y) {
                //如果是已经是内部滚动到顶部
                if (scrollY <= 0) {
                    disallowParentIntercept(true);
                    // Returns without scrolling this view; the parent may intercept the following
                    // events.
                    return false;
                } else {
                    disallowParentIntercept(false);
                }
            } else if (lastTouchY > y) {
                // At or past the bottom, for example scrollY 900 with offset 900, the upward drag
                // goes to the parent.
                if (scrollY >= offset) {
                    disallowParentIntercept(true);
                    return false;
                } else {
                    disallowParentIntercept(false);
                }
            }
            // Skipped on the early returns, so after a hand-off the next move is still compared
            // with the older y.
            lastTouchY = y;
        }
        return super.onTouchEvent(ev);
    }


    /**
     * 参数为true时允许父容器拦截事件，为false时禁止
     */
    private void disallowParentIntercept(boolean disallowIntercept) {
        // The flag is inverted: true lets the parent intercept, false stops it.
        parentScrollView.requestDisallowInterceptTouchEvent(!disallowIntercept);
    }
}
