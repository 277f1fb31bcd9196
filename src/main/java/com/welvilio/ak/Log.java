/*
 * Static shortcuts that forward each message, and for errors its throwable, to the shared
 * AgentLogger at the matching level.
 */
package com.welvilio.ak;

import com.welvilio.log.AgentLogger;

/**
 * 网络引擎使用的静态日志入口
 */
public final class Log {

    public static void info(String message) {
        AgentLogger.getInstance().info(message);
    }

    public static void warn(String message) {
        AgentLogger.getInstance().warn(message);
    }

    public static void error(String message, Throwable e) {
        AgentLogger.getInstance().error(message, e);
    }
}
