/*
 * ListView subclass that only stores an OnSwipeListener set by callers. The listener interface
 * declares no methods, and the list's behavior is otherwise unchanged.
 */
package com.mibelix.problem.swipe;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/** A list whose rows can be swiped. */
public class SwipeMenuListView extends ListView {
	private OnSwipeListener onSwipeListener;

	public SwipeMenuListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnSwipeListener(OnSwipeListener listener) {
		this.onSwipeListener = listener;
	}

	public interface OnSwipeListener {
	}
}
