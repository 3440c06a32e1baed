package com.mibelix.problem.utils;

/**
 * @Description:刷新回调接口
 */
public interface OnRefreshListener {

	/**
	 * 回调接口
	 */
	void onRefresh();
}
