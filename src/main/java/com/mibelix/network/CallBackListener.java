/*
 * Callback pair: onComplete gets data and API name, onError the failure.
 */
package com.mibelix.network;

public interface CallBackListener {
    public void onComplete(Object obj,String apiName);
    
    public void onError(Object obj, Throwable e);
}
