/*
 * After the default handling, passes the WebView's current title to the hub as a type 2 event when
 * a page finishes loading.
 */
package app.core.lib.ui.common.web;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.core.lib.ui.common.web.hub.EventData;
import app.core.lib.ui.common.web.hub.ListenerHub;

/**
 * 页面加载完成时发出type 2事件
 */
public class HubWebViewClient extends WebViewClient {

    /**
     * Not assigned in this class; while it is null, page-finished events are not passed on.
     */
    public ListenerHub hub;

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        if (hub != null) {
            hub.dispatch(new EventData(2, view.getTitle()));
        }
    }
}
