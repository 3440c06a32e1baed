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

/**
 * Refreshes the week list for a changed month: chooses the current or first week, then reloads
 * only the week tab.
 */
final class WeekRefreshHandler extends JsonHttpResponseHandler {
    final GoalTargetFragment fragment;

    @Override
    public final void onSuccess(int i, Header aheader[], JSONObject jsonobject) {
        super.onSuccess(i, aheader, jsonobject);
        // Unlike WeekDataHandler, the year and month fields are left alone here.
        if (jsonobject != null && jsonobject.has("detail")) {
            Log.i("url_response", jsonobject.toString());
            try {
                WeekData weekdata = fragment.gson.fromJson(jsonobject.getString("detail"), WeekData.class);
                if (weekdata != null) {
                    String s = "";
                    String s1 = "";
                    fragment.downListItems = CommonUtils.weekToDownList(weekdata);
                    for (Iterator iterator = weekdata.getWeeks().iterator(); iterator.hasNext();) {
                        WeekTimeBean weektimebean1 = (WeekTimeBean)iterator.next();
                        // Weeks whose index is not the current one are skipped; if several match,
                        // the last one wins.
                        if (!weekdata.getCurrentWeekIndex().equals(weektimebean1.getIndex()))
                            continue;
                        String s6[] = weektimebean1.getStart().split("-");
                        String s7[] = weektimebean1.getEnd().split("-");
                        // Given yyyy-MM-dd dates, start "2020-03-02" and end "2020-03-08" give
                        // "(03-02~03-08)".
                        s = (new StringBuilder("(")).append(s6[1]).append("-").append(s6[2]).append("~").append(s7[1]).append("-").append(s7[2]).append(")").toString();
                        s1 = weektimebean1.getIndex();
                        fragment.weekStartDate = weektimebean1.getStart();
                        fragment.weekEndDate = weektimebean1.getEnd();
                    }

                    // When no week matches, the first week is used; with an empty list the label
                    // is just "周" and the week dates keep their old values.
                    if (TextUtils.isEmpty(s) && weekdata.getWeeks().size() > 0) {
                        WeekTimeBean weektimebean = (WeekTimeBean)weekdata.getWeeks().get(0);
                        String s2[] = weektimebean.getStart().split("-");
                        String s3[] = weektimebean.getEnd().split("-");
                        s = (new StringBuilder("(")).append(s2[1]).append("-").append(s2[2]).append("~").append(s3[1]).append("-").append(s3[2]).append(")").toString();
                        s1 = weektimebean.getIndex();
                        fragment.weekStartDate = weektimebean.getStart();
                        fragment.weekEndDate = weektimebean.getEnd();
                    }
                    fragment.selectedWeekLabel = s1;
                    fragment.weekLabelText.setText((new StringBuilder(String.valueOf(s1))).append("周").append(s).toString());
                    // Reloads only the week tab, with the week dates set above.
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
