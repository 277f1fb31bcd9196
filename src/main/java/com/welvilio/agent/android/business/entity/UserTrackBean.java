/*
 * One page visit: the activity or fragment, when it started, how long it lasted, the member id and
 * the calls made.
 */
package com.welvilio.agent.android.business.entity;

import java.util.List;

/**
 * 用户在一个页面上的行为记录
 */
public class UserTrackBean {
    public String mActivityName;
    public String mFragmentName;
    public long mStartTime;
    public long mStayingTime;
    public String mMemberId;
    public List<FunctionBean> mFunctions;
}
