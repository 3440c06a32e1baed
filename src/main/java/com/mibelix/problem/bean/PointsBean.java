package com.mibelix.problem.bean;

import com.mibelix.problem.net.bean.BaseBean;

/**
 * Line points of a process map.
 */
public class PointsBean extends BaseBean {
}
