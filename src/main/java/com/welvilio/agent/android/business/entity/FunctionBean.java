/*
 * One recorded method call on a page: start time, class and event name.
 */
package com.welvilio.agent.android.business.entity;

/**
 * 用户行为中的一次方法调用
 */
public class FunctionBean {
    public long mStartTime;
    public String mClassName;
    public String mEvent;
}
