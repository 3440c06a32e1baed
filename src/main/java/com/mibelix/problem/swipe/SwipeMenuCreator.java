/*
 * Callback handed a SwipeMenu to fill with items.
 */
package com.mibelix.problem.swipe;

/** Fills a row's swipe menu. */
public interface SwipeMenuCreator {
	void create(SwipeMenu menu);
}
