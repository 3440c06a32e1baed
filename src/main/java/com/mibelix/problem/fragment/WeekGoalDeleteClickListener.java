package com.mibelix.problem.fragment;

import android.view.View;

import com.mibelix.problem.net.bean.response.GoalBean;

/**
 * Click handler bound to one goal, passing that goal to the fragment.
 */
final class WeekGoalDeleteClickListener
  implements View.OnClickListener
{
  final GoalTargetFragment fragment;
  final GoalBean goal;

  WeekGoalDeleteClickListener(GoalTargetFragment paramGoalTargetFragment, GoalBean paramGoalBean)
  {
    this.fragment = paramGoalTargetFragment;
    this.goal = paramGoalBean;
  }

  @Override
  public final void onClick(View paramView)
  {
    GoalTargetFragment.confirmDeleteWeekGoalOf(this.fragment, this.goal);
  }
}
