/*
 * Runs after the pre-login update check and performs the SMS-code login. It queues a login
 * callback on the shared LoginManager, then starts the SMS login only if no login is already
 * running.
 */
package cn.pelrino.leyogo.auth.login.listener;

import app.auth.login.LoginManager;
import app.auth.login.LoginSessionListener;
import app.update.UpdateCallback;
import app.update.model.UpdateInfo;

import app.auth.callback.StoreStatusCallback;
import auth.api.LoginApi;
import auth.certification.api.CertificationApi;
import auth.model.LoginResult;

import lib.framework.config.ConfigManager;

import cn.pelrino.leyogo.auth.login.activity.LoginActivity;

/** 登录前版本更新检查 */
public class LoginSubmitCallback implements UpdateCallback {

    public final LoginActivity activity;

    /**
     * The phone and code are captured at click time; the phone is also saved after a successful
     * login.
     */
    public final String phone;
    public final String code;

    public LoginSubmitCallback(LoginActivity activity, String phone, String code) {
        this.activity = activity;
        this.phone = phone;
        this.code = code;
    }

    /**
     * The UpdateInfo argument is not read, so login goes ahead whatever the check returned.
     */
    @Override
    public void onUpdate(UpdateInfo info) {
        LoginManager.LoginCallback loginCallback = new LoginManager.LoginCallback() {
            @Override
            public void onLoginResult(boolean success, LoginResult loginResult, String message) {
                activity.showToast(message);
                // On success the phone is stored under flag_phone and the authentication info is
                // fetched with StoreStatusCallback; on failure only the loading state is cleared.
                if (success) {
                    ConfigManager.put("flag_phone", phone);
                    CertificationApi.getUserAuthenticationInfo(new StoreStatusCallback(activity));
                } else {
                    activity.showNoData();
                }
            }
        };

        // The callback is queued before the loggingIn check, so it is added even while another
        // login is in flight.
        LoginManager.getInstance().pendingCallbacks.add(loginCallback);
        LoginManager loginManager = LoginManager.getInstance();
        // 仅在没有进行中的登录请求时发起登录
        if (!loginManager.loggingIn) {
            // The flag is set before the request starts, so a second submit made meanwhile only
            // adds its callback.
            loginManager.loggingIn = true;
            LoginApi.loginWithSmsCode(phone, code, new LoginSessionListener(loginManager));
        }
    }

}
