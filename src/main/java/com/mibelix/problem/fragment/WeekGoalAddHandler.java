/*
 * Handles the reply to an add-week-goal request. On success it posts a refresh event on the
 * default EventBus and empties and hides the week add form. It then resets weekDepart and its
 * label to the department node whose id ends with the logged-in user's department id, and reloads
 * the week goals. On failure it only shows the event's message.
 */
package com.mibelix.problem.fragment;

import android.view.View;

import com.mibelix.problem.activity.BaseActivity;
import com.mibelix.problem.bean.NodeResource;
import com.mibelix.problem.bean.RefreshlEvent;
import com.mibelix.problem.net.Event;
import com.mibelix.problem.net.MyResponseHandler;
import com.mibelix.problem.net.bean.response.AddGoalBean;
import com.mibelix.problem.utils.AppConstants;
import com.mibelix.problem.utils.CommonUtils;

import de.greenrobot.event.EventBus;

/**
 * Response handler for creating a week goal; on success it resets the form and reloads the list.
 */
final class WeekGoalAddHandler extends MyResponseHandler<AddGoalBean>
{
  final GoalTargetFragment fragment;

  @Override
  protected final void onEvent(Event event)
  {
    if (event.isSuccess())
    {
      // Posted before the form is reset, so subscribers learn of the new goal even if a later step
      // throws.
      EventBus.getDefault().post(RefreshlEvent.NEW_TARGET_CREATE_UNLOCK);
      this.fragment.addEdit.setText("");
      this.fragment.addLayout.setVisibility(View.GONE);
      // the last node matching the user's department wins
      for (NodeResource source : AppConstants.nodeList)
      {
        // The match is by suffix, so several nodes can match; each match overwrites weekDepart and
        // the label, and the last one in list order stays.
        if (source.getCurId().endsWith(this.fragment.loginUser.getDepartId()))
        {
          // Example: a user department id "12" matches node ids "12" and "312"; whichever of them
          // comes later in nodeList is the one kept.
          this.fragment.weekDepart.setCompanyId(source.getCompanyId());
          this.fragment.weekDepart.setDepartId(source.getCurId());
          this.fragment.weekDepart.setDepartName(source.getTitle());
          this.fragment.weekDepart.setParentDepartId(source.getParentId());
          this.fragment.companySelect.setText(source.getValue());
        }
      }
      // If no node matches, weekDepart and the label keep what they had and the reload still runs.
      GoalTargetFragment.loadWeekGoalsOf(this.fragment);
      return;
    }
    // On failure the form keeps its text so the user can retry.
    CommonUtils.showEventMessage(event);
  }

  WeekGoalAddHandler(GoalTargetFragment fragment, AddGoalBean bean, BaseActivity activity)
  {
    super(bean, false, activity);
    this.fragment = fragment;
  }
}
