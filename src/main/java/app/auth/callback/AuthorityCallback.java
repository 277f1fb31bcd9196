/*
 * Routes the user from the result delivered to handle. Only response code "40001" with Integer
 * data leads anywhere: 0, 3 or 6 opens the authority verification screen and 1 opens the main
 * page, and either way the hosting screen is finished when the context is a BaseActivity. Any
 * other code shows the no-data state and toasts the server message. The onSuccess, onError and
 * onEvent hooks are empty, so all the work happens in handle.
 */
package app.auth.callback;

import app.base.BaseActivity;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import cn.pelrino.leyogo.auth.verify.activity.AuthorityVerifyActivity;

import app.request.RequestListener;
import app.request.model.LoadRequest;

import java.util.List;

import app.utils.AppUtils;

/**
 * Request callback for the authority verification result.
 */
public final class AuthorityCallback implements RequestListener {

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
        // Non-Integer data under this code does nothing at all; an Integer outside 0, 1, 3 and 6,
        // for example 2, falls through the switch with no navigation and no finish.
        if (request.code.equals("40001")) {
            if (request.data instanceof Integer) {
                switch ((int) request.data) {
                    case 0:
                    case 3:
                    case 6:
                        context.startActivity(new Intent(context, AuthorityVerifyActivity.class));
                        if (this.context instanceof BaseActivity) {
                            ((BaseActivity) this.context).finish();
                        }
                        break;
                    case 1:
                        AppUtils.openMainPage(context);
                        if (this.context instanceof BaseActivity) {
                            ((BaseActivity) this.context).finish();
                        }
                        break;
                }
            }
        } else {
            if (this.context instanceof BaseActivity) {
                ((BaseActivity) this.context).showNoData();
            }
            Toast.makeText(this.context, request.message, Toast.LENGTH_SHORT).show();
        }
        return false;
    }

    public AuthorityCallback(Context context) {
        this.context = context;
    }

}
