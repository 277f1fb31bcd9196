/*
 * Stand-in for UMeng's share platform names (com.umeng.socialize.bean.SHARE_MEDIA), which are not served
 * here: the platforms the code shares to.
 */
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    QQ,
    WEIXIN
}
