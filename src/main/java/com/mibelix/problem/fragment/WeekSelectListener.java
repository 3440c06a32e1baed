package com.mibelix.problem.fragment;

import com.mibelix.problem.bean.DownListBean;
import com.mibelix.problem.utils.CommonUtils;
import com.mibelix.problem.view.DownListPopup;

/**
 * Applies a picked week: stores its label, shows it, turns its date range into full start and end
 * dates, then reloads the week tab.
 */
final class WeekSelectListener implements DownListPopup.DownListSelectListener {
    final GoalTargetFragment fragment;

    WeekSelectListener(GoalTargetFragment goaltargetfragment) {
        super();
        fragment = goaltargetfragment;
    }

    @Override
    public final void onItemSelected(DownListBean downlistbean) {
        fragment.selectedWeekLabel = downlistbean.getKey();
        fragment.weekLabelText.setText((new StringBuilder(String.valueOf(downlistbean.getKey()))).append("周").append(downlistbean.getValue()).toString());
        // The value is expected to look like "(03-02~03-08)", with exactly one "~"; with no "~",
        // getWeekdate throws. The year is prefixed, so with year 2020 this gives "2020-03-02"; a
        // range that crosses into the next year gets the following year on its end date.
        String dates[] = CommonUtils.getWeekdate(fragment.year, fragment.month, downlistbean.getValue());
        fragment.weekStartDate = dates[0];
        fragment.weekEndDate = dates[1];
        GoalTargetFragment.loadWeekGoalsOf(fragment);
    }
}
