/*
 * Sets up process-wide services in initApplication. The database, stored config and screen
 * adaptation come first. Then the request router is built with a release and a test domain,
 * followed by loading views, Umeng analytics and social platforms, and finally the monitoring
 * agent. A router listener keeps AppState.online in step with whether the release domain is
 * active.
 */
package cn.pelrino.leyogo;

import ui.status.StatusViewFactory;
import app.database2.DatabaseHelper;

import cn.pelrino.leyogo.base.utils.DoMainInfo;
import cn.pelrino.leyogo.base.utils.SecurityInfo;

import com.welvilio.agent.android.Welvilio;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.socialize.PlatformConfig;

import lib.framework.AgreementManager;
import lib.framework.config.ConfigManager;
import lib.framework.device.ScreenUtils;
import lib.framework.device.state.AppState;
import lib.framework.net.router.RouterListener;
import lib.framework.net.router.RouterManager;
import lib.framework.net.router.RouterOptions;
import app.loading.LoadingManager;

/**
 * @adescription app的入口
 */
public class LeYoGoApplication extends AgreementManager {

    public static void initCore() {
        DatabaseHelper.init();
    }

    public static void initLogger() {
        // Loading views are switched off globally before a factory is registered, so the factory
        // is available if they are enabled later.
        LoadingManager.setEnabled(false);
        LoadingManager.setFactory(new StatusViewFactory());
    }

    @Override
    public void initApplication() {
        initCore();
        ConfigManager.init(this, getPackageName());
        ScreenUtils.adapt(this);

        // 初始化请求
        RouterOptions.Builder builder = new RouterOptions.Builder();
        builder.addRelease("正式服", DoMainInfo.getDoMainInfo(0));
        builder.addTest("测试服", DoMainInfo.getDoMainInfo(1));
        // Debug is set to true on every build; it is not gated on any build flag.
        builder.setDebug(true);
        RouterManager.init(builder.build());
        RouterManager.setListener(new RouterListener() {
            @Override
            public void onStateChanged(boolean release, String doMain) {
                // Copies the router's release flag into the global AppState.online on every
                // environment change.
                AppState.online = release;
            }
        });

        // 监控
        initLogger();
        initThirdParty();
        initMonitor();

    }

    /**
     * 初始化监控
     */
    public final void initMonitor() {
        // Any exception from agent start-up is caught and printed, so a monitoring failure cannot
        // abort application start-up.
        try {
            Welvilio.withApplicationToken(SecurityInfo.getInfo(2))
                    .withConfigUrl(DoMainInfo.getDoMainInfo(2))
                    .start(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 初始化友盟相关
     */
    public final void initThirdParty() {
        UMConfigure.setLogEnabled(false);
        // Arguments are the app key from SecurityInfo, the channel "leyogo", the phone device type
        // and an empty push secret.
        UMConfigure.init(this, SecurityInfo.getInfo(3),
                "leyogo",
                UMConfigure.DEVICE_TYPE_PHONE, "");
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);
        PlatformConfig.setWeixin(SecurityInfo.getInfo(0), SecurityInfo.getInfo(1));
        PlatformConfig.setQQZone(SecurityInfo.getInfo(4), SecurityInfo.getInfo(5));
    }
}
