/*
 * Per-row listener that keeps the goal it was built with and, on each click, passes it with the
 * fragment to showWeekUpdateDialogOf.
 */
package com.mibelix.problem.fragment;

import android.view.View;

import com.mibelix.problem.net.bean.response.GoalBean;

/**
 * Click handler bound to one goal, passing that goal to the fragment.
 */
final class WeekGoalEditClickListener
  implements View.OnClickListener
{
  final GoalTargetFragment fragment;
  final GoalBean goal;

  WeekGoalEditClickListener(GoalTargetFragment fragment, GoalBean goal)
  {
    this.fragment = fragment;
    this.goal = goal;
  }

  @Override
  public final void onClick(View view)
  {
    GoalTargetFragment.showWeekUpdateDialogOf(this.fragment, this.goal);
  }
}
