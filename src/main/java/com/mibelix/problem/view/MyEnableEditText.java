/*
 * EditText that ignores touches until setTouchEnabled(true) is called. touchEnabled starts false,
 * so by default taps neither place the cursor nor focus the field.
 */
package com.mibelix.problem.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * 自定义EditText(设置与否获取焦点)
 */
public class MyEnableEditText extends EditText {

    private boolean touchEnabled =false;

    public MyEnableEditText(Context context, AttributeSet attrs,
                        int defStyle)
    {
        super(context, attrs, defStyle);
    }

    public MyEnableEditText(Context context, AttributeSet spec)
    {
        super(context, spec);
    }

    public MyEnableEditText(Context context)
    {
        super(context);
    }
    public final void setTouchEnabled(boolean enabled) {
        this.touchEnabled = enabled;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        if (!touchEnabled) {
            // Returns false, leaving the event unconsumed so it goes back up to the parent views.
            return touchEnabled;
        }
        return super.onTouchEvent(event);
    }
}
