/*
 * Submit button of the week add form: it reads the add edit box and either shows a toast asking
 * for content or passes the fragment on to addWeekGoalOf.
 */
package com.mibelix.problem.fragment;

import android.text.TextUtils;
import android.view.View;

import com.mibelix.problem.utils.CommonUtils;

/**
 * Click handler for the add-goal form; it refuses to submit while the add edit box is empty.
 */
final class WeekAddClickListener
  implements View.OnClickListener
{
  final GoalTargetFragment fragment;

  WeekAddClickListener(GoalTargetFragment fragment)
  {
    this.fragment = fragment;
  }

  @Override
  public final void onClick(View view)
  {
    // Only an empty text blocks here; text made only of spaces still goes on to submission.
    if (TextUtils.isEmpty(this.fragment.addEdit.getText().toString()))
    {
      CommonUtils.showToast("请输入目标内容");
      return;
    }
    GoalTargetFragment.addWeekGoalOf(this.fragment);
  }
}
