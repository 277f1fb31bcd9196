/*
 * Holder for one page record sent back from a web page. WebDataDispatcher matches progressUrl when
 * it drops the data of a page that failed to load.
 */
package com.welvilio.agent.android.services.webview;

/**
 * 网页端回传的一条页面数据
 */
public class PageDataPacket {
    public String pageData;
    public String webViewName;
    public String progressUrl;
    //页面地址为相对路径，已替换为 progressUrl
    public boolean hasRelativeUrl;

    public PageDataPacket(String pageData, String webViewName, String progressUrl, boolean hasRelativeUrl) {
        this.pageData = pageData;
        this.webViewName = webViewName;
        this.progressUrl = progressUrl;
        this.hasRelativeUrl = hasRelativeUrl;
    }
}
