/*
 * Handles a week-calendar response for the week page alone. It rebuilds the week dropdown, picks
 * the current week or else the first one, sets the week label and dates, and reloads only the week
 * goals. Unlike WeekDataHandler it leaves the year, the month and the month and year page labels
 * as they are, so those pages keep their state.
 */
package com.mibelix.problem.fragment;

import android.text.TextUtils;
import android.util.Log;

import com.mibelix.problem.bean.WeekData;
import com.mibelix.problem.bean.WeekTimeBean;
import com.mibelix.problem.utils.CommonUtils;
import com.loopj.android.http.JsonHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

final class WeekRefreshHandler extends JsonHttpResponseHandler {
    final GoalTargetFragment fragment;

    @Override
    public final void onSuccess(int statusCode, Header headers[], JSONObject response) {
        super.onSuccess(statusCode, headers, response);
        // Logging happens only when detail is present; a response without detail, a null parse or
        // a JSONException changes nothing.
        if (response != null && response.has("detail")) {
            Log.i("url_response", response.toString());
            try {
                WeekData weekdata = fragment.gson.fromJson(response.getString("detail"), WeekData.class);
                if (weekdata != null) {
                    String weekRange = "";
                    String weekIndex = "";
                    fragment.downListItems = CommonUtils.weekToDownList(weekdata);
                    // There is no break on a match, so if several weeks carry the current index,
                    // the last one sets the dates.
                    for (Iterator iterator = weekdata.getWeeks().iterator(); iterator.hasNext();) {
                        WeekTimeBean week = (WeekTimeBean)iterator.next();
                        if (!weekdata.getCurrentWeekIndex().equals(week.getIndex()))
                            continue;
                        String startParts[] = week.getStart().split("-");
                        String endParts[] = week.getEnd().split("-");
                        // A start of Y-03-02 and an end of Y-03-08 yield (03-02~03-08). Each date
                        // needs at least three dash-separated parts.
                        weekRange = (new StringBuilder("(")).append(startParts[1]).append("-").append(startParts[2]).append("~").append(endParts[1]).append("-").append(endParts[2]).append(")").toString();
                        weekIndex = week.getIndex();
                        fragment.weekStartDate = week.getStart();
                        fragment.weekEndDate = week.getEnd();
                    }

                    // An empty week list leaves the label as just 周 and keeps the previous week
                    // dates.
                    if (TextUtils.isEmpty(weekRange) && weekdata.getWeeks().size() > 0) {
                        WeekTimeBean firstWeek = weekdata.getWeeks().get(0);
                        String startParts[] = firstWeek.getStart().split("-");
                        String endParts[] = firstWeek.getEnd().split("-");
                        weekRange = (new StringBuilder("(")).append(startParts[1]).append("-").append(startParts[2]).append("~").append(endParts[1]).append("-").append(endParts[2]).append(")").toString();
                        weekIndex = firstWeek.getIndex();
                        fragment.weekStartDate = firstWeek.getStart();
                        fragment.weekEndDate = firstWeek.getEnd();
                    }
                    // Stored without the 周 suffix and range, as the bare week index.
                    fragment.selectedWeekLabel = weekIndex;
                    fragment.weekLabelText.setText((new StringBuilder(String.valueOf(weekIndex))).append("周").append(weekRange).toString());
                    GoalTargetFragment.loadWeekGoalsOf(fragment);
                }
            }
            catch (JSONException jsonexception) {
                jsonexception.printStackTrace();
            }
        }
    }

    WeekRefreshHandler(GoalTargetFragment goaltargetfragment) {
        super();
        fragment = goaltargetfragment;
    }
}
