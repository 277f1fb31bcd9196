/*
 * Holds the connection that HttpPostRequest assigns, uses and disconnects inside send.
 */
package app.request.http;

import app.core.LoggingBase;

import java.net.HttpURLConnection;

public abstract class HttpRequestBase extends LoggingBase {
    /**
     * 连接对象
     */
    public HttpURLConnection connection;
}
