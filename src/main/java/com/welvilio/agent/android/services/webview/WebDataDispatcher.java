package com.welvilio.agent.android.services.webview;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 网页端数据的暂存。The JavaScript bridge hands its xhr, error and page data here, where it waits
 * for the harvest.
 */
public final class WebDataDispatcher {

    public static final WebDataDispatcher INSTANCE = new WebDataDispatcher();

    public final List<String> xhrData = new CopyOnWriteArrayList<String>();
    public final List<String> errorData = new CopyOnWriteArrayList<String>();
    public final List<PageDataPacket> pageData = new CopyOnWriteArrayList<PageDataPacket>();

    public final void handleXhrData(String data) {
        xhrData.add(data);
    }

    public final void handleErrorData(String data) {
        errorData.add(data);
    }

    public final void handlePageData(PageDataPacket packet) {
        pageData.add(packet);
    }

    /**
     * Drops the page data recorded for a page that failed to load.
     */
    public final void removeExceptionPageData(String url) {
        Iterator<PageDataPacket> it = pageData.iterator();
        while (it.hasNext()) {
            PageDataPacket packet = it.next();
            if (url != null && url.equals(packet.progressUrl)) {
                pageData.remove(packet);
            }
        }
    }
}
