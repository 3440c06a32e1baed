/*
 * Shows a web page in a WebView. The address comes from the "url" intent extra and passes through
 * URLUtils.rewrite before loading. JavaScript is enabled, a JsBridge object is exposed to pages
 * under the name "QiCha", and CustomWebViewClient handles navigation. The back key steps back
 * through the page history before it leaves the activity.
 */
package com.mibelix.problem.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.Toast;

import com.mibelix.problem.R;
import com.mibelix.problem.net.URLUtils;
import com.mibelix.problem.view.CustomWebViewClient;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_urlwebclient)
public class UrlWebClientActivity extends BaseActivity {

    @ViewInject(R.id.webview)
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        String url = intent.getStringExtra("url");

        webView.getSettings().setJavaScriptEnabled(true);
        // JsBridge declares no methods, so pages can see the "QiCha" object but have nothing on it
        // to call.
        webView.addJavascriptInterface(new JsBridge(), "QiCha");
        webView.setWebViewClient(new CustomWebViewClient(webView, UrlWebClientActivity.this));
        // A missing or empty extra shows a toast and loads nothing, leaving the WebView blank.
        if (TextUtils.isEmpty(url)) {
            Toast.makeText(UrlWebClientActivity.this, "链接为空", Toast.LENGTH_LONG).show();
        } else {
            webView.loadUrl(URLUtils.rewrite(url));
        }
    }


    /**
     * 处理返回逻辑.
     */
    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        // Back goes to the previous page while there is one; only when the history is empty does
        // the default behaviour close the activity.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public final class JsBridge {
    }

}
