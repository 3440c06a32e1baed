package com.mibelix.problem.fragment;

import com.mibelix.problem.bean.DownListBean;
import com.mibelix.problem.view.DownListPopup;

/**
 * Month picker for the week view.
 */
final class WeekMonthSelectListener
  implements DownListPopup.DownListSelectListener
{
  final GoalTargetFragment fragment;

  WeekMonthSelectListener(GoalTargetFragment paramGoalTargetFragment)
  {
    this.fragment = paramGoalTargetFragment;
  }

  @Override
  public final void onItemSelected(DownListBean paramDownListBean)
  {
    // The month is stored before the reload so that the reload reads the new month.
    this.fragment.month = paramDownListBean.getValue();
    // The label shows the value with the 月 suffix; the stored value has no suffix.
    this.fragment.weekMonthText.setText(paramDownListBean.getValue() + "月");
    GoalTargetFragment.queryWeeksOf(this.fragment);
  }
}
