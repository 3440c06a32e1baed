// Stand-in for the Alipay SDK PayTask (AAR-only, payment service unavailable): every payment ends unpaid (resultStatus 6001) unless a test set the next result.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    private static String nextResult;

    /**
     * The activity is ignored in this stub; the real PayTask uses it to show the payment screens.
     */
    public PayTask(Activity activity) {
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
     * is never paid: the answer is 6001 (not completed).
     */
    public String pay(String orderInfo) {
        String scripted = takeNextResult();
        if (scripted != null) {
            return scripted;
        }
        return "resultStatus={6001};memo={支付未完成};result={}";
    }
}
