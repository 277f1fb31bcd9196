/*
 * Dev-mode dialog button that flips the boolean config entry isURLToast, which defaults to false
 * when unset. It then runs the given logout listener with the clicked view and closes the dialog.
 */
package base.network.util;

import android.view.View;

import app.base.ui.UniversalDialog;

import lib.framework.config.ConfigManager;

/**
 * 开发模式：打开或关闭请求地址的调试提示（配置项isURLToast）
 */
public class DebugToastClickListener implements UniversalDialog.ButtonClickCallback {

    public final View.OnClickListener logoutListener;

    public DebugToastClickListener(View.OnClickListener logoutListener) {
        this.logoutListener = logoutListener;
    }

    @Override
    public void onButtonClick(UniversalDialog dialog, View v) {
        boolean isURLToast = ConfigManager.get("isURLToast", boolean.class, false);
        ConfigManager.put("isURLToast", !isURLToast);
        logoutListener.onClick(v);
        dialog.dismiss();
    }
}
