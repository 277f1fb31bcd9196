/*
 * Ends the session from settings by asking LoginManager to relaunch login, with the click
 * bracketed by the enter and end calls.
 */
package cn.pelrino.leyogo.auth.login.listener;

import android.view.View;

import app.auth.login.LoginManager;

import cn.pelrino.leyogo.auth.login.activity.SettingActivity;

import com.welvilio.agent.android.engine.external.Instrumented;
import com.welvilio.agent.android.engine.external.MethodInfo;

/** 退出登录 */
@Instrumented
public class SettingLogoutClickListener implements View.OnClickListener {

    public SettingLogoutClickListener(SettingActivity activity) {
    }

    @Override
    public void onClick(View v) {
        MethodInfo.onClickEventEnter(v, SettingActivity.class);
        // No confirmation step comes first, so a single click relaunches login.
        LoginManager.relaunchLogin();
        MethodInfo.onClickEventEnd();
    }

}
