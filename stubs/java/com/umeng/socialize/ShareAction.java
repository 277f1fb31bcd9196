/*
 * Stand-in for UMeng's share request (com.umeng.socialize.ShareAction), which is not served here: it keeps
 * the platform, callback and link; share() sends nothing outside (no share app is reached here) and tells
 * the callback that the share started and then, by default, that the user cancelled it. A test's own call
 * may set another outcome in ShareAction.answer; the last shared action is kept in ShareAction.lastShared.
 */
package com.umeng.socialize;

import android.app.Activity;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;

public class ShareAction {

    public static final int ANSWER_CANCEL = 0;
    public static final int ANSWER_RESULT = 1;
    public static final int ANSWER_ERROR = 2;

    // 分享的结果（默认：用户取消）
    public static int answer = ANSWER_CANCEL;
    public static ShareAction lastShared;

    public Activity activity;
    public SHARE_MEDIA platform;
    public UMShareListener callback;
    public UMWeb web;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction setCallback(UMShareListener callback) {
        this.callback = callback;
        return this;
    }

    public ShareAction withMedia(UMWeb web) {
        this.web = web;
        return this;
    }

    public void share() {
        lastShared = this;
        if (callback == null) {
            return;
        }
        callback.onStart(platform);
        switch (answer) {
            case ANSWER_RESULT:
                callback.onResult(platform);
                break;
            case ANSWER_ERROR:
                callback.onError(platform, new Throwable("share failed"));
                break;
            default:
                callback.onCancel(platform);
                break;
        }
    }
}
