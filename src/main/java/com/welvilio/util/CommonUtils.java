/*
 * Static helpers for string checks, agent file paths, permission checks and closing resources.
 */
package com.welvilio.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;

import java.io.Closeable;

/**
 * 探针通用工具
 */
public final class CommonUtils {

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    /**
     * null becomes an empty string; other values are trimmed.
     */
    public static String normalizeString(String s) {
        return s == null ? "" : s.trim();
    }

    /**
     * 探针文件根目录：应用的 files 目录
     */
    public static String getBaseDir() {
        // Throws NullPointerException if called before the agent context is set, because
        // AppContext.getContext returns null then.
        return AppContext.getContext().getFilesDir().getAbsolutePath();
    }

    public static String getRootPath() {
        return Environment.getDataDirectory().getAbsolutePath();
    }

    public static boolean hasPermission(Context context, String permission) {
        // A null context counts as not granted instead of throwing.
        return context != null
                && context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Digits with at most one dot, such as "12" or "3.5".
     */
    public static boolean isNumeric(String s) {
        // matches requires the whole string to fit, so "-1", "1." and ".5" all give false.
        return s != null && s.matches("\\d+(\\.\\d+)?");
    }

    /**
     * Null entries are skipped, and any Throwable from close is swallowed, so one failing resource
     * does not stop the rest from closing.
     */
    public static void closeQuietly(Closeable... closeables) {
        for (Closeable closeable : closeables) {
            if (closeable == null) {
                continue;
            }
            try {
                closeable.close();
            } catch (Throwable ignore) {
            }
        }
    }
}
