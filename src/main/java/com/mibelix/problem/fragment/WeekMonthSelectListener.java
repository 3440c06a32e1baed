/*
 * Handles a month chosen in the week view's popup: it stores the month, updates the label and then
 * asks the fragment to query the weeks again.
 */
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

  WeekMonthSelectListener(GoalTargetFragment fragment)
  {
    this.fragment = fragment;
  }

  @Override
  public final void onItemSelected(DownListBean item)
  {
    // The month is stored before the reload so that the reload reads the new month.
    this.fragment.month = item.getValue();
    // The label shows the value with the 月 suffix; the stored value has no suffix.
    this.fragment.weekMonthText.setText(item.getValue() + "月");
    // Called last, once both the stored month and the label are updated.
    GoalTargetFragment.queryWeeksOf(this.fragment);
  }
}
