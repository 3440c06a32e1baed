/*
 * Static screen and layout helpers. getScreenConstant copies the display size and density into
 * shared fields. The d2p family converts between dp and px with rounding. The getMin, getMax and
 * getMid helpers read a view's edges through params.
 */
package com.mibelix.util;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AbsoluteLayout;

/**
 * Screen units and the edges of a view placed on an AbsoluteLayout (read from its layout
 * params, so they hold before the layout pass; a view not yet placed gives its own bounds, and
 * no view, a point at 0).
 */
public class L {

	public static class ScreenConstant {
		/**
		 * All three stay 0 until getScreenConstant is called, and are overwritten on each call.
		 */
		public static int displayWidth;
		public static int displayHeight;
		public static float density;
	}

	public static void getScreenConstant(Activity activity) {
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		ScreenConstant.displayWidth = dm.widthPixels;
		ScreenConstant.displayHeight = dm.heightPixels;
		ScreenConstant.density = dm.density;
	}

	/** dp to px on the y axis (and for sizes). */
	public static int d2p(Context context, float dp) {
		// The added 0.5 rounds positive results to the nearest pixel: 3 dp at density 1.5 gives
		// 4.5 + 0.5 = 5.
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	/** px to dp: the inverse of d2p. */
	public static int pixToDip(Context context, int px) {
		// 5 px at density 1.5 gives 3.33 + 0.5 = 3.83, cut to 3, so a round trip through d2p can
		// move the value by one.
		return (int) (px / context.getResources().getDisplayMetrics().density + 0.5f);
	}

	/** dp to px on the x axis. */
	public static int Button_d2p(Context context, float dp) {
		return d2p(context, dp);
	}

	/** px to dp on the x axis: the inverse of Button_d2p. */
	public static int Button_p2d(Context context, int px) {
		return pixToDip(context, px);
	}

	private static AbsoluteLayout.LayoutParams params(View view) {
		if (view == null) {
			// Fresh params each call, so edits to them have no effect on any view.
			return new AbsoluteLayout.LayoutParams(0, 0, 0, 0);
		}
		if (view.getLayoutParams() instanceof AbsoluteLayout.LayoutParams) {
			return (AbsoluteLayout.LayoutParams) view.getLayoutParams();
		}
		// Built from the current bounds, which are all 0 before the view's first layout.
		return new AbsoluteLayout.LayoutParams(view.getWidth(), view.getHeight(), view.getLeft(), view.getTop());
	}

	public static int getMinX(View view) {
		return params(view).x;
	}

	public static int getMaxX(View view) {
		// For example, x 40 and width 100 give 140. A width of MATCH_PARENT or WRAP_CONTENT is a
		// negative constant and is added as it is.
		return params(view).x + params(view).width;
	}

	public static int getMidX(View view) {
		// Integer division: x 40 and width 25 give 40 + 12 = 52.
		return params(view).x + params(view).width / 2;
	}

	public static int getMinY(View view) {
		return params(view).y;
	}

	public static int getMidY(View view) {
		return params(view).y + params(view).height / 2;
	}
}
