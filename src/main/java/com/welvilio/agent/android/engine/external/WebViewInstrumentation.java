package com.welvilio.agent.android.engine.external;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * WebView埋点
 */
public final class WebViewInstrumentation {

    public static void setsetWebViewClient(WebView webView, WebViewClient client) {
        webView.setWebViewClient(client);
    }
}
