package app.core;

import android.util.Log;

/**
 * 日志基类: 子类用 logMsg 输出信息, 用 logErr 输出异常, 标签为子类的类名
 */
public abstract class LoggingBase {

    /**
     * 输出信息日志
     */
    public void logMsg(String msg) {
        Log.d(getClass().getSimpleName(), String.valueOf(msg));
    }

    /**
     * 输出异常日志
     */
    public void logErr(Throwable e) {
        Log.e(getClass().getSimpleName(), String.valueOf(e), e);
    }
}
