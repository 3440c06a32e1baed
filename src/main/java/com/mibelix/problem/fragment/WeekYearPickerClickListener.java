/*
 * Click listener on the week view's year label. It blocks managers with a message and otherwise
 * opens the week year popup under the label with the shared year list.
 */
package com.mibelix.problem.fragment;

import android.view.View;

import com.mibelix.problem.R;
import com.mibelix.problem.activity.BaseActivity;
import com.mibelix.problem.activity.MibelixApplication;
import com.mibelix.problem.utils.AppConstants;

/**
 * Opens the year picker for the week view.
 */
final class WeekYearPickerClickListener
  implements View.OnClickListener
{
  final GoalTargetFragment fragment;

  WeekYearPickerClickListener(GoalTargetFragment fragment)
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
      // Returning here means the popup never opens for managers, so year stays as it was.
      return;
    }
    // The popup is made as wide as its anchor so that it lines up under it.
    this.fragment.weekDatePicker.setWidth(this.fragment.weekYearText.getWidth());
    this.fragment.weekDatePicker.showAt(this.fragment.weekYearText, AppConstants.yearList);
  }
}
