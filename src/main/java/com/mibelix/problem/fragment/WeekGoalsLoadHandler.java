/*
 * Shows a loaded week goal list. It clears the old comments, selects the first goal and loads its
 * comments, then hands the list and the week end date to the adapter and decides whether the add
 * controls show. A failed event only shows its message.
 */
package com.mibelix.problem.fragment;

import android.view.View;

import com.mibelix.problem.activity.BaseActivity;
import com.mibelix.problem.net.Event;
import com.mibelix.problem.net.MyResponseHandler;
import com.mibelix.problem.net.bean.response.GoalBean;
import com.mibelix.problem.utils.CommonUtils;

import java.util.List;

final class WeekGoalsLoadHandler extends MyResponseHandler<GoalBean> {
    final GoalTargetFragment fragment;

    @Override
    protected final void onEvent(Event event) {
        if (event.isSuccess()) {
            List list = (List)event.getReturnParamAtIndex(0);
            if (list != null) {
                fragment.comments.clear();
                fragment.commentAdapter.notifyDataSetChanged();
                // With an empty list no new goal is selected, so selectedGoal keeps the previous
                // goal while the comment list stays empty.
                if (list.size() > 0) {
                    fragment.selectedGoal = (GoalBean) list.get(0);
                    GoalTargetFragment.loadCommentsOf(fragment);
                }
                fragment.weekAdapter.updateData(list, fragment.weekEndDate);
                // A past week hides the add controls only when allowWeekEdit is set. Otherwise the
                // add button shows when both canEdit and allowWeekEdit are set, and is GONE if
                // not.
                if (CommonUtils.dateToMillis(fragment.weekEndDate) < CommonUtils.todayMillis() && fragment.allowWeekEdit) {
                    fragment.addButton.setVisibility(View.INVISIBLE);
                    fragment.addLayout.setVisibility(View.INVISIBLE);
                } else
                if (fragment.canEdit && fragment.allowWeekEdit)
                    fragment.addButton.setVisibility(View.VISIBLE);
                else
                    fragment.addButton.setVisibility(View.GONE);
            }
        } else {
            CommonUtils.showEventMessage(event);
        }
    }

    WeekGoalsLoadHandler(GoalTargetFragment goaltargetfragment, GoalBean goalbean, BaseActivity baseactivity) {
        super(goalbean, true, baseactivity);
        fragment = goaltargetfragment;
    }
}
