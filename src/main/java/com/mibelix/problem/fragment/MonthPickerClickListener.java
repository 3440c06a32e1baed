/*
 * Drops down the month choices from AppConstants.monthList under the month label.
 */
package com.mibelix.problem.fragment;

import android.view.View;

import com.mibelix.problem.utils.AppConstants;

final class MonthPickerClickListener implements android.view.View.OnClickListener {
    final GoalTargetFragment fragment;

    @Override
    public final void onClick(View view) {
        // The width is reset on each click so the popup matches the label even after the label's
        // width changes.
        fragment.monthMonthPicker.setWidth(fragment.monthMonthText.getWidth());
        fragment.monthMonthPicker.showAt(fragment.monthMonthText, AppConstants.monthList);
    }

    MonthPickerClickListener(GoalTargetFragment goaltargetfragment) {
        super();
        fragment = goaltargetfragment;
    }
}
