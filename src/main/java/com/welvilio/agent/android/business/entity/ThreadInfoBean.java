/*
 * A thread seen during an interaction, with its microsecond span within it.
 */
package com.welvilio.agent.android.business.entity;

/**
 * 交互中出现的线程，mType 0 为主线程，1 为其他线程
 */
public class ThreadInfoBean {
    public String mName;
    public int mId;
    public int mType;
    public long mStartTimeUs;
    public long mEndTimeUs;
}
