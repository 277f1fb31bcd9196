/*
 * Keeps the chosen server's domain in ConfigManager under domainName, with static serverConfig,
 * listener and clickCount shared by every caller. init must run first with options whose
 * defaultServer is set: it seeds the domain on first launch, and isRelease compares against that
 * default. Besides routing, it counts taps toward a stored debug flag and wraps starting and
 * finishing activities.
 */
package lib.framework.net.router;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import lib.framework.config.ConfigManager;

/**
 * 服务器路由：保存所选服务器的域名（配置项domainName），页面跳转
 */
public class RouterManager {

    public static final String KEY_DOMAIN = "domainName";
    /**
     * 连续点击多少次后打开开发模式
     */
    public static final int DEV_MODE_CLICKS = 5;

    public static RouterOptions serverConfig;
    public static RouterListener listener;
    public static int clickCount;

    /**
     * 首次启动时选用默认服务器；之后沿用已保存的服务器
     */
    public static void init(RouterOptions options) {
        serverConfig = options;
        String domain = ConfigManager.get(KEY_DOMAIN, String.class);
        // An empty saved string counts as no choice, so the default is written then too.
        if (domain == null || domain.isEmpty()) {
            select(options.defaultServer);
        }
    }

    public static void setListener(RouterListener routerListener) {
        listener = routerListener;
        // The new listener is called at once with the current state, so the argument must not be
        // null.
        listener.onStateChanged(isRelease(), getDomain());
    }

    /**
     * 切换服务器，新的域名在下次启动时生效
     */
    public static void select(ServerItem server) {
        ConfigManager.put(KEY_DOMAIN, server.domain);
        if (listener != null) {
            listener.onStateChanged(server.release, server.domain);
        }
    }

    public static String getDomain() {
        return ConfigManager.get(KEY_DOMAIN, String.class, "");
    }

    public static boolean isRelease() {
        // With no options yet, every domain counts as release; otherwise only the exact default
        // domain, trailing slash included, does.
        return serverConfig == null || serverConfig.defaultServer.domain.equals(getDomain());
    }

    public static String getBuildInfo() {
        return "server: " + getDomain();
    }

    /**
     * 隐藏入口：调试包中连续点击后打开开发模式（设置页可切换服务器）
     */
    public static void open(Context context) {
        // Outside the debug branch the count is never reset and only grows; in debug the fifth
        // call (clickCount 5) stores isActivated as true and counting starts again from zero.
        clickCount++;
        if (serverConfig != null && serverConfig.debug && clickCount >= DEV_MODE_CLICKS) {
            clickCount = 0;
            ConfigManager.put("isActivated", true);
            Toast.makeText(context, "DEV mode", Toast.LENGTH_SHORT).show();
        }
    }

    public static void open(Context context, Class<?> target) {
        context.startActivity(new Intent(context, target));
    }

    public static void goBack(Activity activity) {
        activity.finish();
    }
}
