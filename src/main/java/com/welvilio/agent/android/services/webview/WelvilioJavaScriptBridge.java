/*
 * Single shared object whose annotated methods a WebView exposes to page JavaScript, taking XHR,
 * error, page and log data plus analytics events. XHR and error text go straight to
 * WebDataDispatcher. pageData first replaces a non-absolute page URL with the last progressUrl set
 * from native code, then sends a PageDataPacket carrying the WebView name and that URL. A per-URL
 * flag map records absolute URLs whose page data arrived; native code queries and clears it
 * through the flag methods, and release empties it.
 */
package com.welvilio.agent.android.services.webview;

import android.webkit.JavascriptInterface;

import com.welvilio.agent.android.Statistics;
import com.welvilio.log.AgentLogger;
import com.welvilio.ag.LoggerFactory;
import com.welvilio.common.util.TextUtils2;
import com.welvilio.config.AgentConfig;
import com.welvilio.user.UserInfoManager;
import outlined.text.util.helper.StringConcat;

import java.util.HashMap;
import java.util.Map;

public class WelvilioJavaScriptBridge {
    /**
     * Latest URL supplied through setProgressUrl; it replaces non-absolute page URLs and is sent
     * with every page packet.
     */
    private String progressUrl = null;
    private AgentLogger logger = LoggerFactory.getLogger();
    /**
     * Stored with a WebView@ prefix by setWebViewName and attached to each page packet.
     */
    private String webViewName;
    /**
     * Maps a page URL to whether its page data arrived; pageData adds only absolute URLs.
     */
    private Map<String, Boolean> pageDataFlags = new HashMap<String, Boolean>();

    private WelvilioJavaScriptBridge() {
    }

    /**
     * The holder class initializes on the first call, so the single instance is created lazily,
     * once, under JVM class-initialization rules.
     */
    public static WelvilioJavaScriptBridge getInstance() {
        return BridgeHolder.INSTANCE;
    }

    @JavascriptInterface
    public void xhrData(String str) {
        // Only the debug log is gated by config; forwarding happens on every call.
        if (AgentConfig.getInstance().debugEnabled.get()) {
            logger.info(StringConcat.concat("js get xhr data:\n", str));
        }
        WebDataDispatcher.INSTANCE.handleXhrData(str);
    }

    @JavascriptInterface
    public void errorData(String str) {
        if (AgentConfig.getInstance().debugEnabled.get()) {
            logger.info(StringConcat.concat("js get error data:\n", str));
        }
        WebDataDispatcher.INSTANCE.handleErrorData(str);
    }


    @JavascriptInterface
    public void pageData(String pageData) {
        if (AgentConfig.getInstance().debugEnabled.get()) {
            logger.info(StringConcat.concat("js get page data:\n", pageData));
        }
        // Null or empty payloads are dropped without dispatch.
        if (TextUtils2.isEmpty(pageData)) {
            return;
        }
        boolean hasRelativeUrl = false;
        try {
            String urlType = "\"PD\":";
            String urlMarker = "\"url\":\"";

            // Searches the raw text, not parsed JSON: the url key must come after the PD key, and
            // its value ends at the first quote-comma after it.
            int typeIndex = pageData.indexOf(urlType);
            if (typeIndex != -1) {
                int urlStart = pageData.indexOf(urlMarker, typeIndex);
                if (urlStart != -1) {
                    int urlEnd = pageData.indexOf("\",", urlStart);
                    if (urlEnd != -1 && urlEnd <= pageData.length()
                            && urlStart + urlMarker.length() <= urlEnd) {

                        // For "PD":{"url":"/a","t":1} the value is /a; it is relative, so with
                        // progressUrl set the text becomes "url":"<progressUrl>","t":1}, and
                        // everything before and after is kept.
                        String pageUrl = pageData.substring(urlStart + urlMarker.length(), urlEnd);

                        // 判断是否绝对链接
                        if (pageUrl.startsWith("http://") ||
                                pageUrl.startsWith("https://") ||
                                pageUrl.startsWith("ws://") ||
                                pageUrl.startsWith("wss://") ||
                                pageUrl.startsWith("file://")) {

                            // Absolute URLs stay in the payload unchanged and are flagged as
                            // having delivered page data.
                            setPageDataBeforePageFinished(pageUrl, true);

                            // 绝对路径不替换，直接进入下一个环节
                        } else {
                            // With no progressUrl, the relative URL is sent unchanged and
                            // hasRelativeUrl stays false.
                            if (!TextUtils2.isEmpty(progressUrl)) {
                                String start = pageData.substring(0, urlStart + urlMarker.length());

                                pageUrl = progressUrl;
                                String end = pageData.substring(urlEnd);
                                pageData = start + pageUrl + end;
                                if (!progressUrl.startsWith("file://")) {
                                    hasRelativeUrl = true;
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            // pageData is reassigned only after every substring succeeds, so on an exception the
            // original text is still dispatched.
            logger.error("try to get page url exception:", e);
        }

        // A packet goes out on every non-empty call, rewritten or not.
        PageDataPacket pageDataPacket = new PageDataPacket(pageData, webViewName, progressUrl, hasRelativeUrl);
        WebDataDispatcher.INSTANCE.handlePageData(pageDataPacket);
    }

    @JavascriptInterface
    public void log(String log) {
        if (AgentConfig.getInstance().debugEnabled.get()) {
            logger.debug(StringConcat.concat("[log]", log), new Object[0]);
        }

    }

    public String getProgressUrl() {
        return this.progressUrl;
    }

    public void setWebViewName(String str) {
        // The prefixed name is rebuilt only when it differs from the stored one.
        if (this.webViewName == null || !this.webViewName.equals(StringConcat.concat("WebView@", str))) {
            this.webViewName = StringConcat.concat("WebView@", str);
        }
    }

    public void setProgressUrl(String str) {
        this.progressUrl = str;
    }


    public void removeExceptionPageData(String str) {
        WebDataDispatcher.INSTANCE.removeExceptionPageData(str);
    }

    /**
     * Null or empty URLs are ignored; a repeated URL overwrites its earlier flag.
     */
    public void setPageDataBeforePageFinished(String str, boolean z) {
        if (!TextUtils2.isEmpty(str) && this.pageDataFlags != null) {
            this.pageDataFlags.put(str, Boolean.valueOf(z));
        }
    }

    public void clearPageDataBeforePageFinished(String str) {
        if (!TextUtils2.isEmpty(str) && this.pageDataFlags != null) {
            this.pageDataFlags.remove(str);
        }
    }

    /**
     * Unknown or empty URLs report false, as does a stored false.
     */
    public boolean isPageDataBeforePageFinish(String pageUrl) {
        if (!TextUtils2.isEmpty(pageUrl) && this.pageDataFlags != null) {
            Boolean flag = (Boolean) this.pageDataFlags.get(pageUrl);
            if (flag == null) {
                return false;
            }
            return flag.booleanValue();
        }
        return false;
    }

    /**
     * Clears only the flag map; progressUrl and webViewName are kept.
     */
    public void release() {
        if (this.pageDataFlags != null) {
            this.pageDataFlags.clear();
        }
    }

    @JavascriptInterface
    public void setUserInfo(String userId) {
        // Forwards the user id only when both the agent and its user-info collection are enabled
        // in config.
        if (AgentConfig.getInstance().isEnabled() && AgentConfig.getInstance().isUserInfoEnabled()) {
            UserInfoManager.setUserInfo(userId);
        }
    }

    @JavascriptInterface
    public void javascriptError(String message, String url, String lineNumber, String characterNumber, String stack,
            String data, long localTime, String networkTime) {
    }

    @JavascriptInterface
    public void javascriptStream(String data) {
    }

    @JavascriptInterface
    public void angularError(String[] data) {
    }

    @JavascriptInterface
    public void addCrashTrace(String[] args) {
    }

    @JavascriptInterface
    public int fp() {
        return 1;
    }

    @JavascriptInterface
    public int dcles() {
        return 1;
    }

    @JavascriptInterface
    public int fs() {
        return 1;
    }

    @JavascriptInterface
    public int lee() {
        return 1;
    }

    @JavascriptInterface
    public void adrdMethod() {}

    /**
     * 发送埋点事件
     */
    @JavascriptInterface
    public void onEvent(String eventId, String label) {
        // Forwards straight to Statistics with no config check.
        Statistics.onEvent(eventId, label);
    }

    /**
     * 设置当前用户标识
     * @param memberId 用户id
     */
    @JavascriptInterface
    public void onMemberId(String memberId) {
        Statistics.setMemberId(memberId);
    }

    /**
     * 当前页面结束
     * @param pageName 当前页面名称
     */
    @JavascriptInterface
    public void onPageEnd(String pageName, String nextPageName) {
        Statistics.onPageEnd(pageName, nextPageName);
    }

    /**
     * debug日志
     */
    @JavascriptInterface
    public void logDebug(String log) {}

    /**
     * info日志
     */
    @JavascriptInterface
    public void logInfo(String log) {}

    /**
     * 结构化数据
     */
    @JavascriptInterface
    public void logView(long v_start_time, long v_end_time, String v_visit_id, String v_time_zone, String v_type, String v_session_id,
                        String v_location, String user_site, String host, String v_referer, String user_id, String page_facility,
                        String v_url, long v_sequence, long v_protocol_version, long page_height, String page_width, String page_content_width,
                        long page_title, long page_encoding, long page_render, long action_click, long action_focus, long action_input,
                        long action_scroll, long action_move, long action_drag, long action_resize, long dom_time, long page_render_first,
                        long request_time, long redirect_time, long resource_time, long load_time) {}

    /**
     * 开始页面
     * @param pageName 当前页面名称
     */
    @JavascriptInterface
    public void onPageStart(String pageName, String prePageName) {
        Statistics.onPageStart(pageName, prePageName);
    }

    static class BridgeHolder {
        static final WelvilioJavaScriptBridge INSTANCE = new WelvilioJavaScriptBridge();
    }
}
