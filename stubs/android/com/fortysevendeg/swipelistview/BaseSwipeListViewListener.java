// Stand-in for the 47deg SwipeListView BaseSwipeListViewListener (not on Maven Central): no-op callbacks for the app to override.
package com.fortysevendeg.swipelistview;

public class BaseSwipeListViewListener {

    /** A row (its front view) was tapped; position counts adapter rows, headers excluded. */
    public void onClickFrontView(int position) {
    }

    /** Rows were dismissed; positions are in descending order. */
    public void onDismiss(int[] reverseSortedPositions) {
    }
}
