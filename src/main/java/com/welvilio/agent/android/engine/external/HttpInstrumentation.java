/*
 * Wraps HTTP connections so each request is timed as a Transaction. openConnection swaps an
 * HttpURLConnection for a TracedConnection, whose constructor starts the trace and queues the
 * Transaction in DataCacheQueue at once. The request ends at the first of getResponseCode,
 * getInputStream, getResponseMessage or disconnect, or at a failing getOutputStream. A flag makes
 * the end run once, and an IOException is recorded on the Transaction before it is rethrown
 * unchanged.
 */
package com.welvilio.agent.android.engine.external;

import com.welvilio.agent.android.engine.network.DataCacheQueue;
import com.welvilio.agent.android.engine.network.NetworkTraceState;
import com.welvilio.agent.android.engine.network.TransactionStateUtil;
import com.welvilio.k.Transaction;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URLConnection;
import java.util.List;
import java.util.Map;

/**
 * 网络请求埋点
 */
public final class HttpInstrumentation {

    //网络请求在交互记录中的方法名
    public static final String TRACE_ID = "openConnection";

    /**
     * An HTTP connection comes back traced (see TracedConnection); any other connection is
     * returned as it was given.
     */
    public static URLConnection openConnection(URLConnection connection) {
        // Any HttpURLConnection subclass matches; other kinds, e.g. a file: or jar: connection,
        // come back untouched.
        if (connection instanceof HttpURLConnection) {
            return new TracedConnection((HttpURLConnection) connection);
        }
        return connection;
    }

    /**
     * One request: opening it calls NetworkTraceState.traceBefore with its URL and puts its
     * Transaction in DataCacheQueue; the answer, an error or disconnect, whichever comes first,
     * calls traceAfter on the same thread and completes the Transaction. The members the app
     * calls are passed on to the real connection.
     */
    public static final class TracedConnection extends HttpURLConnection {

        public final HttpURLConnection connection;
        /**
         * Created with the wrapper and enqueued before any answer arrives, so the queue holds it
         * while the request is still open.
         */
        public final Transaction transaction = new Transaction();
        /**
         * Set by the first end call; later calls return early, so markCompleted and traceAfter run
         * once per request.
         */
        public boolean ended;

        public TracedConnection(HttpURLConnection connection) {
            // The superclass only needs the URL; all real I/O goes through the wrapped connection.
            super(connection.getURL());
            this.connection = connection;
            // The trace starts when the connection is wrapped, before connect or any request
            // property is set.
            NetworkTraceState.traceBefore(TRACE_ID, connection.getURL());
            DataCacheQueue.getInstance().enqueue(transaction);
        }

        private void end(Exception e) {
            if (ended) {
                return;
            }
            ended = true;
            // A null exception means success, so only the completion is marked.
            if (e != null) {
                TransactionStateUtil.handleException(transaction, e);
            }
            transaction.markCompleted();
            NetworkTraceState.traceAfter(TRACE_ID);
        }

        @Override
        public int getResponseCode() throws IOException {
            try {
                int code = connection.getResponseCode();
                // Reading the code counts as the answer, so a later getInputStream finds ended set
                // and records nothing more.
                end(null);
                return code;
            } catch (IOException e) {
                // The failure is recorded and then rethrown, so the caller sees the same exception
                // it would have seen without the wrapper.
                end(e);
                throw e;
            }
        }

        @Override
        public InputStream getInputStream() throws IOException {
            try {
                InputStream in = connection.getInputStream();
                end(null);
                return in;
            } catch (IOException e) {
                end(e);
                throw e;
            }
        }

        @Override
        public OutputStream getOutputStream() throws IOException {
            try {
                // A successful output stream does not end the request, because the body has yet to
                // be sent and the answer has yet to come.
                return connection.getOutputStream();
            } catch (IOException e) {
                end(e);
                throw e;
            }
        }

        @Override
        public void disconnect() {
            // The trace closes first and with no error, even when no answer was ever read.
            end(null);
            connection.disconnect();
        }

        @Override
        public void connect() throws IOException {
            // Connecting does not end the trace; the request stays open until an answer, an error
            // or a disconnect.
            connection.connect();
        }

        @Override
        public boolean usingProxy() {
            return connection.usingProxy();
        }

        @Override
        public int getContentLength() {
            return connection.getContentLength();
        }

        @Override
        public void setDoOutput(boolean doOutput) {
            connection.setDoOutput(doOutput);
        }

        @Override
        public void setDoInput(boolean doInput) {
            connection.setDoInput(doInput);
        }

        @Override
        public void setConnectTimeout(int timeout) {
            connection.setConnectTimeout(timeout);
        }

        @Override
        public void setReadTimeout(int timeout) {
            connection.setReadTimeout(timeout);
        }

        @Override
        public void setRequestMethod(String method) throws ProtocolException {
            connection.setRequestMethod(method);
        }

        @Override
        public void setRequestProperty(String key, String value) {
            connection.setRequestProperty(key, value);
        }

        @Override
        public void setInstanceFollowRedirects(boolean followRedirects) {
            connection.setInstanceFollowRedirects(followRedirects);
        }

        @Override
        public void addRequestProperty(String key, String value) {
            connection.addRequestProperty(key, value);
        }

        @Override
        public String getResponseMessage() throws IOException {
            try {
                String message = connection.getResponseMessage();
                end(null);
                return message;
            } catch (IOException e) {
                end(e);
                throw e;
            }
        }

        @Override
        public InputStream getErrorStream() {
            // Reading the error stream leaves the trace as it is.
            return connection.getErrorStream();
        }

        @Override
        public String getHeaderField(String name) {
            return connection.getHeaderField(name);
        }

        @Override
        public String getHeaderField(int n) {
            return connection.getHeaderField(n);
        }

        @Override
        public String getHeaderFieldKey(int n) {
            return connection.getHeaderFieldKey(n);
        }

        @Override
        public Map<String, List<String>> getHeaderFields() {
            return connection.getHeaderFields();
        }
    }
}
