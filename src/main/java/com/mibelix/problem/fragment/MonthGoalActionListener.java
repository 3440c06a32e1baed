/*
 * Routes the edit and delete actions raised by the month goal list adapter to the fragment's month
 * update dialog and month delete confirmation. The tapped goal is passed on unchanged.
 */
package com.mibelix.problem.fragment;

import com.mibelix.problem.adapter.GoalListAdapter;
import com.mibelix.problem.net.bean.response.GoalBean;

final class MonthGoalActionListener implements GoalListAdapter.OnGoalActionListener {
    final GoalTargetFragment fragment;

    MonthGoalActionListener(GoalTargetFragment goaltargetfragment) {
        super();
        fragment = goaltargetfragment;
    }

    @Override
    public final void onEdit(GoalBean goalbean) {
        GoalTargetFragment.showMonthUpdateDialogOf(fragment, goalbean);
    }

    @Override
    public final void onDelete(GoalBean goalbean) {
        GoalTargetFragment.confirmDeleteMonthGoalOf(fragment, goalbean);
    }
}
