/*
 * Applies a month chosen in the month dropdown: labels it with 月, stores it and reloads the month
 * goals.
 */
package com.mibelix.problem.fragment;

import com.mibelix.problem.bean.DownListBean;
import com.mibelix.problem.view.DownListPopup;

final class MonthSelectListener implements DownListPopup.DownListSelectListener {
    final GoalTargetFragment fragment;

    MonthSelectListener(GoalTargetFragment goaltargetfragment) {
        super();
        fragment = goaltargetfragment;
    }

    @Override
    public final void onItemSelected(DownListBean downlistbean) {
        fragment.monthMonthText.setText((new StringBuilder(String.valueOf(downlistbean.getValue()))).append("月").toString());
        // monthEndDate holds the bare month value here, the same field WeekDataHandler fills with
        // the query month.
        fragment.monthEndDate = downlistbean.getValue();
        GoalTargetFragment.loadMonthGoalsOf(fragment);
    }
}
