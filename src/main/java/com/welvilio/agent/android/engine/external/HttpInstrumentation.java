package com.welvilio.agent.android.engine.external;

import java.net.URLConnection;

/**
 * 网络请求埋点
 */
public final class HttpInstrumentation {

    /**
     * Returns the connection it was given.
     */
    public static URLConnection openConnection(URLConnection connection) {
        return connection;
    }
}
