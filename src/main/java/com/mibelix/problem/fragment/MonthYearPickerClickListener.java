/*
 * Click listener that sizes the month view's year popup to the width of the year label, then shows
 * it anchored on that label with the shared year list.
 */
package com.mibelix.problem.fragment;

import android.view.View;

import com.mibelix.problem.utils.AppConstants;

/**
 * Opens the year picker for the month view, as wide as its anchor; unlike the week pickers there
 * is no manager check.
 */
final class MonthYearPickerClickListener
  implements View.OnClickListener
{
  final GoalTargetFragment fragment;

  MonthYearPickerClickListener(GoalTargetFragment fragment)
  {
    this.fragment = fragment;
  }

  @Override
  public final void onClick(View view)
  {
    this.fragment.monthYearPicker.setWidth(this.fragment.monthYearText.getWidth());
    this.fragment.monthYearPicker.showAt(this.fragment.monthYearText, AppConstants.yearList);
  }
}
