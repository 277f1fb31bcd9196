/*
 * Keeps the activity and WebView that script-facing calls need; both are fixed at construction.
 */
package app.core.lib.ui.common.web.bridge;

import android.app.Activity;
import android.webkit.WebView;

/**
 * 注入网页的对象（名为"Android"），网页脚本通过它调用应用
 */
public class JsBridge {

    public final Activity activity;
    public final WebView webView;

    public JsBridge(Activity activity, WebView webView) {
        this.activity = activity;
        this.webView = webView;
    }
}
