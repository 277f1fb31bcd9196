/*
 * One memory and CPU sample taken at a microsecond time.
 */
package com.welvilio.agent.android.business.entity;

/**
 * 一次内存CPU采样：时间为微秒，内存为MB，CPU为百分比
 */
public class MemoryCpuInfoBean {
    public long mStartTimeUs;
    public float mAppCpu;
    public float mAppMemory;
}
