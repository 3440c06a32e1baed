package com.mibelix.problem.bean;

import com.mibelix.problem.net.bean.BaseBean;

/**
 * Document related to a process activity.
 */
public class TDoc extends BaseBean {
}
