/*
 * Stand-in for UMeng's share platform settings (com.umeng.socialize.PlatformConfig), which is not served
 * here: it keeps the app ids it is given.
 */
package com.umeng.socialize;

public class PlatformConfig {
    public static String weixinId;
    public static String weixinSecret;
    public static String qqId;
    public static String qqKey;

    public static void setWeixin(String id, String secret) {
        weixinId = id;
        weixinSecret = secret;
    }

    public static void setQQZone(String id, String key) {
        qqId = id;
        qqKey = key;
    }
}
