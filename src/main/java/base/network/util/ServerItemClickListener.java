/*
 * Dev-mode dialog button that switches the network router to another server. On click it asks
 * server() for the target, selects it in RouterManager, runs the logout listener, closes the
 * dialog and toasts the server's name. Subclasses such as CustomApiClickListener override server()
 * to build the target another way, so the click steps stay shared.
 */
package base.network.util;

import android.app.Activity;
import android.view.View;
import android.widget.Toast;

import app.base.ui.UniversalDialog;

import lib.framework.net.router.RouterManager;
import lib.framework.net.router.ServerItem;

/**
 * 开发模式：切换到列表中的服务器
 */
public class ServerItemClickListener implements UniversalDialog.ButtonClickCallback {

    public final ServerItem serverItem;
    public final Activity activity;
    public final String pkg;
    public final View.OnClickListener logoutListener;

    public ServerItemClickListener(ServerItem serverItem, Activity activity, String pkg, View.OnClickListener logoutListener) {
        this.serverItem = serverItem;
        this.activity = activity;
        this.pkg = pkg;
        this.logoutListener = logoutListener;
    }

    @Override
    public void onButtonClick(UniversalDialog dialog, View v) {
        // The server is stored, and the login of the old server is dropped.
        ServerItem server = server();
        RouterManager.select(server);
        logoutListener.onClick(v);
        dialog.dismiss();
        Toast.makeText(activity, "已切换到" + server.serverName + "，重启应用后生效", Toast.LENGTH_SHORT).show();
    }

    /**
     * Returns the item given to the constructor; onButtonClick reads serverName from whatever this
     * returns.
     */
    public ServerItem server() {
        return serverItem;
    }
}
