/*
 * Routes the edit and delete actions raised by the year goal list adapter to the fragment's year
 * update dialog and year delete confirmation. The tapped goal is passed on unchanged.
 */
package com.mibelix.problem.fragment;

import com.mibelix.problem.adapter.GoalListAdapter;
import com.mibelix.problem.net.bean.response.GoalBean;

final class YearGoalActionListener implements GoalListAdapter.OnGoalActionListener {
    final GoalTargetFragment fragment;

    YearGoalActionListener(GoalTargetFragment goaltargetfragment) {
        super();
        fragment = goaltargetfragment;
    }

    @Override
    public final void onEdit(GoalBean goalbean) {
        GoalTargetFragment.showYearUpdateDialogOf(fragment, goalbean);
    }

    @Override
    public final void onDelete(GoalBean goalbean) {
        GoalTargetFragment.confirmDeleteYearGoalOf(fragment, goalbean);
    }
}
