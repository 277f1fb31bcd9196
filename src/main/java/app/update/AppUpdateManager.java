/*
 * Runs an app update check and shows its outcome. check reuses or creates the static instance,
 * stores the callback and dialog flag on it, and sends a request only when no check is already
 * pending. UpdateRequestCallback then fills updateInfo and either builds its own dialog or calls
 * showUpdateDialog. The static instance and updating flag are shared with UpdateRequestCallback
 * and are cleared when a dialog button ends the flow. openAppStore tries the given URL first and
 * falls back to a market link for this package.
 */
package app.update;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import app.media.ToastUtils;

import app.config.AppInfo;

import app.update.dialog.UpdateDialog;

import app.update.model.UpdateInfo;

import app.update.request.CheckUpdateRequest;

import lib.framework.AgreementManager;

import app.core.LoggingBase;

import app.util.log.Logger;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 检查更新
 *
 */
public class AppUpdateManager extends LoggingBase {

    /**
     * Set true by check before a request goes out. UpdateRequestCallback sets it back to false in
     * handle and onError, and a check made while it is true sends nothing.
     */
    public AtomicBoolean checking = new AtomicBoolean(false);
    public UpdateInfo updateInfo;
    public UpdateCallback callback;
    public Boolean showDialog;


    /**
     * Static flag set once showUpdateDialog has shown its dialog and cleared by that dialog's
     * buttons. While it is true, later showUpdateDialog calls return early.
     */
    public static boolean updating;
    public static AppUpdateManager instance;

    /**
     * 检查更新
     */
    public static void check(UpdateCallback updateCallback, boolean showDialog) {
        if (instance == null) {
            instance = new AppUpdateManager();
        }

        instance.callback = updateCallback;

        instance.showDialog = showDialog;

        // getAndSet returns the old value, so of two calls made before a reset only the first
        // sends a request. The second still replaces callback and showDialog, and the pending
        // response reads those new values.
        if (!instance.checking.getAndSet(true)) {
            CheckUpdateRequest.checkUpdate(new UpdateRequestCallback(instance));
        }
    }




    /**
     * 打开对应的应用商店进行应用的更新
     */
    public final void openAppStore(Activity activity,String noteUrl) {
        Intent intent;

        try {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(noteUrl));
            activity.startActivity(intent);
        } catch(Exception e) {
            Logger.log(AppUpdateManager.class,"",e);

            String pkg ="market://details?id="+activity.getPackageName();
            Uri uri = Uri.parse(pkg);
            intent = new Intent(Intent.ACTION_VIEW, uri);
            try {
                activity.startActivity(intent);
            } catch (ActivityNotFoundException exception) {
                Logger.log(AppUpdateManager.class,"",exception);
                Toast.makeText(activity, "跳转网页异常",Toast.LENGTH_SHORT).show();
            }
        }

    }

    /**
     * 显示自动更新对话框 。
     */
    public final void showUpdateDialog(final UpdateInfo info, UpdateCallback callback) {
        if(info == null){
            return;
        }

        if(updating){
            return;
        }

        final Activity activity = AgreementManager.instance.getCurrentActivity();

        // For example, a server appVersion equal to the running version name, or an
        // isLatestVersion of 1, shows nothing. Only a different version with isLatestVersion 0
        // opens the dialog.
        if (info.appVersion.equals(AppInfo.getVersionName()) || info.isLatestVersion != 0){
            return;
        }

        UpdateDialog dialog = new UpdateDialog(activity,info);
        dialog.show();

        View.OnClickListener okListener = dialog.confirmListener = v -> {
            openAppStore(activity,info.url);

            instance = null;
            updating = false;
        };
        TextView confirmView = dialog.confirmText;
        if (confirmView != null) {
            confirmView.setOnClickListener(okListener);
        }

        View.OnClickListener cancelListener = dialog.cancelListener = v -> {
            if(updateInfo.forceUpdate){
                ToastUtils.show("请更新您的应用", Toast.LENGTH_LONG);
            } else {
                dialog.dismiss();
            }

            if (callback != null) {
                callback.onUpdate(info);
            }

            instance = null;
            updating = false;
        };
        TextView cancelView = dialog.cancelText;
        if (cancelView != null) {
            cancelView.setOnClickListener(cancelListener);
        }

        updating = true;
    }
}
