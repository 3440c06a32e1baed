/*
 * Runs when the week delete dialog is confirmed. It posts a delete request whose JSON carries the
 * captured goal's obj_id, with an anonymous response handler that reloads the week goals on
 * success or shows the event's message on failure.
 */
package com.mibelix.problem.fragment;

import com.mibelix.problem.activity.BaseActivity;
import com.mibelix.problem.net.Event;
import com.mibelix.problem.net.HttpUtils;
import com.mibelix.problem.net.MyResponseHandler;
import com.mibelix.problem.net.bean.response.EmptyBaseBean;
import com.mibelix.problem.net.bean.response.GoalBean;
import com.mibelix.problem.utils.CommonUtils;
import com.mibelix.problem.utils.RequestJsonBuilder;
import com.mibelix.problem.view.BaseDialog;

/**
 * Confirm callback of the delete dialog; the request is sent only after the user confirms.
 */
final class WeekGoalDeleteConfirm
  implements BaseDialog.CategoryCallback
{
  final GoalTargetFragment fragment;
  final GoalBean goal;

  WeekGoalDeleteConfirm(GoalTargetFragment fragment, GoalBean goal)
  {
    this.fragment = fragment;
    this.goal = goal;
  }

  /**
   * The fragment's activity is cast to BaseActivity for the handler, so this requires the fragment
   * to be attached to a BaseActivity.
   */
  @Override
  public final void onConfirmed()
  {
    // The goal id is captured when the dialog is built, so the goal deleted is the one shown then,
    // even if the selection changes.
    HttpUtils.getInstance().post(false, this.fragment.getActivity(), "https://www.server.example/gs/biz/goal/delete", RequestJsonBuilder.getInstance(this.fragment.getActivity()).buildDeleteGoalJson(this.goal.getObj_id()), new MyResponseHandler<EmptyBaseBean>(new EmptyBaseBean(), false, (BaseActivity)this.fragment.getActivity())
    {
      // The handler reaches the fragment through the enclosing listener, so the reload targets the
      // same fragment that opened the dialog.
      @Override
      protected final void onEvent(Event event)
      {
        if (event.isSuccess())
        {
          // Only a successful delete reloads the list; on failure the list is left as it was.
          GoalTargetFragment.loadWeekGoalsOf(WeekGoalDeleteConfirm.this.fragment);
          return;
        }
        CommonUtils.showEventMessage(event);
      }
    });
  }
}
