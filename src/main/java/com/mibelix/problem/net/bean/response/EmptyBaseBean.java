/*
 * Adds nothing to BaseBean except a fixed serialVersionUID, so only inherited fields are carried.
 */
package com.mibelix.problem.net.bean.response;

import com.mibelix.problem.net.bean.BaseBean;

public class EmptyBaseBean extends BaseBean{
	
	/**
	 * 空的JSON 就使用这个接受吧
	 */
	private static final long serialVersionUID = 1L;
	
	
	
}
