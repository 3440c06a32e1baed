/*
 * Validates the month page's add form before adding a sub-goal: a main goal must already exist and
 * the input must be non-empty.
 */
package com.mibelix.problem.fragment;

import android.text.TextUtils;
import android.view.View;

import com.mibelix.problem.utils.CommonUtils;

final class MonthAddClickListener implements android.view.View.OnClickListener {
    final GoalTargetFragment fragment;

    @Override
    public final void onClick(View view) {
        // TextUtils.isEmpty rejects only a truly empty field, so whitespace passes. Each failed
        // check shows a toast and stops.
        if (TextUtils.isEmpty(fragment.monthMainName.getText().toString())) {
            CommonUtils.showToast((CharSequence) "清先添加总目标");
            return;
        }
        if (TextUtils.isEmpty(fragment.addMonthEdit.getText().toString()))
        {
            CommonUtils.showToast((CharSequence) "请输入目标内容");
            return;
        } else {
            GoalTargetFragment.addMonthGoalOf(fragment);
            return;
        }
    }

    MonthAddClickListener(GoalTargetFragment goaltargetfragment) {
        super();
        fragment = goaltargetfragment;
    }
}
