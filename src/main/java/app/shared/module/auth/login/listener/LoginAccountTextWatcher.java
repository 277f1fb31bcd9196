package app.shared.module.auth.login.listener;

import android.text.Editable;
import android.text.TextWatcher;

import cn.pelrino.leyogo.auth.login.activity.LoginActivity;

/**
 * 手机号输入监听：把输入的手机号交给语音验证码控件
 */
public class LoginAccountTextWatcher implements TextWatcher {

    public final LoginActivity activity;

    public LoginAccountTextWatcher(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // The voice code goes to the number typed here, with the same type as the SMS code.
        activity.vvc_auth_login.setPhoneAndSession(s.toString(), "LEYOGO_APP");
    }
}
