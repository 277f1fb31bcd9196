/*
 * Scanner that binds the logged-in account to a partner store. A non-empty code is sent to
 * StoreApi while a loading view is shown. On success, the partner info is saved, the invitation
 * success page opens and this page finishes. Both failure callbacks clear the loading state, show
 * the message and restart scanning after a delay. The change-account link logs out through
 * LoginManager.
 */
package cn.pelrino.leyogo.scan;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import app.auth.login.LoginManager;
import app.common.qrcode.ScanResult;
import app.request.RequestListener;
import app.request.model.LoadRequest;
import app.scan.base.BaseScanActivity;

import cn.pelrino.leyogo.R;

import com.welvilio.agent.android.engine.external.ActivityInfo;
import com.welvilio.agent.android.engine.external.MethodInfo;

import store.partner.PartnerManager;
import store.partner.api.StoreApi;
import store.partner.model.AuthBaseModel;

import java.util.List;

/**
 * 登录后尚未绑定商户时扫码：用二维码文字绑定商户，成功后进入邀请成功页
 */
public class LoginScanActivity extends BaseScanActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        ActivityInfo.startTraceActivity(LoginScanActivity.class.getName());
        super.onCreate(savedInstanceState);
        navigationBar.setTitle(getString(R.string.scan_bind_title));
        hintText.setText(R.string.scan_bind_hint);
        changeAccountText.setVisibility(View.VISIBLE);
        // 切换账号：退出登录，回到登录页
        changeAccountText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MethodInfo.onClickEventEnter(v, LoginScanActivity.class);
                LoginManager.relaunchLogin();
                MethodInfo.onClickEventEnd();
            }
        });
        ActivityInfo.endTraceActivity(LoginScanActivity.class.getName());
    }

    @Override
    public void handleScanResult(ScanResult result) {
        String text = result == null ? null : result.result;
        // Empty or missing text shows the hint dialog instead of calling the server.
        if (TextUtils.isEmpty(text)) {
            hintDialog.show();
            return;
        }
        // Loading covers the page until one of the callbacks replaces it.
        showLoadingWithBackground();
        StoreApi.fetchPartnerByQr(text, new RequestListener<AuthBaseModel>() {
            @Override
            public void onError(String message) {
                // onError and onEvent run the same three steps, so either failure leaves the
                // camera scanning again two seconds later.
                showNoData();
                showToast(message);
                resumeScan();
            }

            @Override
            public void onSuccess(String action, AuthBaseModel entity, List<AuthBaseModel> list, String code, String message) {
                // The partner info is saved before the success page is launched.
                LoginManager.savePartnerInfo(entity);
                PartnerManager.startInvitedSuccessActivity(LoginScanActivity.this, true);
                finish();
            }

            @Override
            public void onEvent(String code, String message, String raw) {
                showNoData();
                showToast(message);
                resumeScan();
            }

            @Override
            public boolean handle(LoadRequest request) {
                return true;
            }
        });
    }

    /**
     * 2 秒后继续扫描
     */
    public final void resumeScan() {
        // The restart is posted on the scanner view, so it runs on the main thread. The finishing
        // check skips it if the page was closed during the 2000 ms wait.
        zxingView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isFinishing()) {
                    zxingView.startScanning();
                }
            }
        }, 2000L);
    }
}
