/*
 * Adds a month main goal from the main-goal input, showing a toast and doing nothing when the
 * field is empty.
 */
package com.mibelix.problem.fragment;

import android.text.TextUtils;
import android.view.View;

import com.mibelix.problem.utils.CommonUtils;

final class MonthAddMainClickListener implements android.view.View.OnClickListener {
    final GoalTargetFragment fragment;

    @Override
    public final void onClick(View view) {
        // Only the empty string is refused; a field holding just spaces is passed on to
        // addMonthMainGoalOf.
        if (TextUtils.isEmpty(fragment.addMonthMainEdit.getText().toString())) {
            CommonUtils.showToast((CharSequence) "请输入目标内容");
            return;
        } else {
            GoalTargetFragment.addMonthMainGoalOf(fragment);
            return;
        }
    }

    MonthAddMainClickListener(GoalTargetFragment goaltargetfragment) {
        super();
        fragment = goaltargetfragment;
    }
}
