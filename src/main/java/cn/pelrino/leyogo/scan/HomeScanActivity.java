/*
 * Home-page QR scanner that turns a scanned code into a product lookup. handleScanResult sends the
 * code text to the server and passes the reply to a ScanResultCallback, together with the
 * ScanHandler created in onCreate. ScanHandler then either closes the page or restarts the camera
 * scan, and its ResumeScanRunnable drives the restart path.
 */
package cn.pelrino.leyogo.scan;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import app.common.qrcode.ScanResult;
import app.config.ApiUrls;
import app.request.ApiClient;
import app.request.RequestParams;
import app.scan.ScanListener;
import app.scan.ScanResultCallback;
import app.scan.base.BaseScanActivity;
import app.wholesale.model.WholesaleInfo;

import cn.pelrino.leyogo.R;

import com.welvilio.agent.android.engine.external.ActivityInfo;

/**
 * 首页扫码：识别商品二维码，取得商品 id 后打开商品详情
 */
public class HomeScanActivity extends BaseScanActivity {

    public ScanHandler scanHandler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        ActivityInfo.startTraceActivity(HomeScanActivity.class.getName());
        super.onCreate(savedInstanceState);
        // Created once per page and reused by every request.
        scanHandler = new ScanHandler(this);
        navigationBar.setTitle(getString(R.string.scan_title));
        // The change-account link is hidden on this page.
        changeAccountText.setVisibility(View.GONE);
        ActivityInfo.endTraceActivity(HomeScanActivity.class.getName());
    }

    /**
     * 二维码文字即加密的商品 id，由服务端解出商品 id；未识别出文字时提示重新扫描
     */
    @Override
    public void handleScanResult(ScanResult result) {
        String text = result == null ? null : result.result;
        // A null result or empty text shows the hint dialog and sends no request.
        if (TextUtils.isEmpty(text)) {
            hintDialog.show();
            return;
        }
        RequestParams params = new RequestParams();
        params.put("wholesaleId", text);
        new ApiClient().request(WholesaleInfo.class, ApiUrls.wholesaleIdDecryptUrl, params,
                new ScanResultCallback(this, scanHandler));
    }

    /**
     * 扫码结果的处理：成功后关闭扫码页，否则继续扫描
     */
    public static class ScanHandler implements ScanListener {

        public final HomeScanActivity activity;

        public ScanHandler(HomeScanActivity activity) {
            this.activity = activity;
        }

        public void onScanResult(boolean success) {
            // A result that arrives after the page has begun finishing is ignored, so a closing
            // page is neither finished again nor has its camera restarted.
            if (activity.isFinishing()) {
                return;
            }
            if (success) {
                activity.finish();
            } else {
                // On failure the camera starts scanning again, so the user can retry without
                // leaving the page.
                activity.zxingView.startScanning();
            }
        }

        /**
         * 延时后继续扫描
         */
        public static class ResumeScanRunnable implements Runnable {

            public final ScanHandler handler;

            public ResumeScanRunnable(ScanHandler handler) {
                this.handler = handler;
            }

            @Override
            public void run() {
                // This always takes the failure path, so running it restarts scanning unless the
                // page is finishing.
                handler.onScanResult(false);
            }
        }
    }
}
