/*
 * Opens the settings screen from the login page through the router, and drops clicks that
 * ClickUtils reports as too fast.
 */
package cn.pelrino.leyogo.auth.login.listener;

import android.view.View;

import lib.framework.net.router.RouterManager;

import lib.ui.common.view.ClickUtils;

import cn.pelrino.leyogo.auth.login.activity.LoginActivity;
import cn.pelrino.leyogo.auth.login.activity.SettingActivity;

import com.welvilio.agent.android.engine.external.Instrumented;
import com.welvilio.agent.android.engine.external.MethodInfo;

/** 系统设置点击事件 */
@Instrumented
public class LoginSettingsClickListener implements View.OnClickListener {

    public final LoginActivity activity;

    public LoginSettingsClickListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        MethodInfo.onClickEventEnter(v, LoginActivity.class);
        // A fast click returns early but still closes the click event, keeping enter and end
        // paired; only a later, slower click opens SettingActivity.
        if (ClickUtils.isFastClick()) {
            MethodInfo.onClickEventEnd();
            return;
        }
        RouterManager.open(activity, SettingActivity.class);
        MethodInfo.onClickEventEnd();
    }

}
