/*
 * Event carried through ListenerHub. title holds a page title for both types; for type 2 it is
 * read from the WebView.
 */
package app.core.lib.ui.common.web.hub;

/**
 * 网页事件：type 1 页面标题（title），type 2 页面加载完成（由页面决定关闭按钮是否显示）
 */
public class EventData {
    public int type;
    public String title;

    public EventData(int type, String title) {
        this.type = type;
        this.title = title;
    }
}
