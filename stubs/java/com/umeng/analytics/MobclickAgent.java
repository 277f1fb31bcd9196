/*
 * Stand-in for UMeng's page statistics (com.umeng.analytics.MobclickAgent), which is not served here:
 * it keeps the collection mode and sends nothing.
 */
package com.umeng.analytics;

public class MobclickAgent {
    public enum PageMode { AUTO, MANUAL, LEGACY_AUTO, LEGACY_MANUAL }

    public static PageMode pageMode;

    public static void setPageCollectionMode(PageMode mode) {
        pageMode = mode;
    }
}
