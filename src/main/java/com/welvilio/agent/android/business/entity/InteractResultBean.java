/*
 * Gathers what was collected for one slow interaction: methods, threads, memory/CPU samples,
 * device state, network type, user track and activity result.
 */
package com.welvilio.agent.android.business.entity;

import com.welvilio.device.DeviceStateInfo;

import java.util.List;

/**
 * 一次慢交互的采集结果
 */
public class InteractResultBean {
    public List<MethodInfoBean> mMethodInfo;
    public List<ThreadInfoBean> mThreadInfo;
    public List<MemoryCpuInfoBean> mMemoryCpuInfo;
    public DeviceStateInfo mDeviceStateInfo;
    public String mNetworkStandard;
    public UserTrackBean[] mUserTrack;
    public ActivityResultBean mActivityResult;
}
