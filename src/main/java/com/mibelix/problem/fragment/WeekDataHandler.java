/*
 * Consumes the week-calendar response and seeds the date state of all three pages from it. The
 * query year and month go to the week, month and year labels, and the week list becomes the week
 * dropdown. The current week, or the first week when none matches, sets the week label and date
 * range. It then loads the week, month and year goals. A response without detail, a null parse or
 * a JSONException leaves the fragment untouched and starts no load.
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

final class WeekDataHandler extends JsonHttpResponseHandler {
    final GoalTargetFragment fragment;

    @Override
    public final void onSuccess(int statusCode, Header headers[], JSONObject response) {
        super.onSuccess(statusCode, headers, response);
        if (response != null) {
            Log.i("url_response", response.toString());
            if (response.has("detail")) {
                try {
                    // The detail value is read as a string with getString and then parsed into
                    // WeekData by the fragment's Gson.
                    WeekData weekdata = fragment.gson.fromJson(response.getString("detail"), WeekData.class);
                    if (weekdata == null)
                        return;
                    fragment.year = weekdata.getQueryYear();
                    fragment.month = weekdata.getQueryMonth();
                    // The month page keeps its year in monthStartDate and its month in
                    // monthEndDate, while the year page keeps its year in yearString.
                    fragment.monthStartDate = weekdata.getQueryYear();
                    fragment.monthEndDate = weekdata.getQueryMonth();
                    fragment.yearString = weekdata.getQueryYear();
                    fragment.monthYearText.setText((new StringBuilder(String.valueOf(fragment.monthStartDate))).append("年").toString());
                    fragment.monthMonthText.setText((new StringBuilder(String.valueOf(fragment.monthEndDate))).append("月").toString());
                    fragment.yearYearText.setText((new StringBuilder(String.valueOf(fragment.yearString))).append("年").toString());
                    fragment.weekYearText.setText((new StringBuilder(String.valueOf(fragment.year))).append("年").toString());
                    fragment.weekMonthText.setText((new StringBuilder(String.valueOf(fragment.month))).append("月").toString());
                    String weekRange = "";
                    String weekIndex = "";
                    // Rebuilt before the scan so the week dropdown matches this response.
                    fragment.downListItems = CommonUtils.weekToDownList(weekdata);
                    Iterator iterator = weekdata.getWeeks().iterator();
                    // The loop does not stop at a match, so if several weeks share the current
                    // index the last one wins.
                    do {
                        if (!iterator.hasNext())
                            break;
                        WeekTimeBean week = (WeekTimeBean)iterator.next();
                        if (weekdata.getCurrentWeekIndex().equals(week.getIndex())) {
                            // Each date needs at least three dash-separated parts. A start of
                            // Y-03-02 and an end of Y-03-08 give the range (03-02~03-08), dropping
                            // the year.
                            String startParts[] = week.getStart().split("-");
                            String endParts[] = week.getEnd().split("-");
                            weekRange = (new StringBuilder("(")).append(startParts[1]).append("-").append(startParts[2]).append("~").append(endParts[1]).append("-").append(endParts[2]).append(")").toString();
                            weekIndex = week.getIndex();
                            fragment.weekStartDate = week.getStart();
                            fragment.weekEndDate = week.getEnd();
                        }
                    } while (true);
                    // This is the fallback when no week matches the current index. With an empty
                    // week list both strings stay empty, the label reads just 周, and the week
                    // dates keep their previous values.
                    if (TextUtils.isEmpty(weekRange) && weekdata.getWeeks().size() > 0) {
                        WeekTimeBean firstWeek = weekdata.getWeeks().get(0);
                        String startParts[] = firstWeek.getStart().split("-");
                        String endParts[] = firstWeek.getEnd().split("-");
                        weekRange = (new StringBuilder("(")).append(startParts[1]).append("-").append(startParts[2]).append("~").append(endParts[1]).append("-").append(endParts[2]).append(")").toString();
                        weekIndex = firstWeek.getIndex();
                        fragment.weekStartDate = firstWeek.getStart();
                        fragment.weekEndDate = firstWeek.getEnd();
                    }
                    // selectedWeekLabel keeps the bare index, without the 周 suffix or the range.
                    fragment.selectedWeekLabel = weekIndex;
                    fragment.weekLabelText.setText((new StringBuilder(String.valueOf(weekIndex))).append("周").append(weekRange).toString());
                    // All three reloads come after every date field above has been set.
                    GoalTargetFragment.loadWeekGoalsOf(fragment);
                    GoalTargetFragment.loadMonthGoalsOf(fragment);
                    GoalTargetFragment.loadYearGoalsOf(fragment);
                    return;
                } catch (JSONException jsonexception) {
                    jsonexception.printStackTrace();
                    return;
                }
            }
        }
    }

    WeekDataHandler(GoalTargetFragment goaltargetfragment) {
        super();
        fragment = goaltargetfragment;
    }
}
