// Stand-in for the Easemob demo ViewPagerCompat (never on Maven Central): a support ViewPager whose swiping can be switched off.
package com.easemob.chatuidemo.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class ViewPagerCompat extends ViewPager {

    private boolean viewTouchMode;

    public ViewPagerCompat(Context context) {
        super(context);
    }

    public ViewPagerCompat(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** true: the pages' own views get every touch and the pager does not swipe; false: normal paging. */
    public void setViewTouchMode(boolean viewTouchMode) {
        this.viewTouchMode = viewTouchMode;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return !viewTouchMode && super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return !viewTouchMode && super.onTouchEvent(event);
    }

    @Override
    public boolean arrowScroll(int direction) {
        return !viewTouchMode && super.arrowScroll(direction);
    }
}
