package com.welvilio.ak;

import com.welvilio.log.AgentLogger;

/**
 * 探针内部错误上报。No server is reachable here, so a report is written to the agent log.
 */
public final class ErrorReporter {

    public static ErrorReporter getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public final void report(String message, Throwable e) {
        AgentLogger.getInstance().error(message, e);
    }

    public static final class InstanceHolder {
        public static final ErrorReporter INSTANCE = new ErrorReporter();
    }
}
