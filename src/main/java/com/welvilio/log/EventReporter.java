/*
 * Logging contract: varargs debug, plain error, and warn with a throwable.
 */
package com.welvilio.log;

/**
 * 事件日志输出接口
 */
public interface EventReporter {

    void debug(String message, Object... args);

    void error(String message);

    void warn(String message, Throwable e);
}
