/*
 * Handles the server reply to a scanned code: a result with a wholesale id opens its product page
 * and the scan listener is told the scan succeeded, while an event toasts its message and, if a
 * listener exists, schedules scanning to resume.
 */
package app.scan;

import app.utils.AppUtils;

import android.content.Context;
import android.os.Handler;

import app.base.BaseActivity;
import app.wholesale.model.WholesaleInfo;

import lib.ui.common.view.ClickUtils;
import app.request.RequestListener;
import app.request.model.LoadRequest;

import cn.pelrino.leyogo.scan.HomeScanActivity;

import java.util.List;

/**
 * 扫码结果回调
 */
public final class ScanResultCallback implements RequestListener {

    public final Context context;//当前上下文
    public final ScanListener listener;//扫码监听

    public ScanResultCallback(Context context, ScanListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    public void onSuccess(String tag, Object object, List array, String msg, String action) {
        WholesaleInfo info = (WholesaleInfo) object;
        if (ClickUtils.isNotEmpty(info.wholesaleId)) {
            AppUtils.openProductDetail(context, info.wholesaleId);
        }
        // Notified even when the id was empty; ScanListener declares no methods, so it is cast to
        // HomeScanActivity.ScanHandler and any other implementation throws ClassCastException.
        if (listener != null) {
            ((HomeScanActivity.ScanHandler) listener).onScanResult(true);
        }
    }

    @Override
    public void onError(String msg) {
    }

    @Override
    public boolean handle(LoadRequest sender) {
        return true;
    }

    /**
     * The context must be a BaseActivity for the toast cast to work.
     */
    @Override
    public void onEvent(String action, String msg,String trigger) {
        ((BaseActivity) context).showToast(msg);
        //存在扫码监听时，延迟2秒交由其处理
        if (listener != null) {
            HomeScanActivity.ScanHandler handler = (HomeScanActivity.ScanHandler) listener;
            // new Handler() binds to the calling thread's Looper, so the runnable later runs on
            // that thread.
            new Handler().postDelayed(new HomeScanActivity.ScanHandler.ResumeScanRunnable(handler), 2000L);
        }
    }
}
