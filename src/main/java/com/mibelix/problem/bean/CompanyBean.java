package com.mibelix.problem.bean;

import com.mibelix.problem.net.bean.BaseBean;

/**
 * Company row for the company grid; it carries no data yet.
 */
public class CompanyBean extends BaseBean {
}
