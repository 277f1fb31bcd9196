/*
 * Writes agent messages to android.util.Log at debug, info, warn and error level under one fixed
 * tag, through a single shared instance. getLogger and getInstance return that same instance.
 * logInfo and logError only forward to info and error.
 */
package com.welvilio.log;

import android.util.Log;

/**
 * 探针日志，写入 android.util.Log，标签为 "welvilio"
 */
public final class AgentLogger implements EventReporter {

    public static final String TAG = "welvilio";

    public static AgentLogger getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public static AgentLogger getLogger() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * With arguments the message is a String.format pattern; without them it is written as is.
     */
    @Override
    public final void debug(String message, Object... args) {
        // String.format throws IllegalFormatException when the pattern and arguments don't match.
        // A message with a literal % but no arguments is written as is.
        Log.d(TAG, args == null || args.length == 0 ? message : String.format(message, args));
    }

    public final void debug(String message, Throwable e) {
        Log.d(TAG, message, e);
    }

    public final void info(String message) {
        Log.i(TAG, message);
    }

    public final void info(String message, Throwable e) {
        Log.i(TAG, message, e);
    }

    public final void logInfo(String message) {
        info(message);
    }

    public final void warn(String message) {
        Log.w(TAG, message);
    }

    @Override
    public final void warn(String message, Throwable e) {
        Log.w(TAG, message, e);
    }

    @Override
    public final void error(String message) {
        Log.e(TAG, message);
    }

    public final void error(String message, Throwable e) {
        Log.e(TAG, message, e);
    }

    public final void logError(String message, Throwable e) {
        error(message, e);
    }

    public static final class InstanceHolder {
        public static final AgentLogger INSTANCE = new AgentLogger();
    }
}
