/*
 * Holds one network request's error details and timing, a completion flag, and a creation
 * timestamp taken when the object is built. The setters only store values. markCompleted sets the
 * flag, and nothing here clears it.
 */
package com.welvilio.k;

import android.os.SystemClock;

/**
 * 一次网络请求的采集数据。createTime uses the uptimeMillis clock, which DataCacheQueue compares
 * with when it expires entries.
 */
public class Transaction {

    public long createTime = SystemClock.uptimeMillis();
    /**
     * Volatile, so a completion marked on one thread is visible to another thread calling
     * isCompleted.
     */
    public volatile boolean completed;
    public int errorCode;
    public String error;
    public String errorDetail;
    public int endTime;
    public int minDataTransTime;

    public long getCreateTime() {
        return createTime;
    }

    public boolean isCompleted() {
        return completed;
    }

    public void markCompleted() {
        completed = true;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public void setError(String error) {
        this.error = error;
    }

    public void setErrorDetail(String errorDetail) {
        this.errorDetail = errorDetail;
    }

    public void setEndTime(int endTime) {
        this.endTime = endTime;
    }

    public void setMinDataTransTime(int minDataTransTime) {
        this.minDataTransTime = minDataTransTime;
    }

    @Override
    public String toString() {
        // Used for log output. Unset error and errorDetail print as null.
        return "Transaction{createTime=" + createTime
                + ", completed=" + completed
                + ", errorCode=" + errorCode
                + ", error='" + error + '\''
                + ", errorDetail='" + errorDetail + '\''
                + ", endTime=" + endTime
                + ", minDataTransTime=" + minDataTransTime + '}';
    }
}
