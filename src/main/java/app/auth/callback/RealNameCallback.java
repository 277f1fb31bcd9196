/*
 * Decides the next screen from the real-name status delivered to handle under response code
 * "40001". Integer data 0, 1 or 2 opens RealNameActivity and finishes the current screen; 3 hands
 * control to AppUtils.proceedAfterRealName without finishing anything here. Any other response
 * code shows the no-data state when possible and toasts the server message, and the three listener
 * hooks stay empty.
 */
package app.auth.callback;

import app.base.BaseActivity;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import cn.pelrino.leyogo.auth.verify.activity.RealNameActivity;

import app.request.RequestListener;
import app.request.model.LoadRequest;

import java.util.List;

import app.utils.AppUtils;

/**
 * Request callback for the auth guide info request.
 */
public final class RealNameCallback implements RequestListener {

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
            if (request.data instanceof Integer) {
                // Integers outside 0 to 3, such as 4, match no case and leave the user where they
                // are.
                switch ((int) request.data) {
                    case 0:
                    case 1:
                    case 2:
                        Intent intent = new Intent(this.context, RealNameActivity.class);
                        // When the caller is a BaseActivity, its targetActivity and wholesaleId go
                        // along as the "flag_to_Activity" and "flag_wholesale_id" extras; from a
                        // plain Context the intent carries no extras.
                        if (this.context instanceof BaseActivity) {
                            intent.putExtra("flag_to_Activity",
                                    ((BaseActivity) this.context).targetActivity);
                            intent.putExtra("flag_wholesale_id",
                                    ((BaseActivity) this.context).wholesaleId);
                        }
                        context.startActivity(intent);
                        if (this.context instanceof BaseActivity) {
                            ((BaseActivity) this.context).finish();
                        }
                        break;
                    case 3:
                        AppUtils.proceedAfterRealName(this.context);
                        break;
                }
            }
        } else {
            if (context instanceof BaseActivity) {
                ((BaseActivity) context).showNoData();
            }
            Toast.makeText(context, request.message, Toast.LENGTH_SHORT).show();
        }
        return false;
    }

    public RealNameCallback(Context context) {
        this.context = context;
    }

}
