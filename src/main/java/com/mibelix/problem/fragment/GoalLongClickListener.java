/*
 * Long-press listener for list items that always returns false, so the press is never treated as
 * handled here and falls through to the list's other long-click handling.
 */
package com.mibelix.problem.fragment;

import android.view.View;
import android.widget.AdapterView;

/**
 * Long press on a list item does nothing extra.
 */
final class GoalLongClickListener
  implements AdapterView.OnItemLongClickListener
{
  final GoalTargetFragment fragment;

  GoalLongClickListener(GoalTargetFragment fragment)
  {
    this.fragment = fragment;
  }

  @Override
  public final boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id)
  {
    // Returning false leaves the long press unconsumed, so other handling such as a context menu
    // still runs.
    return false;
  }
}
