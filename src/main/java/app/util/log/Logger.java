/*
 * Static wrappers over android.util.Log. The tag is the given class's simple name, log writes at
 * info level, and String.valueOf turns a null message into the text null.
 */
package app.util.log;

import android.util.Log;

/**
 * 日志输出，tag 为调用方的类名。
 * The older code names this same class LogUtil and LogUtils.
 */
public class Logger {

    public static void log(Class cls, String message) {
        Log.i(cls.getSimpleName(), String.valueOf(message));
    }

    public static void log(Class cls, String message, Throwable e) {
        Log.i(cls.getSimpleName(), String.valueOf(message), e);
    }

    public static void debug(Class cls, String message) {
        Log.d(cls.getSimpleName(), String.valueOf(message));
    }

    public static void error(Class cls, String message, Throwable e) {
        Log.e(cls.getSimpleName(), String.valueOf(message), e);
    }
}
