/*
 * One lag: its microsecond start, the dump and cause, plus device, network, user track and
 * activity context.
 */
package com.welvilio.agent.android.business.entity;

import com.welvilio.device.DeviceStateInfo;

/**
 * 一次卡顿的采集结果
 */
public class LagResultBean {
    public long mStartTimeUs;
    public String mCrashGuid;
    public String mErrorDump;
    public String mCausedBy;
    public DeviceStateInfo mDeviceStateInfo;
    public String mNetworkStandard;
    public UserTrackBean[] mUserTrack;
    public ActivityResultBean mActivityResult;
}
