/*
 * Validates the login form and, if it passes, shows a loading overlay and runs an app update check
 * whose callback, LoginSubmitCallback, performs the login.
 */
package cn.pelrino.leyogo.auth.login.listener;

import android.view.View;

import app.update.AppUpdateManager;
import app.utils.AppUtils;

import common.text.StringUtils;
import lib.ui.common.view.ClickUtils;

import cn.pelrino.leyogo.R;
import cn.pelrino.leyogo.auth.login.activity.LoginActivity;

import com.welvilio.agent.android.engine.external.Instrumented;
import com.welvilio.agent.android.engine.external.MethodInfo;

/** 登录点击事件 */
@Instrumented
public class LoginSubmitClickListener implements View.OnClickListener {

    public final LoginActivity activity;

    public LoginSubmitClickListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        MethodInfo.onClickEventEnter(v, LoginActivity.class);
        String phone = StringUtils.getText(activity.edt_auth_login_account);
        String code = StringUtils.getText(activity.edt_auth_login_verification_code);

        // The checks run in order: phone format, then a non-empty code, then the protocol
        // checkbox. Only the first failing check shows its toast, and the form is submitted only
        // when all three pass.
        if (!AppUtils.checkFormat(1, phone)) {
            activity.showToast(activity.getText(R.string.text_input_right_phone_number).toString());
        } else if (ClickUtils.isEmpty(code)) {
            activity.showToast(activity.getString(R.string.text_please_input_verification_code));
        } else if (!activity.cb_auth_login_protocol.isChecked()) {
            activity.showToast(activity.getString(R.string.text_auth_read_protocol_first_hint));
        } else {
            activity.showLoadingWithBackground();
            // The phone and code read above are handed to the callback, and false is passed to the
            // update check.
            AppUpdateManager.check(new LoginSubmitCallback(activity, phone, code), false);
        }
        // The end call runs after every branch, pairing with the enter call.
        MethodInfo.onClickEventEnd();
    }
    
}
