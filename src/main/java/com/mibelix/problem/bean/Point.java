package com.mibelix.problem.bean;

import com.mibelix.problem.net.bean.BaseBean;

/**
 * Position of an activity in a process map.
 */
public class Point extends BaseBean {
}
