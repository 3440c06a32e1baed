/*
 * Click listener on the week view's month label. It blocks managers with a message and otherwise
 * opens the week month popup under the label with the shared month list.
 */
package com.mibelix.problem.fragment;

import android.view.View;

import com.mibelix.problem.R;
import com.mibelix.problem.activity.BaseActivity;
import com.mibelix.problem.activity.MibelixApplication;
import com.mibelix.problem.utils.AppConstants;

/**
 * Opens the month picker for the week view.
 */
final class WeekMonthPickerClickListener
  implements View.OnClickListener
{
  final GoalTargetFragment fragment;

  WeekMonthPickerClickListener(GoalTargetFragment fragment)
  {
    this.fragment = fragment;
  }

  @Override
  public final void onClick(View view)
  {
    // Managers get a message and no picker.
    if (MibelixApplication.userInfo.isManager())
    {
      ((BaseActivity)this.fragment.getActivity()).showMessage(this.fragment.getActivity().getResources().getString(R.string.manager_no_weektarget_message));
      // Returning here means the popup never opens for managers, so month stays as it was.
      return;
    }
    // The popup is made as wide as its anchor so that it lines up under it.
    this.fragment.weekMonthPicker.setWidth(this.fragment.weekMonthText.getWidth());
    this.fragment.weekMonthPicker.showAt(this.fragment.weekMonthText, AppConstants.monthList);
  }
}
