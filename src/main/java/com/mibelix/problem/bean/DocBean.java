/*
 * Plain holder for an attached document's id, name and download url. All three are strings with no
 * checks, so any of them can be null until set.
 */
package com.mibelix.problem.bean;

import com.mibelix.problem.net.bean.BaseBean;

/**
 * Attached document: id, name and download url.
 */
public class DocBean extends BaseBean {
    private String doc_id;
    private String doc_name;
    private String doc_url;

    public String getDoc_id() {
        return doc_id;
    }

    public void setDoc_id(String doc_id) {
        this.doc_id = doc_id;
    }

    public String getDoc_name() {
        return doc_name;
    }

    public void setDoc_name(String doc_name) {
        this.doc_name = doc_name;
    }

    public String getDoc_url() {
        return doc_url;
    }

    public void setDoc_url(String doc_url) {
        this.doc_url = doc_url;
    }
}
