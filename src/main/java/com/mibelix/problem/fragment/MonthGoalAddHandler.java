/*
 * Handles the reply to an add-month-goal request. On success it empties and hides the month add
 * form. It then points monthDepart and its label at the department node whose id ends with the
 * logged-in user's department id, and reloads the month goals so the new goal appears. On failure
 * it only shows the event's message.
 */
package com.mibelix.problem.fragment;

import android.view.View;

import com.mibelix.problem.activity.BaseActivity;
import com.mibelix.problem.bean.NodeResource;
import com.mibelix.problem.net.Event;
import com.mibelix.problem.net.MyResponseHandler;
import com.mibelix.problem.net.bean.response.AddGoalBean;
import com.mibelix.problem.utils.AppConstants;
import com.mibelix.problem.utils.CommonUtils;

/**
 * Response handler for adding a month goal.
 */
final class MonthGoalAddHandler extends MyResponseHandler<AddGoalBean>
{
  final GoalTargetFragment fragment;

  @Override
  protected final void onEvent(Event event)
  {
    if (event.isSuccess())
    {
      // Emptied before the form is hidden, so the form opens blank the next time it is shown.
      this.fragment.addMonthEdit.setText("");
      // The form is closed only on success, so failed input stays for a retry.
      this.fragment.addMonthLayout.setVisibility(View.GONE);
      // the last node matching the user's department wins
      for (NodeResource source : AppConstants.nodeList)
      {
        // Matched by suffix; when several nodes match, the last one in list order sets monthDepart
        // and the label.
        if (source.getCurId().endsWith(this.fragment.loginUser.getDepartId()))
        {
          this.fragment.monthDepart.setCompanyId(source.getCompanyId());
          this.fragment.monthDepart.setDepartId(source.getCurId());
          this.fragment.monthDepart.setDepartName(source.getTitle());
          this.fragment.monthDepart.setParentDepartId(source.getParentId());
          this.fragment.monthCompanySelect.setText(source.getValue());
        }
      }
      // If no node matches, monthDepart and the label keep their previous values and the reload
      // still runs.
      GoalTargetFragment.loadMonthGoalsOf(this.fragment);
      return;
    }
    // On failure nothing is reloaded.
    CommonUtils.showEventMessage(event);
  }

  MonthGoalAddHandler(GoalTargetFragment fragment, AddGoalBean bean, BaseActivity activity)
  {
    super(bean, false, activity);
    this.fragment = fragment;
  }
}
