package com.welvilio.crashparse;

import android.os.Looper;

/**
 * 堆栈读取与解析
 */
public final class CrashParser {

    /**
     * The main thread's current stack, one frame per line, top frame first.
     */
    public static String getStackTrace() {
        StringBuilder builder = new StringBuilder();
        for (StackTraceElement element : Looper.getMainLooper().getThread().getStackTrace()) {
            builder.append(element.toString()).append('\n');
        }
        return builder.toString();
    }

    /**
     * The first line of a dump, which is the top frame of getStackTrace; "" for an empty dump.
     */
    public static String getCausedBy(String dump) {
        if (dump == null || dump.length() == 0) {
            return "";
        }
        int end = dump.indexOf('\n');
        return end == -1 ? dump : dump.substring(0, end);
    }
}
