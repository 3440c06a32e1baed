package com.mibelix.problem.fragment;

import com.mibelix.problem.bean.DownListBean;
import com.mibelix.problem.view.DownListPopup;

/**
 * Year picker for the month view.
 */
final class MonthYearSelectListener
  implements DownListPopup.DownListSelectListener
{
  final GoalTargetFragment fragment;

  MonthYearSelectListener(GoalTargetFragment paramGoalTargetFragment)
  {
    this.fragment = paramGoalTargetFragment;
  }

  @Override
  public final void onItemSelected(DownListBean paramDownListBean)
  {
    // Unlike the week pickers, the label is set before the value is stored; the reload comes after
    // both.
    this.fragment.monthYearText.setText(paramDownListBean.getValue() + "年");
    this.fragment.monthStartDate = paramDownListBean.getValue();
    GoalTargetFragment.loadMonthGoalsOf(this.fragment);
  }
}
