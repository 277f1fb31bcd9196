/*
 * Shows a developer server-switching dialog from settings when the isActivated config flag is set.
 * The dialog holds a text field for a custom API address, one button per configured server, a
 * default-server button and a debug-toast toggle. Every button listener is given the same logout
 * listener. A DevModeTask is started on the dialog after it is shown.
 */
package cn.pelrino.leyogo.auth.login.listener;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import app.auth.login.LoginManager;

import lib.framework.config.ConfigManager;
import app.base.ui.UniversalDialog;
import lib.framework.net.router.RouterManager;
import base.network.util.CustomApiClickListener;
import base.network.util.DebugToastClickListener;
import base.network.util.DefaultServerClickListener;
import base.network.util.DevModeTask;
import lib.framework.net.router.ServerItem;
import base.network.util.ServerItemClickListener;

import cn.pelrino.leyogo.auth.login.activity.SettingActivity;

import com.welvilio.agent.android.engine.external.Instrumented;
import com.welvilio.agent.android.engine.external.MethodInfo;

/** 开发模式下弹出服务器切换对话框 */
@Instrumented
public class SettingDevModeClickListener implements View.OnClickListener {

    public final SettingActivity activity;

    public SettingDevModeClickListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        MethodInfo.onClickEventEnter(v, SettingActivity.class);

        Activity _this = activity;
        String pkg = activity.getPackageName();
        // Built once per click; its only action is LoginManager.logout.
        View.OnClickListener logoutListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MethodInfo.onClickEventEnter(v, SettingActivity.class);
                LoginManager.logout();
                MethodInfo.onClickEventEnd();
            }
        };

        boolean devMode = ConfigManager.get("isActivated", boolean.class);
        // With the flag off, the click does nothing beyond the enter and end calls.
        if (devMode) {
            // The router's clickCount is reset to zero whenever the dialog opens.
            RouterManager.clickCount = 0;
            String domain = RouterManager.serverConfig.defaultServer.serverName;

            final UniversalDialog dialog = new UniversalDialog(_this);
            dialog.setTitle("Welcome to DEV mode");

            final EditText ip = new EditText(_this);
            ip.setHint("please input the last number of your IP address");
            ip.setText("http://192.168.0.");
            // The field goes into the dialog's vertical button layout, above the buttons added
            // after it.
            dialog.verticalButtonLayout.addView(ip);

            dialog.addVerticalButton("Custom API", 1, new CustomApiClickListener(ip, _this, pkg, logoutListener));

            // Buttons follow the order of the server list. An empty list leaves only the custom,
            // default and debug buttons.
            for (int i = 0; i < RouterManager.serverConfig.getServerList().size(); i++) {
                final ServerItem serverItem = (ServerItem) RouterManager.serverConfig.getServerList().get(i);
                dialog.addVerticalButton(serverItem.serverName, 1, new ServerItemClickListener(serverItem, _this, pkg, logoutListener));
            }
            // The default-server button is labelled with the server name read before the dialog
            // was built.
            dialog.addVerticalButton(domain, 1, new DefaultServerClickListener(_this, pkg, logoutListener));

            // The label shows the current isURLToast value, which is false when unset, for example
            // "Debug Toast(false)".
            Boolean isURLToast = ConfigManager.get("isURLToast", boolean.class, false);
            dialog.addVerticalButton("Debug Toast(" + isURLToast + ")", 1, new DebugToastClickListener(logoutListener));
            dialog.show();

            DevModeTask ipTask = new DevModeTask(dialog);
            // Execute is called with three zeros, and only after the dialog has been shown.
            ipTask.execute(0, 0, 0);
        }
        MethodInfo.onClickEventEnd();
    }

}
