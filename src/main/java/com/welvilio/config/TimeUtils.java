/*
 * Converts millisecond durations to microseconds and gives static shortcuts to the shared
 * AgentConfig and the agent logger. getConfig and getSettings return the same AgentConfig
 * instance, and isViewServiceEnabled reads its view-service switch each time it is called.
 */
package com.welvilio.config;

import com.welvilio.log.AgentLogger;

/**
 * 时间换算（毫秒转微秒）以及配置入口
 */
public final class TimeUtils {

    public static AgentLogger logger = AgentLogger.getInstance();

    public static TimeUtils getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public static AgentConfig getConfig() {
        return AgentConfig.getInstance();
    }

    public static AgentConfig getSettings() {
        return AgentConfig.getInstance();
    }

    public final boolean isViewServiceEnabled() {
        return AgentConfig.getInstance().viewServiceEnabled.get();
    }

    /**
     * 毫秒转微秒: 1500 ms gives 1500000 µs.
     */
    public static long toMicros(long millis) {
        // The multiplication is unchecked, so a value above Long.MAX_VALUE / 1000 wraps around.
        return millis * 1000;
    }

    public static long normalizeDurationUs(long millis) {
        // Same result as toMicros, as is getRunTime below.
        return toMicros(millis);
    }

    public static long getRunTime(long millis) {
        return toMicros(millis);
    }

    public static final class InstanceHolder {
        public static final TimeUtils INSTANCE = new TimeUtils();
    }
}
