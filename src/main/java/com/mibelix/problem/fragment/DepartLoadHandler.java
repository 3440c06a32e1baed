/*
 * Handles the department-list response by turning the departments into tree nodes kept in
 * AppConstants.nodeList. It then adds the node titled 总经办 to the fragment's popup roots and
 * reloads the week, month and year goals.
 */
package com.mibelix.problem.fragment;

import com.mibelix.problem.activity.BaseActivity;
import com.mibelix.problem.bean.NodeResource;
import com.mibelix.problem.net.Event;
import com.mibelix.problem.net.MyResponseHandler;
import com.mibelix.problem.net.bean.response.DepartBean;
import com.mibelix.problem.utils.AppConstants;
import com.mibelix.problem.utils.CommonUtils;

import java.util.ArrayList;
import java.util.Iterator;

final class DepartLoadHandler extends MyResponseHandler<DepartBean> {
    final GoalTargetFragment fragment;

    @Override
    protected final void onEvent(Event event) {
        // Cleared first, on success and failure alike, so the fragment can issue another
        // department request either way.
        GoalTargetFragment.clearRequestingOf(fragment);
        if (event.isSuccess()) {
            ArrayList arraylist = (ArrayList)event.getReturnParamAtIndex(0);
            if (arraylist != null) {
                // Replaces the shared node list even when the loop below finds no matching node.
                AppConstants.nodeList = CommonUtils.departToNodes(arraylist);
                NodeResource noderesource = null;
                Iterator iterator = AppConstants.nodeList.iterator();
                // Stops at the first node with that title. If none matches, nodeResources stays as
                // it was, so the company buttons request departments again on their next click.
                do {
                    if (!iterator.hasNext())
                        break;
                    NodeResource noderesource1 = (NodeResource)iterator.next();
                    if ("总经办".equals(noderesource1.getTitle())) {
                        noderesource = noderesource1;
                        break;
                    }
                } while (true);
                if (noderesource != null)
                    fragment.nodeResources.add(noderesource);
                GoalTargetFragment.loadWeekGoalsOf(fragment);
                GoalTargetFragment.loadMonthGoalsOf(fragment);
                GoalTargetFragment.loadYearGoalsOf(fragment);
            }
        } else {
            CommonUtils.showEventMessage(event);
        }
    }

    DepartLoadHandler(GoalTargetFragment goaltargetfragment, DepartBean departbean, BaseActivity baseactivity) {
        super(departbean, false, baseactivity);
        fragment = goaltargetfragment;
    }
}
