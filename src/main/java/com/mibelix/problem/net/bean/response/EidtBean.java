/*
 * Holds a single eid string exposed only through a getter; it is null until it is filled from
 * outside.
 */
package com.mibelix.problem.net.bean.response;

import com.mibelix.problem.net.bean.BaseBean;

/**
 * Id of the invited employee.
 */
public class EidtBean extends BaseBean {
    private String eid;

    public String getEid() {
        return eid;
    }
}
