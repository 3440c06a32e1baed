/*
 * Switches the screen to the month page. A logged-in manager gets a message instead and stays on
 * the current page.
 */
package com.mibelix.problem.fragment;

import android.view.View;

import com.mibelix.problem.R;
import com.mibelix.problem.activity.BaseActivity;
import com.mibelix.problem.activity.MibelixApplication;

final class MonthTabListener implements android.view.View.OnClickListener {
    final GoalTargetFragment fragment;

    @Override
    public final void onClick(View view) {
        if (MibelixApplication.loginUser.isManager()) {
            ((BaseActivity)fragment.getActivity()).showMessage(fragment.getActivity().getResources().getString(R.string.manager_no_weektarget_message));
        } else {
            // pageIndex 2 tells the category and company listeners to act on month state. The
            // three layouts and buttons are set together so exactly one page shows and one tab
            // looks selected.
            fragment.pageIndex = 2;
            fragment.weekLayout.setVisibility(View.GONE);
            fragment.monthLayout.setVisibility(View.VISIBLE);
            fragment.yearLayout.setVisibility(View.GONE);
            fragment.weekTargetButton.setSelected(false);
            fragment.monthTargetButton.setSelected(true);
            fragment.yearTargetButton.setSelected(false);
        }
    }

    MonthTabListener(GoalTargetFragment goaltargetfragment) {
        super();
        fragment = goaltargetfragment;
    }
}
