package base.network.util;

import android.app.Activity;
import android.view.View;
import android.widget.Toast;

import app.base.ui.UniversalDialog;

import lib.framework.net.router.RouterManager;
import lib.framework.net.router.ServerItem;

/**
 * 开发模式：切换回默认（正式）服务器
 */
public class DefaultServerClickListener implements UniversalDialog.ButtonClickCallback {

    public final Activity activity;
    public final String pkg;
    public final View.OnClickListener logoutListener;

    public DefaultServerClickListener(Activity activity, String pkg, View.OnClickListener logoutListener) {
        this.activity = activity;
        this.pkg = pkg;
        this.logoutListener = logoutListener;
    }

    @Override
    public void onButtonClick(UniversalDialog dialog, View v) {
        ServerItem defaultServer = RouterManager.serverConfig.defaultServer;
        RouterManager.select(defaultServer);
        logoutListener.onClick(v);
        dialog.dismiss();
        Toast.makeText(activity, "已切换到" + defaultServer.serverName + "，重启应用后生效", Toast.LENGTH_SHORT).show();
    }
}
