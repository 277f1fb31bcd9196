package com.welvilio.config;

import android.content.Context;

import com.welvilio.interact.ActivityTracker;
import com.welvilio.lag.LagsService;
import com.welvilio.usertrack.UserTrackService;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 探针配置以及各监控服务的持有者。Welvilio.start fills it; the switches keep their defaults
 * because no config server is reached in this build.
 */
public final class AgentConfig {

    public static AgentConfig getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public Context context;
    //应用token
    public String applicationToken;
    //配置下发地址
    public String configUrl;
    //是否已启动
    public volatile boolean started;

    //调试日志开关
    public AtomicBoolean debugEnabled = new AtomicBoolean(false);
    //网络so开关
    public AtomicBoolean nativeEnabled = new AtomicBoolean(false);
    //页面采集开关
    public AtomicBoolean viewServiceEnabled = new AtomicBoolean(true);
    //用户标识采集开关
    public AtomicBoolean userInfoEnabled = new AtomicBoolean(true);
    //定位开关
    public AtomicBoolean locationEnabled = new AtomicBoolean(false);

    //交互监控，同时缓存内存CPU采样
    public ActivityTracker memoryCpuMonitor;
    //用户行为
    public UserTrackService userTrackService;
    //卡顿监控
    public LagsService lagsService;

    public final Context getContext() {
        return context;
    }

    public final boolean isEnabled() {
        return started;
    }

    public final boolean isStopped() {
        return !started;
    }

    public final boolean isUserInfoEnabled() {
        return userInfoEnabled.get();
    }

    public final boolean isDebugMode() {
        return debugEnabled.get();
    }

    public final boolean isLocationEnabled() {
        return locationEnabled.get();
    }

    public final ActivityTracker getMemoryCpuMonitor() {
        return memoryCpuMonitor;
    }

    public final UserTrackService getUserTrackService() {
        return userTrackService;
    }

    public final LagsService getLagsService() {
        return lagsService;
    }

    /**
     * 重新读取下发配置。There is no config server to read from here, so the switches stay as
     * they are.
     */
    public static void refresh() {
    }

    public static final class InstanceHolder {
        public static final AgentConfig INSTANCE = new AgentConfig();
    }
}
