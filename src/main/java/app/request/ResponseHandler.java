/*
 * Turns Android Handler messages into ResultCallback calls by handing each message's obj on as a
 * Result; the Request given to the constructor is not kept.
 */
package app.request;

import android.os.Message;

import app.core.Result;

public class ResponseHandler implements android.os.Handler.Callback {

    public final ResultCallback listener;

    public ResponseHandler(Request request, ResultCallback listener) {
        this.listener = listener;
    }

    @Override
    public boolean handleMessage(Message msg) {
        // A null obj becomes a failure Result, so the listener never receives null. Returning true
        // marks the message as handled.
        if (listener != null)
            ((ResultCallback) listener).onResult(msg.obj == null ? new Result(false, "获取数据失败") : (Result) msg.obj);
        return true;
    }
}
