/*
 * A write-only request bean of four strings set through plain setters, with no getters and no
 * validation.
 */
package com.mibelix.problem.net.bean.request;

import com.mibelix.problem.net.bean.ParamsBean;

/**
 * Request to generate a bill for payment.
 */
public class GenerateParam extends ParamsBean {
    private String subject;
    private String body;
    /**
     * The amount is kept as text, so no numeric format, sign or range is checked here; callers
     * must format it.
     */
    private String total_fee;
    private String bill_type;

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public void setTotal_fee(String total_fee) {
        this.total_fee = total_fee;
    }

    public void setBill_type(String bill_type) {
        this.bill_type = bill_type;
    }
}
