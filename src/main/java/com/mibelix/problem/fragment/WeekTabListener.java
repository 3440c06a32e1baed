/*
 * Switches to the week page by setting pageIndex 1 and showing only the week layout and tab.
 * Unlike the month and year tabs it has no manager check, so every user can open it.
 */
package com.mibelix.problem.fragment;

import android.view.View;

final class WeekTabListener implements android.view.View.OnClickListener {
    final GoalTargetFragment fragment;

    @Override
    public final void onClick(View view) {
        fragment.pageIndex = 1;
        fragment.weekLayout.setVisibility(View.VISIBLE);
        fragment.monthLayout.setVisibility(View.GONE);
        fragment.yearLayout.setVisibility(View.GONE);
        fragment.weekTargetButton.setSelected(true);
        fragment.monthTargetButton.setSelected(false);
        fragment.yearTargetButton.setSelected(false);
    }

    WeekTabListener(GoalTargetFragment goaltargetfragment) {
        super();
        fragment = goaltargetfragment;
    }
}
