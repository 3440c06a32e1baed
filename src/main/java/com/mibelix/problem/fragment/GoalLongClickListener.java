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

  GoalLongClickListener(GoalTargetFragment paramGoalTargetFragment)
  {
    this.fragment = paramGoalTargetFragment;
  }

  @Override
  public final boolean onItemLongClick(AdapterView<?> paramAdapterView, View paramView, int paramInt, long paramLong)
  {
    // Returning false leaves the long press unconsumed, so other handling such as a context menu
    // still runs.
    return false;
  }
}
