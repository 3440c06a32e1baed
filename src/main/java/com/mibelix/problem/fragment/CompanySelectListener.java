/*
 * Applies a node picked in the company tree popup to the department filter of the current page,
 * decides whether that page's goal list is editable, reloads that page's goals and closes the
 * popup. pageIndex, set by the tab listeners, picks which of the three page states is written.
 */
package com.mibelix.problem.fragment;

import com.mibelix.problem.bean.Node;
import com.mibelix.problem.view.NodeTreeView2;

final class CompanySelectListener implements NodeTreeView2.OnNodeClickListener {
    final GoalTargetFragment fragment;

    CompanySelectListener(GoalTargetFragment goaltargetfragment) {
        super();
        fragment = goaltargetfragment;
    }

    @Override
    public final void onNodeSelected(Node node) {
        // Each branch copies the node's company, department, name and parent into that page's
        // depart bean, so the load that follows queries the chosen department.
        if (fragment.pageIndex == 1) {
            fragment.weekDepart.setCompanyId(node.getCompanyId());
            fragment.weekDepart.setDepartId(node.getCurId());
            fragment.weekDepart.setDepartName(node.getTitle());
            fragment.weekDepart.setParentDepartId(node.getParentId());
            fragment.companySelect.setText(node.getValue());
            // Editing is allowed only when the chosen department is the user's own; picking any
            // other department, such as a sibling, makes the list read-only.
            if (fragment.currentUser.getDepartId().equals(node.getCurId())) {
                fragment.weekAdapter.setEditable(true);
                fragment.allowWeekEdit = true;
            } else {
                fragment.weekAdapter.setEditable(false);
                fragment.allowWeekEdit = false;
            }
            GoalTargetFragment.loadWeekGoalsOf(fragment);
        } else
        if (fragment.pageIndex == 2) {
            fragment.monthDepart.setCompanyId(node.getCompanyId());
            fragment.monthDepart.setDepartId(node.getCurId());
            fragment.monthDepart.setDepartName(node.getTitle());
            fragment.monthDepart.setParentDepartId(node.getParentId());
            fragment.monthCompanySelect.setText(node.getValue());
            if (fragment.currentUser.getDepartId().equals(node.getCurId())) {
                fragment.monthAdapter.setEditable(true);
                // The month and year branches write the same allowWeekEdit flag that the week
                // page's add-button logic reads.
                fragment.allowWeekEdit = true;
            } else {
                fragment.monthAdapter.setEditable(false);
                fragment.allowWeekEdit = false;
            }
            GoalTargetFragment.loadMonthGoalsOf(fragment);
        } else
        if (fragment.pageIndex == 3) {
            fragment.yearDepart.setCompanyId(node.getCompanyId());
            fragment.yearDepart.setDepartId(node.getCurId());
            fragment.yearDepart.setDepartName(node.getTitle());
            fragment.yearDepart.setParentDepartId(node.getParentId());
            fragment.yearCompanySelect.setText(node.getValue());
            if (fragment.currentUser.getDepartId().equals(node.getCurId())) {
                fragment.yearAdapter.setEditable(true);
                fragment.allowWeekEdit = true;
            } else {
                fragment.yearAdapter.setEditable(false);
                fragment.allowWeekEdit = false;
            }
            GoalTargetFragment.loadYearGoalsOf(fragment);
        }
        // Runs for every pageIndex, so an out-of-range page still closes the popup without
        // touching any filter.
        if (fragment.companyPopup != null && fragment.companyPopup.isShowing())
            fragment.companyPopup.dismiss();
    }
}
