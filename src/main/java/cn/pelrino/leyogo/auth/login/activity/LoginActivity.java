/*
 * Login screen for a phone number plus a verification code. onCreate binds the views and shows a
 * build-info label when the router is not in release mode. It then attaches a separate listener
 * object to each control, each built with this activity so it can reach the public view fields.
 * The agreement links fetch a cached URL by key after showing a loading overlay, and the account
 * field is prefilled from the stored "flag_phone" value. requestLogin asks the server for an SMS
 * code, and onDestroy cancels both countdowns.
 */
package cn.pelrino.leyogo.auth.login.activity;

import android.os.Bundle;
import android.text.Html;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import auth.api.LoginApi;
import cn.pelrino.leyogo.auth.login.listener.HideKeyboardOnTouchListener;
import app.shared.module.auth.login.listener.LoginAccountTextWatcher;
import cn.pelrino.leyogo.auth.login.listener.LoginBackClickListener;
import cn.pelrino.leyogo.auth.login.listener.LoginPrivacyPolicyCallback;
import cn.pelrino.leyogo.auth.login.listener.LoginResendClickListener;
import cn.pelrino.leyogo.auth.login.listener.LoginSettingsClickListener;
import cn.pelrino.leyogo.auth.login.listener.LoginSubmitClickListener;
import cn.pelrino.leyogo.auth.login.listener.LoginUserAgreementCallback;
import cn.pelrino.leyogo.auth.login.listener.SendCodeClickListener;
import app.base.BaseActivity;
import app.config.cache.BaseRequestCache;
import app.config.cache.CacheRequest;

import cn.pelrino.leyogo.R;
import cn.pelrino.leyogo.auth.login.widget.VoiceVerifyCoder;
import cn.pelrino.leyogo.base.common.VerificationCodeButton;

import com.welvilio.agent.android.engine.external.ActivityInfo;

import java.util.List;

import lib.framework.config.ConfigManager;
import app.request.RequestListener;
import app.request.model.LoadRequest;
import lib.framework.net.router.RouterManager;
import common.text.StringUtils;
import lib.ui.common.view.ClickUtils;

/**
 * 描述：登录界面
 */

public class LoginActivity extends BaseActivity {
    /**
     * 手机号
     */
    public EditText edt_auth_login_account;
    /**
     * 验证码
     */
    public EditText edt_auth_login_verification_code;
    /**
     * Voice verification widget: its code button is handled by LoginResendClickListener, and its
     * countdown is cancelled in onDestroy.
     */
    public VoiceVerifyCoder vvc_auth_login;

    /**
     * 发送验证码
     */
    public VerificationCodeButton btn_auth_login_send_verification_code;

    /**
     * 返回和设置
     */
    public TextView tv_auth_login_dev_left, tv_auth_login_dev_right;

    /**
     * Login button, user agreement link and privacy policy link.
     */
    public TextView tv_auth_login, tv_auth_login_protocol, tv_auth_login_private;

    /**
     * 用户协议
     */
    public CheckBox cb_auth_login_protocol;

    /**
     * 布局
     */
    public ScrollView sv_auth_login_content;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        ActivityInfo.startTraceActivity(LoginActivity.class.getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.auth_login_activity);

        sv_auth_login_content = findViewById(R.id.sv_auth_login_content);
        ConstraintLayout cl_auth_auth_login_content = findViewById(
                R.id.cl_auth_auth_login_content);
        tv_auth_login = findViewById(R.id.tv_auth_login);
        tv_auth_login_dev_left = findViewById(R.id.tv_auth_login_dev_left);
        cb_auth_login_protocol = findViewById(R.id.cb_auth_login_protocol);
        tv_auth_login_dev_right = findViewById(R.id.tv_auth_login_dev_right);
        edt_auth_login_account = findViewById(R.id.edt_auth_login_account);
        edt_auth_login_verification_code = findViewById(R.id.edt_auth_login_verification_code);
        btn_auth_login_send_verification_code = findViewById(R.id.btn_auth_login_send_verification_code);
        vvc_auth_login = findViewById(R.id.vvc_auth_login);
        tv_auth_login_protocol = findViewById(R.id.tv_auth_login_protocol);
        tv_auth_login_private = findViewById(R.id.tv_auth_login_private);

        setStatusBarStyle(R.color._ffffff, false);

        // Build info appears only outside the release environment; the fixed build number and the
        // router's build info are joined with an HTML <br/> break.
        if (!RouterManager.isRelease()) {
            TextView tv_auth_login_build_version = findViewById(R.id.tv_auth_login_build_version);
            StringBuilder builder = StringUtils.newBuilder("build : 1027<br/>");
            builder.append(RouterManager.getBuildInfo());
            tv_auth_login_build_version.setText(Html.fromHtml(builder.toString()));
        }

        // 返回和设置
        // 点击事件
        tv_auth_login_dev_left.setOnClickListener(new LoginBackClickListener(this));
        tv_auth_login_dev_right.setOnClickListener(new LoginSettingsClickListener(this));

        // 登录
        tv_auth_login.setOnClickListener(new LoginSubmitClickListener(this));

        // 手机号输入
        edt_auth_login_account.addTextChangedListener(new LoginAccountTextWatcher(this));
        // 验证码
        btn_auth_login_send_verification_code.setOnClickListener(new SendCodeClickListener(this));

        // 语音验证提示
        vvc_auth_login.getCodeButton().setOnClickListener(new LoginResendClickListener(this));
        // 用户协议
        tv_auth_login_protocol.setOnClickListener((v) -> {
            // Taps within ClickUtils' fast-click window are ignored, so only one fetch and one
            // overlay start.
            if (ClickUtils.isFastClick()) {
                return;
            }
            // The overlay is shown before the fetch starts; LoginUserAgreementCallback receives
            // this activity and the tapped view when the cache lookup answers.
            showLoadingWithBackground();
            CacheRequest.fetchCache("LEYO_APP_REGISTER_AGREEMENT_URL",
                    BaseRequestCache.class, new LoginUserAgreementCallback(this, v));
        });
        tv_auth_login_private.setOnClickListener((v) -> {
            if (ClickUtils.isFastClick()) {
                return;
            }
            showLoadingWithBackground();
            // Uses the privacy key instead of the agreement key, with LoginPrivacyPolicyCallback
            // as the receiver.
            CacheRequest.fetchCache("LEYO_APP_REGISTER_AGREEMENT_PRIVATE_URL",
                    BaseRequestCache.class, new LoginPrivacyPolicyCallback(this, v));
        });

        // The agreement box starts checked each time this screen is created.
        cb_auth_login_protocol.setChecked(true);

        // Touching the scroll content goes to HideKeyboardOnTouchListener.
        HideKeyboardOnTouchListener listener = new HideKeyboardOnTouchListener(this);
        sv_auth_login_content.setOnTouchListener(listener);
        // LoginAccountTextWatcher was attached above, so this setText also passes the prefilled
        // value through the watcher.
        String flagPhone = ConfigManager.get("flag_phone", String.class);
        edt_auth_login_account.setText(flagPhone);

        ActivityInfo.endTraceActivity(LoginActivity.class.getName());
    }

    /**
     * 请求登录，获取验证码
     */
    public final void requestLogin(String account) {
        // "LEYOGO_APP" is passed as a fixed identifier with the phone number. The outcome reaches
        // the user only through handle, which toasts the server's message and returns true.
        LoginApi.sendSmsCode(account, "LEYOGO_APP", new RequestListener() {
            @Override
            public boolean handle(LoadRequest response) {
                showToast(response.message);
                return true;
            }

            @Override
            public void onSuccess(String option, Object tag, List yiRequests,
                                  String uuid, String code) {

            }

            @Override
            public void onEvent(String option, String message, String code) {

            }

            @Override
            public void onError(String message) {

            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Both countdowns are cancelled when the activity is destroyed, so their timers do not
        // keep running against dead views.
        btn_auth_login_send_verification_code.cancelCountDown();
        vvc_auth_login.cancelCountDown();
    }
}
