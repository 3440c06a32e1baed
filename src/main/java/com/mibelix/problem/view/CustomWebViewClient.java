package com.mibelix.problem.view;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public final class CustomWebViewClient extends WebViewClient {

    private WebView webView;

    private Activity activity;


    public CustomWebViewClient(WebView webView, Activity activity) {
        this.webView = webView;
        this.activity = activity;
    }

    /**
     * webView 加载错误时调用. description : 错误说明. failingUrl : 错误的url
     */
    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        Log.i(getClass().getName(), description);

        // The stop and clear calls are wrapped so that an exception from either still lets the
        // history step below run.
        try {
            webView.stopLoading();
            // 清除已有内容
            webView.clearView();
        } catch (Exception e) {
        }
        if (webView.canGoBack()) {
            webView.goBack();
        }
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // Cancelling makes the WebView abandon the request rather than proceed past the
        // certificate error.
        handler.cancel();
    }

    /**
     * webView 开始加载时调用
     */
    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
    }

    /**
     * webView 加载结束时调用
     */
    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (!TextUtils.isEmpty(url) && "oa://back".equals(url)) {
            // 页面返回
            activity.finish();
        }
        // The superclass result is still returned, so finishing the activity does not by itself
        // mark the URL as handled.
        return super.shouldOverrideUrlLoading(view, url);
    }


}
