/*
 * Requests a verification code for the entered phone number and then starts the send button's
 * countdown.
 */
package cn.pelrino.leyogo.auth.login.listener;

import android.view.View;

import app.utils.AppUtils;

import common.text.StringUtils;
import lib.ui.common.view.ClickUtils;

import cn.pelrino.leyogo.R;
import cn.pelrino.leyogo.auth.login.activity.LoginActivity;

import com.welvilio.agent.android.engine.external.Instrumented;
import com.welvilio.agent.android.engine.external.MethodInfo;

/** 获取验证码点击事件 */
@Instrumented
public class SendCodeClickListener implements View.OnClickListener {

    public final LoginActivity activity;

    public SendCodeClickListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        MethodInfo.onClickEventEnter(v, LoginActivity.class);

        String phone = StringUtils.getText(activity.edt_auth_login_account);

        // An empty or wrongly formatted phone shows the phone hint and returns without requesting
        // a code.
        if (ClickUtils.isEmpty(phone) || !AppUtils.checkFormat(1, phone)) {
            activity.showToast(activity.getString(R.string.text_input_right_phone_number));
            MethodInfo.onClickEventEnd();
            return;
        }

        // While the vvc_auth_login view is counting down, the click does nothing beyond closing
        // the click event.
        if (activity.vvc_auth_login.isCountingDown()) {
            MethodInfo.onClickEventEnd();
            return;
        }

        // The request goes through the activity before the countdown on the send button begins.
        activity.requestLogin(phone);
        activity.btn_auth_login_send_verification_code.startCountDown();
        MethodInfo.onClickEventEnd();
    }

}
