/*
 * Reloads the goals of whichever page is showing once a category dialog is confirmed, using the
 * fragment's pageIndex (1 week, 2 month, 3 year) to choose which load to run.
 */
package com.mibelix.problem.fragment;

import com.mibelix.problem.view.BaseDialog;

final class CategoryConfirmListener implements BaseDialog.CategoryCallback {
    final GoalTargetFragment fragment;

    CategoryConfirmListener(GoalTargetFragment goaltargetfragment) {
        super();
        fragment = goaltargetfragment;
    }

    @Override
    public final void onConfirmed() {
        // The three checks are independent, and any pageIndex outside 1 to 3 reloads nothing.
        if (fragment.pageIndex == 1)
            GoalTargetFragment.loadWeekGoalsOf(fragment);
        if (fragment.pageIndex == 2)
            GoalTargetFragment.loadMonthGoalsOf(fragment);
        if (fragment.pageIndex == 3)
            GoalTargetFragment.loadYearGoalsOf(fragment);
    }
}
