/*
 * Delivers each event to every listener in the public list, in list order.
 */
package app.core.lib.ui.common.web.hub;

import java.util.ArrayList;

/**
 * 把WebView客户端收到的网页事件分发给监听者
 */
public class ListenerHub {

    /**
     * Left null until assigned; dispatch then does nothing.
     */
    public ArrayList<HubListener> listeners;

    public void dispatch(EventData data) {
        if (listeners == null) {
            return;
        }
        // Iterates a copy, so a listener may add or remove listeners during dispatch without a
        // ConcurrentModificationException. Such changes take effect from the next event.
        for (HubListener listener : new ArrayList<>(listeners)) {
            listener.onEvent(data);
        }
    }
}
