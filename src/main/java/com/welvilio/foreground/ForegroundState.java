package com.welvilio.foreground;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 应用前后台状态，AppForegroundMonitor 的静态方法都作用于这个单例
 */
public final class ForegroundState {

    public enum Status {
        IN_FOREGROUND,
        IN_BACKGROUND
    }

    public final List<ForegroundListener> listeners = new CopyOnWriteArrayList<ForegroundListener>();
    //已进入且尚未停止的页面数
    public volatile int activeCount;
    //最后一个页面停止的时间(System.currentTimeMillis)
    public volatile long backgroundTimestamp;
    //启动时视为后台，第一个页面进入后切到前台
    public volatile Status status = Status.IN_BACKGROUND;

    public static ForegroundState getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Counts the page and, coming from the background, switches to the foreground and tells the
     * listeners.
     */
    public final synchronized void onPageEntered(String pageName) {
        activeCount++;
        if (status != Status.IN_FOREGROUND) {
            status = Status.IN_FOREGROUND;
            for (ForegroundListener listener : listeners) {
                listener.onForeground();
            }
        }
    }

    /**
     * Switches to the background only when no entered page is still active.
     */
    public final synchronized void onPageLeft(String pageName) {
        if (status == Status.IN_FOREGROUND && activeCount <= 0) {
            status = Status.IN_BACKGROUND;
            for (ForegroundListener listener : listeners) {
                listener.onBackground();
            }
        }
    }

    public static final class InstanceHolder {
        public static final ForegroundState INSTANCE = new ForegroundState();
    }
}
