/*
 * Handles a camera permission result: a denial shows the permission dialog, a grant opens
 * HomeScanActivity from the stored context.
 */
package app.scan.nav;

import android.content.Context;
import android.content.Intent;

import app.permission.PermissionDialogHelper;
import app.permission.PermissionResultListener;

import cn.pelrino.leyogo.scan.HomeScanActivity;

public final class HomeScanNavigator implements PermissionResultListener {

    public final Context context;

    public HomeScanNavigator(Context context) {
        this.context = context;
    }

    @Override
    public void onResult(boolean granted) {
        if (!granted) {
            // Nothing is launched on denial; the helper dialog is the only feedback.
            PermissionDialogHelper.showPermissionDialog(context, "相机权限", "", false);
            return;
        }
        Intent intent = new Intent(context, HomeScanActivity.class);
        context.startActivity(intent);
    }
}
