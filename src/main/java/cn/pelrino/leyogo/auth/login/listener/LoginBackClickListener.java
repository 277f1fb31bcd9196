/*
 * Handles the back control on the login page by routing back from the login activity, with the
 * click bracketed by the MethodInfo enter and end calls.
 */
package cn.pelrino.leyogo.auth.login.listener;

import android.view.View;

import lib.framework.net.router.RouterManager;

import cn.pelrino.leyogo.auth.login.activity.LoginActivity;

import com.welvilio.agent.android.engine.external.Instrumented;
import com.welvilio.agent.android.engine.external.MethodInfo;

/** 登录页面后退点击事件 */
@Instrumented
public class LoginBackClickListener implements View.OnClickListener {

    public final LoginActivity activity;

    public LoginBackClickListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The enter call is paired with the end call after navigation, and both name the login
        // activity class.
        MethodInfo.onClickEventEnter(v, LoginActivity.class);
        RouterManager.goBack(activity);
        MethodInfo.onClickEventEnd();
    }

}
