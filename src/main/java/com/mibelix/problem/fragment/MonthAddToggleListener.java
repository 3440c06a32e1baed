/*
 * Shows or hides the month page's add-goal form on each click.
 */
package com.mibelix.problem.fragment;

import android.view.View;

final class MonthAddToggleListener implements android.view.View.OnClickListener {
    final GoalTargetFragment fragment;

    MonthAddToggleListener(GoalTargetFragment goaltargetfragment) {
        super();
        fragment = goaltargetfragment;
    }

    @Override
    public final void onClick(View view) {
        // Anything other than VISIBLE, including INVISIBLE, counts as hidden, so the next click
        // makes the form visible.
        if (fragment.addMonthLayout.getVisibility() == View.VISIBLE)
            fragment.addMonthLayout.setVisibility(View.GONE);
        else
            fragment.addMonthLayout.setVisibility(View.VISIBLE);
    }
}
