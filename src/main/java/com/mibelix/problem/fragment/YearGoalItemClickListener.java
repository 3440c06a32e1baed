/*
 * Makes the tapped year goal the selected one and loads its comments.
 */
package com.mibelix.problem.fragment;

import android.view.View;
import android.widget.AdapterView;

import com.mibelix.problem.net.bean.response.GoalBean;

final class YearGoalItemClickListener implements android.widget.AdapterView.OnItemClickListener {
    final GoalTargetFragment fragment;

    @Override
    public final void onItemClick(AdapterView<?> adapterview, View view, int i, long l) {
        // The position indexes yearGoals directly, so that list must hold rows in the same order
        // as the adapter.
        fragment.selectedYearGoal = (GoalBean) fragment.yearGoals.get(i);
        GoalTargetFragment.loadCommentsOf(fragment);
    }

    YearGoalItemClickListener(GoalTargetFragment goaltargetfragment) {
        super();
        fragment = goaltargetfragment;
    }
}
