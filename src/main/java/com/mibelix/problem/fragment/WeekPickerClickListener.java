/*
 * Opens the week dropdown under the week label with the items that WeekDataHandler or
 * WeekRefreshHandler built. Managers get a message instead.
 */
package com.mibelix.problem.fragment;

import android.view.View;

import com.mibelix.problem.R;
import com.mibelix.problem.activity.BaseActivity;
import com.mibelix.problem.activity.MibelixApplication;

final class WeekPickerClickListener implements android.view.View.OnClickListener {
    final GoalTargetFragment fragment;

    @Override
    public final void onClick(View view) {
        if (MibelixApplication.loginUser.isManager()) {
            ((BaseActivity)fragment.getActivity()).showMessage(fragment.getActivity().getResources().getString(R.string.manager_no_weektarget_message));
        } else {
            // Sizing the popup to the label on each click keeps it as wide as the label.
            fragment.weekYearPicker.setWidth(fragment.weekLabelText.getWidth());
            fragment.weekYearPicker.showAt(fragment.weekLabelText, fragment.downListItems);
        }
    }

    WeekPickerClickListener(GoalTargetFragment goaltargetfragment) {
        super();
        fragment = goaltargetfragment;
    }
}
