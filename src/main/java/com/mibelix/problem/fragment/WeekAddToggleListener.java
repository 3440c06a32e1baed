/*
 * Click listener that flips the fragment's add layout: a visible form is set to GONE, so it no
 * longer takes space, and any other state becomes VISIBLE.
 */
package com.mibelix.problem.fragment;

import android.view.View;

/**
 * Toggles the add form between shown and removed from the layout.
 */
final class WeekAddToggleListener
  implements View.OnClickListener
{
  final GoalTargetFragment fragment;

  WeekAddToggleListener(GoalTargetFragment fragment)
  {
    this.fragment = fragment;
  }

  @Override
  public final void onClick(View view)
  {
    // Any state other than visible, including invisible, counts as hidden and opens the form.
    if (this.fragment.addLayout.getVisibility() == View.VISIBLE)
    {
      this.fragment.addLayout.setVisibility(View.GONE);
      return;
    }
    this.fragment.addLayout.setVisibility(View.VISIBLE);
  }
}
