/*
 * Handles the reply to a month-goal list request for one date. When entries come back, the first
 * becomes the selected and displayed main goal and its comments are loaded. The rest fill the
 * month adapter, and the add button's visibility is then set from the date and the fragment's edit
 * flags. An empty list clears the main goal and the adapter; a failure shows the message and
 * clears the adapter.
 */
package com.mibelix.problem.fragment;

import android.view.View;

import com.mibelix.problem.activity.BaseActivity;
import com.mibelix.problem.net.Event;
import com.mibelix.problem.net.MyResponseHandler;
import com.mibelix.problem.net.bean.response.GoalBean;
import com.mibelix.problem.utils.CommonUtils;

import java.util.List;

/**
 * Loads the month goals for the given date.
 */
final class MonthGoalsLoadHandler extends MyResponseHandler<GoalBean>
{
  final GoalTargetFragment fragment;
  /**
   * The date the request was made for; it goes to the adapter and is compared with today to decide
   * whether adding is still offered.
   */
  final String date;

  @Override
  protected final void onEvent(Event event)
  {
    if (event.isSuccess())
    {
      // A null list changes nothing, whereas an empty list clears the main goal and the adapter.
      List list = (List)event.getReturnParamAtIndex(0);
      if (list != null)
      {
        if (list.size() > 0)
        {
          // the first entry is the main goal, the rest are listed below it
          this.fragment.selectedMonthGoal = ((GoalBean)list.get(0));
          GoalTargetFragment.loadCommentsOf(this.fragment);
          GoalTargetFragment.showMonthMainGoalOf(this.fragment, (GoalBean)list.get(0));
          // The main goal is removed before the list goes to the adapter, so it is not shown
          // twice.
          list.remove(0);
          this.fragment.monthAdapter.updateData(list, this.date);
          // A past date with week editing allowed hides both the add button and the add form,
          // keeping their space.
          if ((CommonUtils.dateToMillis(this.date) < CommonUtils.todayMillis()) && (this.fragment.allowWeekEdit))
          {
            this.fragment.addMonthButton.setVisibility(View.INVISIBLE);
            this.fragment.addMonthLayout.setVisibility(View.INVISIBLE);
            return;
          }
          // Example: for a date of today or later with canEdit and allowWeekEdit both true, the
          // button shows; if either flag is false, it is removed.
          if ((this.fragment.canEdit) && (this.fragment.allowWeekEdit))
          {
            this.fragment.addMonthButton.setVisibility(View.VISIBLE);
            return;
          }
          // Without edit rights the button is removed from the layout altogether.
          this.fragment.addMonthButton.setVisibility(View.GONE);
          return;
        }
        // Passing null clears the main goal display when the server returns no goals for this
        // date.
        GoalTargetFragment.showMonthMainGoalOf(this.fragment, null);
        this.fragment.monthAdapter.clear();
      }
      return;
    }
    CommonUtils.showEventMessage(event);
    // Unlike the year handler, a failure here also empties the list.
    this.fragment.monthAdapter.clear();
  }

  MonthGoalsLoadHandler(GoalTargetFragment fragment, GoalBean bean, BaseActivity activity, String date)
  {
    super(bean, true, activity);
    this.fragment = fragment;
    this.date = date;
  }
}
