/*
 * Handles a year chosen in the month view's popup: it shows the year with the 年 suffix, stores the
 * raw value as monthStartDate and reloads the month goals.
 */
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

  MonthYearSelectListener(GoalTargetFragment fragment)
  {
    this.fragment = fragment;
  }

  @Override
  public final void onItemSelected(DownListBean item)
  {
    // Unlike the week pickers, the label is set before the value is stored; the reload comes after
    // both.
    this.fragment.monthYearText.setText(item.getValue() + "年");
    // The stored value carries no suffix, unlike the label.
    this.fragment.monthStartDate = item.getValue();
    GoalTargetFragment.loadMonthGoalsOf(this.fragment);
  }
}
