/*
 * Handles a year chosen in the week view's popup: it stores the year, updates the label and then
 * asks the fragment to query the weeks again.
 */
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

  WeekYearSelectListener(GoalTargetFragment fragment)
  {
    this.fragment = fragment;
  }

  @Override
  public final void onItemSelected(DownListBean item)
  {
    // The year is stored before the reload so that the reload reads the new year.
    this.fragment.year = item.getValue();
    // The label shows the value with the 年 suffix; the stored value has no suffix.
    this.fragment.weekYearText.setText(item.getValue() + "年");
    // Called last, once both the stored year and the label are updated.
    GoalTargetFragment.queryWeeksOf(this.fragment);
  }
}
