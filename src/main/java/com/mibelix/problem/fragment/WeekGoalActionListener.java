/*
 * Routes the edit and delete actions raised by the week goal list adapter to the fragment's week
 * update dialog and week delete confirmation. The tapped goal is passed on unchanged.
 */
package com.mibelix.problem.fragment;

import com.mibelix.problem.adapter.GoalListAdapter;
import com.mibelix.problem.net.bean.response.GoalBean;

final class WeekGoalActionListener implements GoalListAdapter.OnGoalActionListener {
    final GoalTargetFragment fragment;

    WeekGoalActionListener(GoalTargetFragment goaltargetfragment) {
        super();
        fragment = goaltargetfragment;
    }

    @Override
    public final void onEdit(GoalBean goalbean) {
        GoalTargetFragment.showWeekUpdateDialogOf(fragment, goalbean);
    }

    @Override
    public final void onDelete(GoalBean goalbean) {
        GoalTargetFragment.confirmDeleteWeekGoalOf(fragment, goalbean);
    }
}
