package com.welvilio.memory;

import com.welvilio.agent.android.business.entity.MemoryCpuInfoBean;

/**
 * Callback for each memory/CPU sample taken by MemoryCpuEngine.
 */
public interface MemoryCpuListener {

    public void onMemoryCpuInfo(MemoryCpuInfoBean memoryCpuInfoBean);
}
