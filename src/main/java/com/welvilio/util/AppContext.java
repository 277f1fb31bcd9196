/*
 * Returns the Context held by the AgentConfig singleton, which stays null until that field is set.
 */
package com.welvilio.util;

import android.content.Context;

import com.welvilio.config.AgentConfig;

/**
 * 探针持有的应用Context，Welvilio.start 之后可用
 */
public final class AppContext {

    public static Context getContext() {
        return AgentConfig.getInstance().getContext();
    }
}
