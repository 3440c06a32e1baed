/*
 * A write-only bean: both paging values are set as strings, with no getters and no numeric check
 * on them.
 */
package com.mibelix.problem.net.bean;

/**
 * Paging part of every request: page number and page size as text.
 */
public class QrybaseBean extends BaseBean {
    private String page;
    private String size;

    public void setPage(String page) {
        this.page = page;
    }

    public void setSize(String size) {
        this.size = size;
    }
}
