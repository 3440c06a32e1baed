/*
 * Makes the tapped week goal the selected one and loads its comments.
 */
package com.mibelix.problem.fragment;

import android.view.View;
import android.widget.AdapterView;

import com.mibelix.problem.net.bean.response.GoalBean;

final class WeekGoalItemClickListener implements android.widget.AdapterView.OnItemClickListener {
    final GoalTargetFragment fragment;

    @Override
    public final void onItemClick(AdapterView<?> adapterview, View view, int i, long l) {
        // The position indexes weekGoals directly. WeekGoalsLoadHandler also sets selectedGoal, to
        // the first goal of each loaded list.
        fragment.selectedGoal = (GoalBean) fragment.weekGoals.get(i);
        GoalTargetFragment.loadCommentsOf(fragment);
    }

    WeekGoalItemClickListener(GoalTargetFragment goaltargetfragment) {
        super();
        fragment = goaltargetfragment;
    }
}
