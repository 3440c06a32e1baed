/*
 * Holds a category_id string and a ProcessData object, both null until set; setters store the
 * values as given and getters return them unchanged.
 */
package com.mibelix.problem.net.bean.request;

import com.mibelix.problem.bean.ProcessData;
import com.mibelix.problem.net.bean.ParamsBean;

public class AddProcessParam extends ParamsBean {

    /**
     * category_id : 类别ID
     */

    private String category_id;
    /**
     * Java-serializing this bean also serializes this object, so ProcessData must itself be
     * serializable.
     */
    private ProcessData data;

    public String getCategory_id() {
        return category_id;
    }

    public void setCategory_id(String category_id) {
        this.category_id = category_id;
    }

    public ProcessData getData() {
        return data;
    }

    public void setData(ProcessData data) {
        this.data = data;
    }
}
