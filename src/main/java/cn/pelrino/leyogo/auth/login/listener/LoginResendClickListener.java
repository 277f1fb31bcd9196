/*
 * Sends a voice verification code from the login page unless the send-code button is still
 * counting down.
 */
package cn.pelrino.leyogo.auth.login.listener;

import android.view.View;

import cn.pelrino.leyogo.auth.login.activity.LoginActivity;

import com.welvilio.agent.android.engine.external.Instrumented;
import com.welvilio.agent.android.engine.external.MethodInfo;

/** 语音验证码点击事件 */
@Instrumented
public class LoginResendClickListener implements View.OnClickListener {

    public final LoginActivity activity;

    public LoginResendClickListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        MethodInfo.onClickEventEnter(v, LoginActivity.class);
        // The early return still calls onClickEventEnd, so each enter call gets its matching end.
        if (activity.btn_auth_login_send_verification_code.isCountingDown()) {
            MethodInfo.onClickEventEnd();
            return;
        }
        // The voice code is sent through the vvc_auth_login view, not through the send-code
        // button.
        activity.vvc_auth_login.sendVoiceCode();
        MethodInfo.onClickEventEnd();
    }
    
}
