/*
 * Handles the reply to a request adding the month's main goal. Success empties the main-goal edit
 * box and reloads the month goals; failure only shows the event's message and leaves the typed
 * text in place for another try.
 */
package com.mibelix.problem.fragment;

import com.mibelix.problem.activity.BaseActivity;
import com.mibelix.problem.net.Event;
import com.mibelix.problem.net.MyResponseHandler;
import com.mibelix.problem.net.bean.response.AddGoalBean;
import com.mibelix.problem.utils.CommonUtils;

/**
 * Response handler for adding the month main goal.
 */
final class MonthMainGoalAddHandler extends MyResponseHandler<AddGoalBean>
{
  final GoalTargetFragment fragment;

  @Override
  protected final void onEvent(Event event)
  {
    if (event.isSuccess())
    {
      // Cleared only on success, then the month goals are reloaded to show the new entry.
      this.fragment.addMonthMainEdit.setText("");
      GoalTargetFragment.loadMonthGoalsOf(this.fragment);
      return;
    }
    CommonUtils.showEventMessage(event);
  }

  MonthMainGoalAddHandler(GoalTargetFragment fragment, AddGoalBean bean, BaseActivity activity)
  {
    super(bean, false, activity);
    this.fragment = fragment;
  }
}
