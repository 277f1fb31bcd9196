package com.welvilio.net.format;

import com.welvilio.agent.android.engine.network.NetWorkSoEngine;

/**
 * 网络探测 native 库加载
 */
public final class NetJniUtil {

    /**
     * The TCP ping natives live in the agent's network library, so this loads that one. It
     * returns false when the library is missing.
     */
    public static boolean loadLibrary() {
        return NetWorkSoEngine.loadLibrary();
    }
}
