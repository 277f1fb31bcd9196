package com.welvilio.view;

import com.welvilio.agent.android.business.entity.ActivityResultBean;

/**
 * 当前页面采集结果的读取入口
 */
public final class ActivityResultCollector {

    /**
     * A snapshot of the open page from ViewDataManager, or null when the view service is off.
     * ViewDataManager must have been initialised by Welvilio.start.
     */
    public static ActivityResultBean getCurrent() {
        return ViewDataManager.getInstance().getCurrentActivity();
    }
}
