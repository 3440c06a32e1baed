/*
 * Drops down the year choices from AppConstants.yearList under the year label.
 */
package com.mibelix.problem.fragment;

import android.view.View;

import com.mibelix.problem.utils.AppConstants;

final class YearPickerClickListener implements android.view.View.OnClickListener {
    final GoalTargetFragment fragment;

    @Override
    public final void onClick(View view) {
        // The width is reset on each click so the popup matches the label even after the label's
        // width changes.
        fragment.yearPicker.setWidth(fragment.yearYearText.getWidth());
        fragment.yearPicker.showAt(fragment.yearYearText, AppConstants.yearList);
    }

    YearPickerClickListener(GoalTargetFragment goaltargetfragment) {
        super();
        fragment = goaltargetfragment;
    }
}
