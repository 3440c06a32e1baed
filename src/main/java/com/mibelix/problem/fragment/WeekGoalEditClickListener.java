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

  WeekGoalEditClickListener(GoalTargetFragment paramGoalTargetFragment, GoalBean paramGoalBean)
  {
    this.fragment = paramGoalTargetFragment;
    this.goal = paramGoalBean;
  }

  @Override
  public final void onClick(View paramView)
  {
    GoalTargetFragment.showWeekUpdateDialogOf(this.fragment, this.goal);
  }
}
