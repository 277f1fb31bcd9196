/*
 * Sets the app's WebViewClient and then puts the agent's JavaScript bridge on the same WebView.
 */
package com.welvilio.agent.android.engine.external;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.welvilio.agent.android.services.webview.WelvilioJavaScriptBridge;

/**
 * WebView埋点：设置 WebViewClient 时把探针的 JavaScript 桥加到同一个 WebView 上
 */
public final class WebViewInstrumentation {

    public static void setWebViewClient(WebView webView, WebViewClient client) {
        webView.setWebViewClient(client);
        // Page scripts reach the bridge through this global name, and it appears only in pages
        // loaded after this call.
        webView.addJavascriptInterface(WelvilioJavaScriptBridge.getInstance(), "WelvilioJavaScriptBridge");
    }
}
