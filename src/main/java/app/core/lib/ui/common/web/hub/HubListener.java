/*
 * Callback that ListenerHub.dispatch invokes once per event on each listener.
 */
package app.core.lib.ui.common.web.hub;

/**
 * 网页事件监听
 */
public interface HubListener {

    void onEvent(EventData result);
}
