/*
 * Configures a WebView subclass once in its constructor: JavaScript on, the default user agent
 * extended with an app marker, single-column layout with zoom off, and file access from and across
 * file URLs turned off.
 */
package cn.pelrino.leyogo.base.common.webview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebSettings;

import common.mobile.base.ui.web.BaseWebView;
import lib.framework.net.router.RouterManager;

public class LYGWebView extends BaseWebView {

    @SuppressLint("SetJavaScriptEnabled")
    public LYGWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Remote debugging of web contents is on only when RouterManager.isRelease() returns
        // false.
        setWebContentsDebuggingEnabled(!RouterManager.isRelease());
        WebSettings webSettings = getSettings();
        String defUa = webSettings.getUserAgentString();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setUserAgentString(defUa + "leyogo/1.2.1");
        //缩放至屏幕大小
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        //缩放操作
        webSettings.setSupportZoom(false);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setAllowFileAccess(false);
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setAllowUniversalAccessFromFileURLs(false);
    }
}
