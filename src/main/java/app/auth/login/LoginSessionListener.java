/*
 * Turns a login reply into LoginManager state. A non-null result has its time stamped, is stored
 * as loginInfo, and is saved to the file and token before success is notified. Errors, events and
 * a null result notify failure. Errors and events also clear loginInfo but leave the saved file
 * and token.
 */
package app.auth.login;

import auth.model.LoginResult;

import app.request.RequestListener;
import app.request.model.LoadRequest;

import java.util.List;

public class LoginSessionListener implements RequestListener {

    public final LoginManager manager;
    public LoginSessionListener(LoginManager manager) {
        this.manager = manager;
    }

    @Override
    public void onError(String msg) {
        manager.loginInfo = null;
        manager.notifyLoginResult(null, msg);
    }

    @Override
    public void onEvent(String code, String msg, String json) {
        manager.loginInfo = null;
        manager.notifyLoginResult(null, msg);
    }

    @Override
    public void onSuccess(String code, Object r, List data, String msg, String json) {
        LoginResult loginResult = (LoginResult) r;
        if (loginResult != null) {
            loginResult.loginTimeMillis = System.currentTimeMillis();
            manager.loginInfo = loginResult;
            LoginManager.saveLoginResult(manager);
            LoginManager.saveToken(manager, manager.loginInfo.token);
            loginResult = manager.loginInfo;
        }
        manager.notifyLoginResult(loginResult, msg);
    }

    @Override
    public boolean handle(LoadRequest call) {
        return true;
    }
}
