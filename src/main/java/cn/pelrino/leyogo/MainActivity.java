/*
 * Launcher screen that builds its UI only when it is the task root, then starts the login flow. On
 * first run the privacy dialog must be accepted first: its gotItListener records the agreement in
 * ConfigManager and runs the same delayed sequence that scheduleLoginCheck runs on later launches.
 * That sequence checks for an update 100 ms later, and from onUpdate it registers a login callback
 * and calls autoLogin. A successful login shows a toast and queries the store's certification
 * status; a failed one opens the login screen and finishes this activity.
 */
package cn.pelrino.leyogo;

import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.auth.login.LoginManager;
import auth.model.LoginResult;
import app.auth.callback.StoreStatusCallback;
import auth.certification.api.CertificationApi;
import app.base.BaseActivity;
import app.privacy.dialog.PrivacyPolicyDialog;
import app.update.AppUpdateManager;
import app.update.UpdateCallback;
import app.update.model.UpdateInfo;

import cn.pelrino.leyogo.auth.login.activity.SettingActivity;

import com.welvilio.agent.android.engine.external.ActivityInfo;

import lib.framework.config.ConfigManager;
import lib.framework.device.ScreenUtils;
import lib.framework.net.router.RouterManager;
import lib.ui.common.view.ClickUtils;

/**
 * @ Features:     程序主页
 */
public class MainActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Tracing brackets all of onCreate; the end call at the bottom runs on both branches,
        // including the one that finishes at once.
        ActivityInfo.startTraceActivity(MainActivity.class.getName());
        super.onCreate(savedInstanceState);

        // If other activities already sit below this one in the task, this extra instance closes
        // instead of building a second main screen.
        if (!isTaskRoot()) {
            finish();
        } else {
            setRequestedOrientation(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            setContentView(R.layout.activity_main);
            ConstraintLayout contentFancy = findViewById(R.id.cl_main_content);
            TextView clickText = findViewById(R.id.tv_main_click);
            ImageView logoImage = findViewById(R.id.iv_main_logo);

            clickText.setOnClickListener(v -> RouterManager.open(v.getContext()));
            logoImage.setOnClickListener(v -> {
                // Clicks that arrive too soon after the previous one are dropped, so settings is
                // not opened twice.
                if (ClickUtils.isFastClick()) {
                    return;
                }
                RouterManager.open(v.getContext(), SettingActivity.class);
            });
            ScreenUtils.adapt(this);
            // The flag stays false until the dialog is accepted; accepting stores true, so later
            // launches go straight to scheduleLoginCheck.
            boolean showAndAgree = ConfigManager.get("key_is_has_show_and_agree_privacy_policy", Boolean.class);
            if (!showAndAgree) {
                PrivacyPolicyDialog privacyPolicyDialog = new PrivacyPolicyDialog(MainActivity.this);
                privacyPolicyDialog.gotItListener = () -> {
                    // The agreement is persisted before login starts, so the dialog is not shown
                    // again on the next launch even if login then fails.
                    ConfigManager.put("key_is_has_show_and_agree_privacy_policy", true);
                    Handler handler = new Handler();
                    Runnable runnable = new Runnable() {
                        @Override
                        public void run() {
                            AppUpdateManager.check(new UpdateCallback() {
                                @Override
                                public void onUpdate(UpdateInfo info) {
                                    // Login is attempted only from onUpdate, which every outcome
                                    // of the update check calls.
                                    LoginManager.LoginCallback callback = new LoginManager.LoginCallback() {
                                        @Override
                                        public void onLoginResult(boolean success, LoginResult result, String message) {
                                            if (success) {
                                                // 登陆成功
                                                showToast(getString(R.string.text_success_login));
                                                // 获取门店是否认证情况
                                                CertificationApi.getUserAuthenticationInfo(new StoreStatusCallback(MainActivity.this));
                                            } else {
                                                // 登录失败
                                                LoginManager.startLoginActivity(MainActivity.this);
                                                // Finishing removes the main screen, so leaving the
                                                // login screen does not return here.
                                                finish();
                                            }
                                        }
                                    };
                                    // The callback is queued on the LoginManager singleton before
                                    // autoLogin is called, so it is already registered when the
                                    // result is delivered.
                                    LoginManager.getInstance().pendingCallbacks.add(callback);
                                    LoginManager.getInstance().autoLogin();
                                }
                            }, false);
                        }
                    };
                    // Defers the update check and login by 100 ms, posting them to the Looper of
                    // the thread running the dialog callback.
                    handler.postDelayed(runnable, 100);
                };
                privacyPolicyDialog.show();
            } else {
                scheduleLoginCheck();
            }
        }
        ActivityInfo.endTraceActivity(MainActivity.class.getName());
    }

    /**
     * 延时调度登录检查
     */
    public final void scheduleLoginCheck() {
        // The Handler is created inside onCreate, so it binds to the main thread's Looper and the
        // update check starts on the main thread 100 ms later.
        Handler handler = new Handler();
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                AppUpdateManager.check(new UpdateCallback() {
                    @Override
                    public void onUpdate(UpdateInfo info) {
                        LoginManager.LoginCallback callback = new LoginManager.LoginCallback() {
                            @Override
                            public void onLoginResult(boolean success, LoginResult result, String message) {
                                if (success) {
                                    // 登陆成功
                                    showToast(getString(R.string.text_success_login));
                                    // 获取门店是否认证情况
                                    CertificationApi.getUserAuthenticationInfo(new StoreStatusCallback(MainActivity.this));
                                } else {
                                    // 登录失败
                                    LoginManager.startLoginActivity(MainActivity.this);
                                    finish();
                                }
                            }
                        };
                        // Registering before autoLogin ensures this callback receives the outcome;
                        // success and failure are handled exactly as on the first-run path.
                        LoginManager.getInstance().pendingCallbacks.add(callback);
                        LoginManager.getInstance().autoLogin();
                    }
                }, false);
            }
        };
        handler.postDelayed(runnable, 100);
    }
}
