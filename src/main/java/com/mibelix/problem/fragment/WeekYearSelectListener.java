package com.mibelix.problem.fragment;

import com.mibelix.problem.bean.DownListBean;
import com.mibelix.problem.view.DownListPopup;

/**
 * Year picker for the week view.
 */
final class WeekYearSelectListener
  implements DownListPopup.DownListSelectListener
{
  final GoalTargetFragment fragment;

  WeekYearSelectListener(GoalTargetFragment paramGoalTargetFragment)
  {
    this.fragment = paramGoalTargetFragment;
  }

  @Override
  public final void onItemSelected(DownListBean paramDownListBean)
  {
    // The year is stored before the reload so that the reload reads the new year.
    this.fragment.year = paramDownListBean.getValue();
    // The label shows the value with the 年 suffix; the stored value has no suffix.
    this.fragment.weekYearText.setText(paramDownListBean.getValue() + "年");
    GoalTargetFragment.queryWeeksOf(this.fragment);
  }
}
