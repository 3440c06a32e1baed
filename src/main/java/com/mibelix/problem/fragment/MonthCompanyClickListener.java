/*
 * Opens the company picker for the month page, or first fetches departments when no tree roots are
 * loaded.
 */
package com.mibelix.problem.fragment;

import android.view.View;

final class MonthCompanyClickListener implements android.view.View.OnClickListener {
    final GoalTargetFragment fragment;

    @Override
    public final void onClick(View view) {
        // With an empty list this click only starts the load and does not open the popup.
        if (fragment.nodeResources.size() <= 0) {
            fragment.loadDepartments();
        } else {
            GoalTargetFragment.showCompanyPopupOf(fragment, fragment.monthCompanySelect, fragment.nodeResources);
        }
    }

    MonthCompanyClickListener(GoalTargetFragment goaltargetfragment) {
        super();
        fragment = goaltargetfragment;
    }
}
