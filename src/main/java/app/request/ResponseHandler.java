package app.request;

import android.os.Message;

import app.core.Result;
import app.data.ResponseCallback;

public class ResponseHandler implements android.os.Handler.Callback {

    public final DataCallback listener;

    public ResponseHandler(Request request, DataCallback listener) {
        this.listener = listener;
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (listener != null)
            ((ResponseCallback) listener).onResult(msg.obj == null ? new Result(false, "获取数据失败") : (Result) msg.obj);
        return true;
    }
}
