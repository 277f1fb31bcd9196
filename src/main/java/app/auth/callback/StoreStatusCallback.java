/*
 * Starts the post-login chain from the store status result. onSuccess saves the AuthStatusInfo
 * through LoginManager; status 0 then asks for the user's bind status with a LoginPromptCallback,
 * 1 opens the main page and 2 opens ForbiddenStoreActivity, and the last two finish the current
 * BaseActivity. onEvent toasts the message, relaunches login and finishes the screen.
 */
package app.auth.callback;

import auth.certification.api.CertificationApi;
import auth.certification.model.AuthStatusInfo;
import app.auth.login.LoginManager;
import app.base.BaseActivity;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import cn.pelrino.leyogo.auth.store.activity.ForbiddenStoreActivity;

import app.request.RequestListener;
import app.request.model.LoadRequest;

import java.util.List;

import app.utils.AppUtils;

/**
 * Request callback for the store status request.
 */
public final class StoreStatusCallback implements RequestListener {

    public final Context context;

    @Override
    public void onSuccess(String tag, Object data, List extra, String message, String code) {
        AuthStatusInfo result = (AuthStatusInfo) data;
        // Partner info is saved before the switch, so it is stored for every status value,
        // including values like 3 that trigger no navigation.
        LoginManager.savePartnerInfo(result);

        switch (result.status) {
            case 0:
                CertificationApi.getUserBindStatus(new LoginPromptCallback(context));
                break;
            case 1:
                AppUtils.openMainPage(context);
                if (this.context instanceof BaseActivity) {
                    ((BaseActivity) this.context).finish();
                }
                break;
            case 2:  // Disabled
                context.startActivity(new Intent(context, ForbiddenStoreActivity.class));
                if (this.context instanceof BaseActivity) {
                    ((BaseActivity) this.context).finish();
                }
                break;
        }
    }

    @Override
    public void onError(String message) {

    }

    @Override
    public void onEvent(String event, String message, String reqid) {
        Toast.makeText(this.context, message, Toast.LENGTH_SHORT).show();
        LoginManager.relaunchLogin();
        ((BaseActivity) this.context).finish();
    }

    @Override
    public boolean handle(LoadRequest request) {
        // Returns true for every request without looking at it, unlike the other callbacks, which
        // return false after acting on the code.
        return true;
    }

    public StoreStatusCallback(Context context) {
        this.context = context;
    }

}
