// Stand-in for the Alipay SDK PayTask (AAR-only, payment service unavailable): every payment ends unpaid (resultStatus 6001) unless a test set the next result.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    private static String nextResult;

    private final Activity activity;

    public PayTask(Activity activity) {
        this.activity = activity;
    }

    /** Test hook: the next pay() call returns {@code result} instead of the unpaid answer. */
    public static synchronized void setNextResult(String result) {
        nextResult = result;
    }

    private static synchronized String takeNextResult() {
        String r = nextResult;
        nextResult = null;
        return r;
    }

    /**
     * Returns "resultStatus={code};memo={text};result={text}". With no payment service the order
     * is never paid: the answer is 6001 (not completed), or 4000 for an empty order.
     */
    public String pay(String orderInfo) {
        String scripted = takeNextResult();
        if (scripted != null) {
            return scripted;
        }
        if (orderInfo == null || orderInfo.trim().isEmpty()) {
            return "resultStatus={4000};memo={订单信息为空};result={}";
        }
        return "resultStatus={6001};memo={支付未完成};result={}";
    }
}
