/*
 * Receives share data from a request and starts a QQ share with it. On success the ShareModel goes
 * to ShareHelper, whose share action reports back to a QqShareResultListener. That listener holds
 * this callback to reach its activity and finish listener. Event messages are shown as toasts, and
 * errors have no effect.
 */
package app.share2;

import android.app.Activity;
import android.widget.Toast;

import app.share.ShareHelper;
import app.share.ShareModel;

import app.request.RequestListener;
import app.request.model.LoadRequest;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.List;

public final class QqShareCallback implements RequestListener {
    /**
     * Public so that QqShareResultListener can show toasts in this activity and signal the end
     * through the listener.
     */
    public final Activity activity;
    public final ShareFinishListener listener;

    public QqShareCallback(Activity activity, ShareFinishListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    public boolean handle(LoadRequest lr) {
        return true;
    }

    @Override
    public void onEvent(String index, String msg, String jsonData) {
        Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onError(String err) {

    }

    @Override
    public void onSuccess(String target, Object data, List refresh,
                          String content, String form) {
        // The cast assumes the request was for ShareModel, as PaymentApi.requestOrderInfo makes
        // it.
        ShareModel model = (ShareModel) data;
        ShareHelper.createShareAction(activity, SHARE_MEDIA.QQ, model,
                new QqShareResultListener(this)).share();
    }
}
