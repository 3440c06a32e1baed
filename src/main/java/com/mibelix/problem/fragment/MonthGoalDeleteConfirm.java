/*
 * Runs when the user confirms deleting a month goal. It posts a delete request built from the
 * captured goal's obj_id, and its anonymous response handler reloads the month goals on success or
 * shows the event's message on failure. The fragment's activity serves as the request context and
 * the JSON builder context, and is cast to BaseActivity for the handler, so it must be a
 * BaseActivity.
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
 * Confirm callback for deleting a month goal.
 */
final class MonthGoalDeleteConfirm
  implements BaseDialog.CategoryCallback
{
  final GoalTargetFragment fragment;
  /**
   * The goal fixed when the dialog was built; only its obj_id is read.
   */
  final GoalBean goal;

  MonthGoalDeleteConfirm(GoalTargetFragment fragment, GoalBean goal)
  {
    this.fragment = fragment;
    this.goal = goal;
  }

  @Override
  public final void onConfirmed()
  {
    // The id is taken from the goal captured when the dialog was created.
    HttpUtils.getInstance().post(false, this.fragment.getActivity(), "https://www.server.example/gs/biz/goal/delete", RequestJsonBuilder.getInstance(this.fragment.getActivity()).buildDeleteGoalJson(this.goal.getObj_id()), new MyResponseHandler<EmptyBaseBean>(new EmptyBaseBean(), false, (BaseActivity)this.fragment.getActivity())
    {
      @Override
      protected final void onEvent(Event event)
      {
        if (event.isSuccess())
        {
          // A successful delete reloads the month goals; a failure leaves them as they were.
          GoalTargetFragment.loadMonthGoalsOf(MonthGoalDeleteConfirm.this.fragment);
          return;
        }
        CommonUtils.showEventMessage(event);
      }
    });
  }
}
