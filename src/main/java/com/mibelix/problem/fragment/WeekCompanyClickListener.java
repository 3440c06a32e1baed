/*
 * Click listener on the week department selector. It turns managers away with a message. Otherwise
 * it either starts loading the fragment's department nodes when none are held, or shows the
 * department popup anchored on companySelect with those nodes.
 */
package com.mibelix.problem.fragment;

import android.view.View;

import com.mibelix.problem.R;
import com.mibelix.problem.activity.BaseActivity;
import com.mibelix.problem.activity.MibelixApplication;

/**
 * Opens the department choice for week goals.
 */
final class WeekCompanyClickListener
  implements View.OnClickListener
{
  final GoalTargetFragment fragment;

  WeekCompanyClickListener(GoalTargetFragment fragment)
  {
    this.fragment = fragment;
  }

  @Override
  public final void onClick(View view)
  {
    // Managers get a message and no choice.
    if (MibelixApplication.userInfo.isManager())
    {
      ((BaseActivity)this.fragment.getActivity()).showMessage(this.fragment.getActivity().getResources().getString(R.string.manager_no_weektarget_message));
      return;
    }
    // When no departments are loaded yet, this click only starts loading them and the user has to
    // click again.
    if (this.fragment.nodeResources.size() <= 0)
    {
      this.fragment.loadDepartments();
      return;
    }
    // Reached only for a non-manager with at least one node already loaded.
    GoalTargetFragment.showCompanyPopupOf(this.fragment, this.fragment.companySelect, this.fragment.nodeResources);
  }
}
