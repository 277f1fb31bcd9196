/*
 * Hands out the shared AgentLogger, the same instance for every caller.
 */
package com.welvilio.ag;

import com.welvilio.log.AgentLogger;

/**
 * 日志实例获取
 */
public final class LoggerFactory {

    public static AgentLogger getLogger() {
        return AgentLogger.getInstance();
    }
}
