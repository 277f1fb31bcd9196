/*
 * Handles a camera permission result for the login flow. A denial shows the permission dialog. A
 * grant opens LoginScanActivity, carrying the calling BaseActivity's target activity and wholesale
 * id, and then closes the caller.
 */
package app.scan.nav;

import android.content.Context;
import android.content.Intent;

import app.base.BaseActivity;
import app.permission.PermissionDialogHelper;
import app.permission.PermissionResultListener;

import cn.pelrino.leyogo.scan.LoginScanActivity;

public final class LoginScanNavigator implements PermissionResultListener {

    public final Context context;

    public LoginScanNavigator(Context context) {
        this.context = context;
    }

    @Override
    public void onResult(boolean granted) {
        if (!granted) {
            PermissionDialogHelper.showPermissionDialog(context, "相机权限", "", false);
            return;
        }
        Intent intent = new Intent(context, LoginScanActivity.class);
        // The two extras are copied only from a BaseActivity; for any other context the intent
        // carries none.
        if (context instanceof BaseActivity) {
            BaseActivity activity = (BaseActivity) context;
            intent.putExtra("flag_to_Activity", activity.targetActivity);
            intent.putExtra("flag_wholesale_id", activity.wholesaleId);
        }
        // After the launch the context is cast to BaseActivity and finished, so callers must pass
        // a BaseActivity.
        context.startActivity(intent);
        ((BaseActivity) context).finish();
    }
}
