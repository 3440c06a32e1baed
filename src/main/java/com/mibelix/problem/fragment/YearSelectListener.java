/*
 * Applies a year chosen in the year dropdown: labels it with 年, stores it in yearString and
 * reloads the year goals.
 */
package com.mibelix.problem.fragment;

import com.mibelix.problem.bean.DownListBean;
import com.mibelix.problem.view.DownListPopup;

final class YearSelectListener implements DownListPopup.DownListSelectListener {
    final GoalTargetFragment fragment;

    YearSelectListener(GoalTargetFragment goaltargetfragment) {
        super();
        fragment = goaltargetfragment;
    }

    @Override
    public final void onItemSelected(DownListBean downlistbean) {
        fragment.yearYearText.setText((new StringBuilder(String.valueOf(downlistbean.getValue()))).append("年").toString());
        // yearString is the same field WeekDataHandler seeds from the query year, so a pick here
        // holds only until the next full week response.
        fragment.yearString = downlistbean.getValue();
        GoalTargetFragment.loadYearGoalsOf(fragment);
    }
}
