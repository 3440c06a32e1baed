/*
 * Groups one top-level TaskBean with a list of child TaskBeans. The child list starts empty, so
 * reading it before any set returns an empty list, not null.
 */
package com.mibelix.problem.bean;

import com.mibelix.problem.net.bean.BaseBean;
import com.mibelix.problem.net.bean.response.TaskBean;

import java.util.ArrayList;
import java.util.List;

public class TaskData extends BaseBean {
    public TaskBean getGroupGoal() {
        return groupGoal;
    }

    public void setGroupGoal(TaskBean groupGoal) {
        this.groupGoal = groupGoal;
    }

    public List<TaskBean> getChildTask() {
        return childTask;
    }

    public void setChildTask(List<TaskBean> childTask) {
        this.childTask = childTask;
    }

    private TaskBean groupGoal;
    /**
     * This list is created eagerly, so getChildTask only returns null after setChildTask(null).
     */
    private List<TaskBean> childTask = new ArrayList<>();
}
