/*
 * Pairs the thread that crashed with the Throwable it threw, for handing to a Java crash callback;
 * the constructor sets both public fields.
 */
package com.welvilio.crashdata;

/**
 * JavaCrash回调时传入的数据
 */

public final class JavaCrashCallBackData {

    //当前崩溃的线程
    public Thread crashThread;
    //当前崩溃所抛出来的throwable
    public Throwable throwable;

    public JavaCrashCallBackData(
            Thread crashThread,
            Throwable throwable) {
        this.crashThread = crashThread;
        this.throwable = throwable;
    }


    @Override
    public String toString() {
        // The labels use an m prefix the fields lack, and a null thread or throwable is appended
        // as null.
        final StringBuilder sb = new StringBuilder("JavaCrashCallBackData{");
        sb.append("mCrashThread=").append(crashThread);
        sb.append(", mThrowable=").append(throwable);
        sb.append('}');
        return sb.toString();
    }
}
