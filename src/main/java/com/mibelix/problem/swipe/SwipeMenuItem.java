/*
 * Plain holder for one swipe menu button's context, background, title, width and title style,
 * filled through setters. Nothing here reads the values back or draws them.
 */
package com.mibelix.problem.swipe;

import android.content.Context;
import android.graphics.drawable.Drawable;

/** One button of a row's swipe menu. */
public class SwipeMenuItem {
	private final Context context;
	private Drawable background;
	private String title;
	private int width;
	private boolean autoWidth;
	private boolean center;
	private float titleSize;
	private int titleColor;

	public SwipeMenuItem(Context context) {
		this.context = context;
	}

	public void setBackground(Drawable background) {
		this.background = background;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	/**
	 * Only sets the flag; nothing here clears it, and the width set by setWidth is kept alongside
	 * it.
	 */
	public void setAutoWidth() {
		this.autoWidth = true;
	}

	public void setCenter() {
		this.center = true;
	}

	public void useDefaultTitleSize() {
		// Stored as a plain number; no unit conversion happens here.
		this.titleSize = 18;
	}

	public void useDefaultTitleColor() {
		this.titleColor = 0xFFFFFFFF;
	}
}
