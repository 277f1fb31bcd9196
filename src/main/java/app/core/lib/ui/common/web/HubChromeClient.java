/*
 * After the default handling, passes each received page title to the hub as a type 1 event.
 */
package app.core.lib.ui.common.web;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

import app.core.lib.ui.common.web.hub.EventData;
import app.core.lib.ui.common.web.hub.ListenerHub;

/**
 * 收到页面标题时发出type 1事件
 */
public class HubChromeClient extends WebChromeClient {

    /**
     * Not assigned in this class; while it is null, titles are not passed on.
     */
    public ListenerHub hub;

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        if (hub != null) {
            hub.dispatch(new EventData(1, title));
        }
    }
}
