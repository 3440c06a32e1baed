/*
 * Handles the reply to a year-goal list request for one date. When entries come back, the first
 * becomes the selected and displayed main goal and its comments are loaded. The rest fill the year
 * adapter, and the add button's visibility is then set from the date and the fragment's edit
 * flags. An empty list clears the main goal and the adapter.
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
 * Loads the year goals for the given date.
 */
final class YearGoalsLoadHandler extends MyResponseHandler<GoalBean>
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
          this.fragment.selectedYearGoal = ((GoalBean)list.get(0));
          GoalTargetFragment.loadCommentsOf(this.fragment);
          GoalTargetFragment.showYearMainGoalOf(this.fragment, (GoalBean)list.get(0));
          // The main goal is removed before the list goes to the adapter, so it is not shown
          // twice.
          list.remove(0);
          this.fragment.yearAdapter.updateData(list, this.date);
          // This check uses the week edit flag as well.
          if ((CommonUtils.dateToMillis(this.date) < CommonUtils.todayMillis()) && (this.fragment.allowWeekEdit))
          {
            this.fragment.addYearButton.setVisibility(View.INVISIBLE);
            this.fragment.addYearLayout.setVisibility(View.INVISIBLE);
            return;
          }
          // Example: for a past date with allowWeekEdit false, the first check fails and so does
          // this one, so the button is removed.
          if ((this.fragment.canEdit) && (this.fragment.allowWeekEdit))
          {
            this.fragment.addYearButton.setVisibility(View.VISIBLE);
            return;
          }
          // Without edit rights the button is removed from the layout altogether.
          this.fragment.addYearButton.setVisibility(View.GONE);
          return;
        }
        // Passing null clears the main goal display when the server returns no goals for this
        // date.
        GoalTargetFragment.showYearMainGoalOf(this.fragment, null);
        this.fragment.yearAdapter.clear();
      }
      return;
    }
    // On failure the year list already shown is kept.
    CommonUtils.showEventMessage(event);
  }

  YearGoalsLoadHandler(GoalTargetFragment fragment, GoalBean bean, BaseActivity activity, String date)
  {
    super(bean, true, activity);
    this.fragment = fragment;
    this.date = date;
  }
}
