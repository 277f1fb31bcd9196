/*
 * Stand-in for UMeng's share image (com.umeng.socialize.media.UMImage), which is not served here: keeps
 * the image's address or resource id.
 */
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {
    public String url;
    public int resId;

    public UMImage(Context context, String url) {
        this.url = url;
    }

    public UMImage(Context context, int resId) {
        this.resId = resId;
    }
}
