/*
 * Mutable per-page result that holds microsecond timings for an activity and its fragments, where
 * a zero time means that step has not happened. clear resets every field so one instance can serve
 * the next page.
 */
package com.welvilio.agent.android.business.entity;

import java.util.List;

/**
 * Activity采集结果，时间单位为微秒；0 表示尚未发生
 */
public class ActivityResultBean {

    public String mActivityName;
    public String mActivityId;
    public long mCreateTimeUs;
    public long mStartTimeUs;
    public long mLaunchTimeUs;
    public long mEndTimeUs;
    //是否前台退出
    public boolean mIsQuit;
    public List<FragmentResultBean> mFragmentResults;

    /**
     * 清空时间以及Fragment，供下一个页面复用
     */
    public void clear() {
        mActivityName = null;
        mActivityId = null;
        mCreateTimeUs = 0;
        mStartTimeUs = 0;
        mLaunchTimeUs = 0;
        mEndTimeUs = 0;
        mIsQuit = false;
        // The list reference is dropped rather than emptied, so a list read out earlier keeps its
        // contents.
        mFragmentResults = null;
    }

    /**
     * Fragment采集结果
     */
    public static class FragmentResultBean {
        public String mFragmentName;
        public long mCreateTimeUs;
        public long mStartTimeUs;
        public long mLoadTimeUs;
        public long mEndTimeUs;
    }
}
