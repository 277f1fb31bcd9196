/*
 * Settings screen that binds its views and shows build info when the router is not in release
 * mode. It attaches one listener object to each control, each constructed with this activity. The
 * agreement and privacy links fetch cached URLs by the same keys the login screen uses, but
 * through Setting-specific callbacks. The contact line shows the partner name and phone from
 * LoginManager joined by a colon, and the version label is filled from AppInfo.
 */
package cn.pelrino.leyogo.auth.login.activity;

import android.os.Bundle;
import android.text.Html;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.auth.login.LoginManager;
import cn.pelrino.leyogo.auth.login.listener.SettingBackClickListener;
import cn.pelrino.leyogo.auth.login.listener.SettingLogoutClickListener;
import cn.pelrino.leyogo.auth.login.listener.SettingDevModeClickListener;
import cn.pelrino.leyogo.auth.login.listener.SettingFeedbackClickListener;
import cn.pelrino.leyogo.auth.login.listener.SettingUpdateCheckClickListener;
import cn.pelrino.leyogo.auth.login.listener.SettingPrivacyPolicyCallback;
import cn.pelrino.leyogo.auth.login.listener.SettingDeliveryAddressClickListener;
import cn.pelrino.leyogo.auth.login.listener.SettingUserAgreementCallback;
import app.base.BaseActivity;
import app.config.AppInfo;
import app.config.cache.BaseRequestCache;
import app.config.cache.CacheRequest;

import cn.pelrino.leyogo.R;
import cn.pelrino.leyogo.base.common.YSBNavigationBar;

import com.welvilio.agent.android.engine.external.ActivityInfo;

import lib.framework.net.router.RouterManager;
import common.text.StringUtils;
import lib.ui.common.view.ClickUtils;

/**
 * 描述：设置界面
 */

public class SettingActivity extends BaseActivity {
    public YSBNavigationBar nav_setting;
    public TextView tv_auth_setting_take_phone, tv_auth_setting_exit_login, tv_auth_setting_app_version,
            tv_auth_setting_user_protocol, tv_auth_setting_user_private, tv_auth_setting_delivery_address,
            tv_auth_setting_check_update;

    /**
     * Image whose click is handled by SettingFeedbackClickListener.
     */
    public ImageView iv_auth_setting_take_phone;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        ActivityInfo.startTraceActivity(SettingActivity.class.getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.auth_setting_activity);

        nav_setting = findViewById(R.id.nav_setting);

        ConstraintLayout v_views = findViewById(R.id.cl_auth_setting_take_phone);
        tv_auth_setting_delivery_address = findViewById(R.id.tv_auth_setting_delivery_address);
        tv_auth_setting_check_update = findViewById(R.id.tv_auth_setting_check_update);

        tv_auth_setting_user_protocol = findViewById(R.id.tv_auth_setting_user_protocol);

        tv_auth_setting_take_phone = findViewById(R.id.tv_auth_setting_take_phone);
        iv_auth_setting_take_phone = findViewById(R.id.iv_auth_setting_take_phone);
        tv_auth_setting_exit_login = findViewById(R.id.tv_auth_setting_exit_login);

        tv_auth_setting_app_version = findViewById(R.id.tv_auth_setting_app_version);
        tv_auth_setting_user_private = findViewById(R.id.tv_auth_setting_user_private);

        // 背景
        tv_auth_setting_app_version.setBackground(ClickUtils.createRoundedDrawable(getResources().getColor(R.color._f0f0f0), ClickUtils.dpToPx(this, 5F)));

        // Same build-info label as on the login screen, shown only outside the release
        // environment.
        if (!RouterManager.isRelease()) {
            TextView tv_home_build_version = findViewById(R.id.tv_home_build_version);
            StringBuilder builder = StringUtils.newBuilder("build : 1027<br/>");
            builder.append(RouterManager.getBuildInfo());
            tv_home_build_version.setText(Html.fromHtml(builder.toString()));
        }

        // Only the right and middle slots of the navigation bar get listeners here.
        nav_setting.setRightListener(new SettingBackClickListener(this));
        nav_setting.setMiddleListener(new SettingDevModeClickListener(this));
        iv_auth_setting_take_phone.setOnClickListener(new SettingFeedbackClickListener(this));

        tv_auth_setting_exit_login.setOnClickListener(new SettingLogoutClickListener(this));
        tv_auth_setting_check_update.setOnClickListener(new SettingUpdateCheckClickListener(this));
        tv_auth_setting_delivery_address.setOnClickListener(new SettingDeliveryAddressClickListener(this));
        tv_auth_setting_user_protocol.setOnClickListener((v) -> {
            // Repeated taps within the fast-click window are dropped, so only one fetch and one
            // loading overlay start.
            if (ClickUtils.isFastClick()) {
                return;
            }
            showLoadingWithBackground();
            // Same cache key as the login screen's agreement link, but the result goes to
            // SettingUserAgreementCallback together with the tapped view.
            CacheRequest.fetchCache("LEYO_APP_REGISTER_AGREEMENT_URL",
                    BaseRequestCache.class, new SettingUserAgreementCallback(this, v));
        });
        tv_auth_setting_user_private.setOnClickListener((v) -> {
            if (ClickUtils.isFastClick()) {
                return;
            }
            showLoadingWithBackground();
            // Privacy-policy key, answered through SettingPrivacyPolicyCallback.
            CacheRequest.fetchCache("LEYO_APP_REGISTER_AGREEMENT_PRIVATE_URL",
                    BaseRequestCache.class, new SettingPrivacyPolicyCallback(this, v));
        });

        // Produces "name:phone"; for example, name "Store A" and phone "123" give "Store A:123". A
        // null from either getter is appended as the text "null".
        StringBuilder builder = new StringBuilder();
        builder.append(LoginManager.getPartnerName());
        builder.append(":");
        builder.append(LoginManager.getPartnerPhone());

        String partnerPhone = builder.toString();
        tv_auth_setting_take_phone.setText(partnerPhone);

        // text_app_version is a format string that takes the version name as its single argument.
        tv_auth_setting_app_version.setText(getString(R.string.text_app_version, AppInfo.getVersionName()));

        ActivityInfo.endTraceActivity(SettingActivity.class.getName());
    }
}
