/*
 * Handles the back control on the settings page by routing back from the settings activity, with
 * the click bracketed by the MethodInfo enter and end calls.
 */
package cn.pelrino.leyogo.auth.login.listener;

import android.view.View;

import lib.framework.net.router.RouterManager;

import cn.pelrino.leyogo.auth.login.activity.SettingActivity;

import com.welvilio.agent.android.engine.external.Instrumented;
import com.welvilio.agent.android.engine.external.MethodInfo;

/** 系统设置后退点击事件 */
@Instrumented
public class SettingBackClickListener implements View.OnClickListener {

    public final SettingActivity activity;

    public SettingBackClickListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The enter call is paired with the end call after navigation, and both name the settings
        // activity class.
        MethodInfo.onClickEventEnter(v, SettingActivity.class);
        RouterManager.goBack(activity);
        MethodInfo.onClickEventEnd();
    }

}
