/*
 * Receives the update-check response for AppUpdateManager. onSuccess stores the UpdateInfo on the
 * manager and decides whether a newer version exists. It then either builds a message dialog
 * itself, when showDialog is set, or hands off to showUpdateDialog. onEvent and onError pass null
 * to the caller's callback. The static instance is cleared at the end of onSuccess, onEvent and
 * onError, except when showUpdateDialog takes over, so a later check builds a new manager.
 */
package app.update;

import android.app.Activity;
import android.widget.Button;

import app.config.AppInfo;

import app.update.model.UpdateInfo;

import lib.framework.AgreementManager;

import app.request.RequestListener;

import app.request.model.LoadRequest;

import app.util.log.Logger;

import app.base.ui.MessageDialog;

import cn.pelrino.leyogo.R;

import java.util.List;

/**
 * 检查更新回调
 *
 */
public class UpdateRequestCallback implements RequestListener {
    public final AppUpdateManager manager;

    public UpdateRequestCallback(AppUpdateManager manager) {
        this.manager = manager;
    }

    @Override
    public void onSuccess(String s, Object data, List list, String s1, String s2) {
        UpdateInfo updateInfo = (UpdateInfo)data;

        manager.updateInfo = updateInfo;

        Logger.log(UpdateRequestCallback.class,"获取自动更新成功！\n更新信息提示是：" + s1);

        // For example, a running version name that differs from appVersion with isLatestVersion 0
        // gives true. The same version, or any non-zero isLatestVersion, gives false.
        boolean hasNewVersion = (!manager.updateInfo.appVersion.equals(AppInfo.getVersionName())
                && manager.updateInfo.isLatestVersion == 0);

        // With showDialog set, a dialog is shown even when no update exists: cancel and confirm
        // buttons for a new version, or a single confirm button otherwise.
        if (manager.instance.showDialog){
            Activity activity = AgreementManager.instance.getCurrentActivity();

            MessageDialog dialog = new MessageDialog(activity);
            dialog.setTitleVisible(false);
            dialog.setCancelable(false);

            dialog.outsideTouchListener = new UpdateDialogListener(this, updateInfo, dialog);


            Button negativeButton;

            if (hasNewVersion){
                dialog.setMessage("检测到新版本，请及时更新，享受更优质的体验！");
                // Reports the info to the callback, dismisses the dialog, and resets the shared
                // instance and updating flag.
                dialog.addButton("取消", 0, v -> {
                    if (manager.callback != null) {
                        manager.callback.onUpdate(updateInfo);
                    }

                    dialog.dismiss();

                    manager.instance = null;
                    manager.updating = false;
                });
                // Only opens the store. It leaves the dialog open and calls no callback.
                negativeButton = dialog.addButton("确定", 2, v -> {
                    manager.openAppStore(activity,updateInfo.url);
                });
            } else {
                dialog.setMessage("已是最新版本，无需更新。");
                negativeButton = dialog.addButton("确定", 0, v -> {
                    if (manager.callback != null) {
                        manager.callback.onUpdate(updateInfo);
                    }

                    dialog.dismiss();

                    manager.instance = null;
                    manager.updating = false;
                });
            }

            negativeButton.setTextColor(activity.getResources().getColor(R.color._f78429));

            dialog.show();
        } else {
            // Without showDialog, a newer version goes to showUpdateDialog and returns before
            // instance is cleared, and that dialog's buttons clear it later. With no newer
            // version, the info goes straight to the callback.
            if (hasNewVersion){
                manager.showUpdateDialog(manager.updateInfo,manager.callback);
                return;
            } else {
                if (manager.callback != null) {
                    manager.callback.onUpdate(updateInfo);
                }
            }
        }

        manager.instance = null;
    }


    @Override
    public void onEvent(String s, String resultMsg, String s1) {
        Logger.log(UpdateRequestCallback.class, "获取自动更新失败了！" + "\n" + "resultMsg --> " + resultMsg);
        // Reported like onError, so a caller waiting on the check (login) goes on.
        if (manager.callback != null) {
            manager.callback.onUpdate(null);
        }
        manager.instance = null;
    }

    @Override
    public void onError(String error) {
        // Errors reset checking and report null to the callback, as onEvent does.
        manager.checking.set(false);
        Logger.log(UpdateRequestCallback.class, "获取自动更新异常！" + "\n" + "error --> " + error);
        if (manager.callback != null) {
            manager.callback.onUpdate(null);
        }
        manager.instance = null;
    }


    @Override
    public boolean handle(LoadRequest request) {
        // Resets checking so later check calls send a request again. onSuccess and onEvent leave
        // this flag unchanged.
        manager.checking.set(false);
        return true;
    }
}
