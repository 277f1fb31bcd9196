/*
 * Connects the event sources to the shared UserTrackManager and exposes its queries as static
 * calls. start runs once while running is false: it starts the manager's worker and then registers
 * this service with the activity, fragment and method event managers and the foreground monitor.
 * stop reverses this and also clears all cached track data. Every callback and static add method
 * forwards non-null events to the manager, which drops them unless the worker is alive and a limit
 * is above zero.
 */
package com.welvilio.usertrack;

import com.welvilio.activity.ActivityEvent;
import com.welvilio.activity.ActivityEventListener;
import com.welvilio.activity.ActivityEventManager;
import com.welvilio.agent.android.business.entity.UserTrackBean;
import com.welvilio.config.AgentConfig;
import com.welvilio.foreground.AppForegroundMonitor;
import com.welvilio.foreground.ForegroundListener;
import com.welvilio.fragment.FragmentData;
import com.welvilio.fragment.FragmentEventManager;
import com.welvilio.fragment.FragmentListener;
import com.welvilio.method.MethodData;
import com.welvilio.method.MethodEventListener;
import com.welvilio.method.MethodEventManager;
import com.welvilio.monitor.BaseMonitor;

import java.util.List;

/**
 * 用户行为记录服务
 */
public final class UserTrackService extends BaseMonitor implements MethodEventListener, ActivityEventListener, FragmentListener, ForegroundListener {
    @Override
    public final void init() {

    }

    public UserTrackService(AgentConfig configuration) {
        super(configuration);
    }

    /**
     * 设置被追踪的历史数量上限<br>
     *
     * @param maxCount 被追踪的历史数量上限
     */
    public static void setMaxTrackCount(int maxCount) {
        // Changes only the manager's history cap and can be called before start.
        UserTrackManager.getInstance().setMaxTrackCount(maxCount);
    }

    /**
     * 设置待上传列表的最大数量值<br>
     *
     * @param maxCount 待上传列表的最大数量值
     */
    public static void setReportLimit(int maxCount) {
        // Setting this to 0 while the max track count is also 0 makes the manager call stop on the
        // service held by AgentConfig.
        UserTrackManager.getInstance().setReportLimit(maxCount);
    }

    /**
     * 获取最近的被追踪的记录
     *
     * @return 被追踪的记录数组
     */
    public static UserTrackBean[] getRecentTracks() {
        // Returns a fresh array of the newest beans, empty when the max track count is 0.
        return UserTrackManager.getInstance().getRecentTracks();
    }

    /**
     * 获取待发送的[用户行为列表]；<br>
     *
     * @return 待发送的[用户行为列表]
     */
    public static List<UserTrackBean> fetchPendingTracks() {
        // Each call advances the manager's read cursor, so the same beans are not returned twice.
        return UserTrackManager.getInstance().fetchPendingTracks();
    }

    /**
     * 获取最近的被追踪的记录及当前页面的记录
     *
     * @return 被追踪的记录数组
     */
    public static UserTrackBean[] getTrackBeansWithCurrent() {
        return UserTrackManager.getInstance().getTrackBeansWithCurrent();
    }

    /**
     * 清除缓存的用户行为数据
     */
    public static void clearTrackData() {
        UserTrackManager.getInstance().clearTrackData();
    }

    /**
     * Has no running check, so repeated calls are harmless. The worker stops before the listeners
     * are removed, and events arriving in between are dropped by the manager's liveness check.
     * Clearing last discards everything recorded so far.
     */
    @Override
    public final synchronized boolean stop() {
        log.info("UserTrackService is stop .");
        running = false;
        UserTrackManager.getInstance().stopWorker();
        ActivityEventManager.getInstance().removeListener(this);
        FragmentEventManager.getInstance().removeListener(this);
        MethodEventManager.getInstance().removeListener(this);
        AppForegroundMonitor.removeListener(this);
        UserTrackManager.getInstance().clearTrackData();
        return true;
    }

    /**
     * 使用此方法时必须保证{@link com.welvilio.usertrack.UserTrackService#start()}已经被调用
     *
     * @see com.welvilio.usertrack.UserTrackService#start()
     */
    public static void addMethodEvent(MethodData event) {
        // Dropped without error if start has not run, because the manager has no live worker.
        if (event != null) {
            UserTrackManager.getInstance().postMethodEvent(event);
        }
    }

    @Override
    public final void onMethodEvent(MethodData event) {
        if (event != null) {
            UserTrackManager.getInstance().postMethodEvent(event);
        }
    }

    /**
     * 使用此方法时必须保证{@link com.welvilio.usertrack.UserTrackService#start()}已经被调用
     *
     * @see com.welvilio.usertrack.UserTrackService#start()
     */
    public static void addActivityEvent(ActivityEvent event) {
        if (event != null) {
            UserTrackManager.getInstance().postActivityEvent(event);
        }
    }

    @Override
    public final void onActivityEvent(ActivityEvent event) {
        if (event != null) {
            UserTrackManager.getInstance().postActivityEvent(event);
        }
    }

    /**
     * 使用此方法时必须保证{@link com.welvilio.usertrack.UserTrackService#start()}已经被调用
     *
     * @see com.welvilio.usertrack.UserTrackService#start()
     */
    public static void addFragmentEvent(FragmentData event) {
        if (event != null) {
            UserTrackManager.getInstance().postFragmentEvent(event);
        }
    }

    @Override
    public final void onFragmentData(FragmentData data) {
        if (data != null) {
            UserTrackManager.getInstance().postFragmentEvent(data);
        }
    }

    @Override
    public final synchronized boolean start() {
        // The worker is started before the listeners are added, and startWorker waits for the
        // looper, so the first forwarded event finds a live handler. Returns true whether or not
        // the service was already running.
        if (!running) {
            log.info("UserTrackService is start .");
            running = true;
            UserTrackManager.getInstance().startWorker();
            ActivityEventManager.getInstance().addListener(this);
            FragmentEventManager.getInstance().addListener(this);
            MethodEventManager.getInstance().addListener(this);
            AppForegroundMonitor.addListener(this);
        }
        return true;
    }

    @Override
    public final void onForeground() {
    }

    @Override
    public final void onBackground() {
    }

    /**
     * Guards start against double registration. stop clears it.
     */
    public volatile boolean running;
}
