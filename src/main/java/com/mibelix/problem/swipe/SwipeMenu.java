/*
 * Ordered list of swipe menu items; addMenuItem appends, so items keep the order in which they
 * were added.
 */
package com.mibelix.problem.swipe;

import java.util.ArrayList;
import java.util.List;

/** The buttons a row shows when swiped. */
public class SwipeMenu {
	private final List<SwipeMenuItem> items = new ArrayList<SwipeMenuItem>();

	public void addMenuItem(SwipeMenuItem item) {
		items.add(item);
	}
}
