/*
 * Shows or hides the year page's add-goal form on each click.
 */
package com.mibelix.problem.fragment;

import android.view.View;

final class YearAddToggleListener implements android.view.View.OnClickListener {
    final GoalTargetFragment fragment;

    YearAddToggleListener(GoalTargetFragment goaltargetfragment) {
        super();
        fragment = goaltargetfragment;
    }

    @Override
    public final void onClick(View view) {
        // Anything other than VISIBLE, including INVISIBLE, counts as hidden, so the next click
        // makes the form visible.
        if (fragment.addYearLayout.getVisibility() == View.VISIBLE)
            fragment.addYearLayout.setVisibility(View.GONE);
        else
            fragment.addYearLayout.setVisibility(View.VISIBLE);
    }
}
