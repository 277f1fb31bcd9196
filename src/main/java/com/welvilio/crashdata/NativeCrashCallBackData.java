/*
 * Carries what a native crash callback receives: the crash file path, the process and thread IDs
 * and the thread name, all set by the constructor and left public.
 */
package com.welvilio.crashdata;

/**
 * NativeCrash 回调时传入的数据
 */

public final class NativeCrashCallBackData {

    //native crash文件路径
    public String path;
    //crash进程ID
    public int pid;
    //crash线程ID
    public int tid;
    //crash线程名字
    public String threadName;

    /**
     * Arguments are stored exactly as given, with no checks.
     */
    public NativeCrashCallBackData(String path, int pid, int tid, String threadName){
        this.path = path;
        this.pid = pid;
        this.tid = tid;
        this.threadName = threadName;
    }


    @Override
    public String toString() {
        // Path and thread name are wrapped in quotes and the numeric IDs are not, so a null path
        // prints as 'null'.
        final StringBuilder sb = new StringBuilder("NativeCrashCallBackData{");
        sb.append("path='").append(path).append('\'');
        sb.append(", pid=").append(pid);
        sb.append(", tid=").append(tid);
        sb.append(", threadName='").append(threadName).append('\'');
        sb.append('}');
        return sb.toString();
    }
}
