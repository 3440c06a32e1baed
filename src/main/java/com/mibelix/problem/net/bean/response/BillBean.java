/*
 * Holds five strings exposed only through getters. With no setters or constructor in this class,
 * the values are filled by means outside it, and each getter returns null until that happens.
 */
package com.mibelix.problem.net.bean.response;

import com.mibelix.problem.net.bean.BaseBean;

/**
 * Payment order data returned for a generated bill.
 */
public class BillBean extends BaseBean {
    private String partner;
    private String seller_id;
    private String out_trade_no;
    private String notify_url;
    /**
     * Returned exactly as stored, with no check done here.
     */
    private String sign;

    public String getPartner() {
        return partner;
    }

    public String getSeller_id() {
        return seller_id;
    }

    public String getOut_trade_no() {
        return out_trade_no;
    }

    public String getNotify_url() {
        return notify_url;
    }

    public String getSign() {
        return sign;
    }
}
