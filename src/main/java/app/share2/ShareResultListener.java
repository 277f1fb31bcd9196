/*
 * Reports the outcome of a Weixin share for its WeixinShareCallback. Success, failure and cancel
 * each show a short toast in the owner's activity, then call the owner's finish listener if one is
 * set. The start of sharing has no effect.
 */
package app.share2;

import android.widget.Toast;

import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

public class ShareResultListener implements UMShareListener {

    public final WeixinShareCallback owner;

    public ShareResultListener(WeixinShareCallback owner) {
        this.owner = owner;
    }

    @Override
    public void onResult(SHARE_MEDIA share_media) {
        Toast.makeText(owner.activity, "分享成功", Toast.LENGTH_SHORT).show();
        // A null finish listener is skipped, leaving only the toast.
        if (owner.listener != null) {
            owner.listener.onFinished();
        }
    }

    @Override
    public void onError(SHARE_MEDIA share_media, Throwable throwable) {
        Toast.makeText(owner.activity, "分享失败", Toast.LENGTH_SHORT).show();
        if (owner.listener != null) {
            owner.listener.onFinished();
        }
    }

    @Override
    public void onCancel(SHARE_MEDIA share_media) {
        Toast.makeText(owner.activity, "分享取消", Toast.LENGTH_SHORT).show();
        if (owner.listener != null) {
            owner.listener.onFinished();
        }
    }

    @Override
    public void onStart(SHARE_MEDIA share_media) {

    }
}
