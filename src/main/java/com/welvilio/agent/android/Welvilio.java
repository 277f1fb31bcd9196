package com.welvilio.agent.android;

import android.app.Application;
import android.content.Context;

import com.welvilio.activity.ActivityEventManager;
import com.welvilio.agent.android.engine.network.DataCacheQueue;
import com.welvilio.config.AgentConfig;
import com.welvilio.foreground.AppForegroundMonitor;
import com.welvilio.interact.ActivityTracker;
import com.welvilio.lag.LagsService;
import com.welvilio.usertrack.UserTrackService;
import com.welvilio.view.ViewDataManager;

/**
 * 探针启动入口：
 * Welvilio.withApplicationToken(token).withConfigUrl(url).start(context)
 */
public final class Welvilio {

    public String applicationToken;
    public String configUrl;

    public static Welvilio withApplicationToken(String applicationToken) {
        Welvilio welvilio = new Welvilio();
        welvilio.applicationToken = applicationToken;
        return welvilio;
    }

    public final Welvilio withConfigUrl(String configUrl) {
        this.configUrl = configUrl;
        return this;
    }

    /**
     * Keeps the token and config URL and starts the monitors that need no server: page tracking
     * (ViewDataManager), foreground/background, interaction, user track, lags (their frames
     * come from the main looper's Choreographer once a page is in the foreground) and the network
     * transaction queue. Activity lifecycle calls
     * reach them through ActivityEventManager. A second call does nothing.
     */
    public final void start(Context context) {
        AgentConfig config = AgentConfig.getInstance();
        synchronized (config) {
            if (config.started) {
                return;
            }
            config.context = context.getApplicationContext();
            config.applicationToken = applicationToken;
            config.configUrl = configUrl;
            config.started = true;

            ViewDataManager.init(config).startWorker();
            new AppForegroundMonitor(config).start();

            config.memoryCpuMonitor = new ActivityTracker(config);
            config.userTrackService = new UserTrackService(config);
            config.lagsService = new LagsService(config);
            config.memoryCpuMonitor.start();
            config.userTrackService.start();
            config.lagsService.start();
            DataCacheQueue.getInstance().start();

            if (config.context instanceof Application) {
                ((Application) config.context).registerActivityLifecycleCallbacks(ActivityEventManager.getInstance());
            }
        }
    }
}
