/*
 * Dev-mode dialog button whose target is the router config's default server, read once when the
 * listener is built. The click handling is inherited unchanged.
 */
package base.network.util;

import android.app.Activity;
import android.view.View;

import lib.framework.net.router.RouterManager;

/**
 * 开发模式：切换回默认（正式）服务器
 */
public class DefaultServerClickListener extends ServerItemClickListener {

    public DefaultServerClickListener(Activity activity, String pkg, View.OnClickListener logoutListener) {
        super(RouterManager.serverConfig.defaultServer, activity, pkg, logoutListener);
    }
}
