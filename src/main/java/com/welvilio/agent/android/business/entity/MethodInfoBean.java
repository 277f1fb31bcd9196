/*
 * One method run within an interaction: its microsecond span, its thread id, and request URL and
 * ids where present.
 */
package com.welvilio.agent.android.business.entity;

/**
 * 交互中的一次方法执行
 */
public class MethodInfoBean {
    public String mName;
    public long mStartTimeUs;
    public long mEndTimeUs;
    public int mThreadId;
    public String mRequestUrl;
    public String mRequestGuid;
    public String mResponseGuid;
}
