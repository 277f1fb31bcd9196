/*
 * Acts on a Boolean delivered to handle under response code "40001". True chains straight into the
 * real-name status request, with a RealNameCallback on the same context; false starts navigation
 * with a LoginScanNavigator and an empty string argument. A different code only toasts the server
 * message, and non-Boolean data under "40001" is ignored.
 */
package app.auth.callback;

import auth.certification.api.CertificationApi;
import app.scan.nav.LoginScanNavigator;

import android.content.Context;
import android.widget.Toast;

import app.request.RequestListener;
import app.request.model.LoadRequest;

import java.util.List;

import app.utils.AppUtils;

/**
 * Request callback for the certification list request.
 */
public final class LoginPromptCallback implements RequestListener {

    public final Context context;

    @Override
    public void onSuccess(String tag, Object data, List extra, String message, String code) {

    }

    @Override
    public void onError(String message) {

    }

    @Override
    public void onEvent(String event, String message, String reqid) {

    }

    @Override
    public boolean handle(LoadRequest request) {
        if (request.code.equals("40001")) {
            if (request.data instanceof Boolean) {
                if ((Boolean) request.data) {
                    // The outcome of this next request is handled by RealNameCallback, not here.
                    CertificationApi.getUserRealNameAuthStatus(new RealNameCallback(this.context));
                } else {
                    AppUtils.startNavigation(this.context, "", new LoginScanNavigator(context));
                }
            }
        } else {
            Toast.makeText(context, request.message, Toast.LENGTH_SHORT).show();
        }
        return false;
    }

    public LoginPromptCallback(Context context) {
        this.context = context;
    }

}
