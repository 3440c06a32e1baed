/*
 * ListView that measures to the full height of its rows rather than scrolling itself, for nesting
 * inside another scroll view.
 */
package com.mibelix.problem.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class MyListView extends ListView {

	public MyListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public MyListView(final Context context, final AttributeSet attrs) {
		super(context, attrs);
	}

	public MyListView(final Context context) {
		super(context);
	}

	@Override
	protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
		// MAX_VALUE >> 2 is the largest size that fits beside the mode bits; AT_MOST lets the list
		// grow to fit every row.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);

		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
