/*
 * Stand-in for UMeng's share entry point (com.umeng.socialize.UMShareAPI), which is not served here. The
 * share stand-in opens no platform screen, so no activity result ever belongs to a share and
 * onActivityResult has nothing to hand on.
 */
package com.umeng.socialize;

import android.content.Context;
import android.content.Intent;

public class UMShareAPI {

    public static UMShareAPI instance;

    public static UMShareAPI get(Context context) {
        if (instance == null) {
            instance = new UMShareAPI();
        }
        return instance;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
