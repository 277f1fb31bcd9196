/*
 * Sends parameters as a JSON body through HttpPostRequest and hands the reply to a listener.
 * execute posts the raw Result to a Handler on the main looper. onResponse then checks, in order,
 * transport failure, an unparsable body, the listener's handle veto and the reply code, and
 * finally builds the model.
 */
package app.request;

import android.os.Handler;
import android.os.Looper;

import app.core.BaseModel;
import app.core.Result;
import app.request.http.HttpPostRequest;
import app.request.model.LoadRequest;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 接口请求
 * <p>
 * 参数以 JSON 对象发送 (默认 POST), 返回的 {"code", "message", "data"} 解析成 LoadRequest 后, 在主线程交给
 * listener.handle(); handle 返回 true 时, code 为 "40001" 调 onSuccess (data 为对象时解析成 clazz 的实例,
 * 为数组时解析成 clazz 的列表), 其他 code 调 onEvent(code, message, 原始返回文本)。访问失败调 onError。
 */
public class ApiClient extends Request {

    /** 成功的返回码 */
    private static final String CODE_SUCCESS = "40001";

    /** 连接超时 (毫秒) */
    public int timeout = 30000;

    /**
     * 调用方用 setUrl 传入请求方式, 如 setUrl("GET"); 地址由 execute 传入
     */
    @Override
    public Request setUrl(String method) {
        httpMethod = method;
        return super.setUrl(method);
    }

    public <T extends BaseModel> void request(Class<T> clazz, String url, Map<String, Object> params, RequestListener<T> listener) {
        execute(clazz, url, params, listener);
    }

    /**
     * Same as request; both only forward to execute.
     */
    public <T extends BaseModel> void sendRequest(Class<T> clazz, String url, Map<String, Object> params, RequestListener<T> listener) {
        execute(clazz, url, params, listener);
    }

    @Override
    public <T extends BaseModel> void execute(final Class<T> clazz, final String url, Map<String, Object> params, final RequestListener<T> listener) {
        new StackTraceLogger(this, url, params).run();

        HttpPostRequest httpRequest = new HttpPostRequest(url);
        httpRequest.method = httpMethod;
        httpRequest.timeout = timeout;
        // A null map sends an empty object {}.
        httpRequest.body = new JSONObject(params == null ? new HashMap<String, Object>() : params).toString();

        // 结果回到主线程处理
        final Handler handler = new Handler(Looper.getMainLooper(), new ResponseHandler(this, new ResultCallback() {
            @Override
            public void onResult(Result result) {
                onResponse(clazz, url, result, listener);
            }
        }));
        httpRequest.callback = new ResultCallback() {
            @Override
            public void onResult(Result result) {
                // May run off the main thread; message what 0, with the Result as obj, is
                // delivered on the main looper to the Handler's callback, ResponseHandler, which
                // was built with the callback that calls onResponse.
                handler.sendMessage(handler.obtainMessage(0, result));
            }
        };
        httpRequest.send();
    }

    @SuppressWarnings("unchecked")
    private <T extends BaseModel> void onResponse(Class<T> clazz, String url, Result result, RequestListener<T> listener) {
        // Without a listener the reply is dropped.
        if (listener == null) {
            return;
        }
        if (!result.success) {
            listener.onError(result.message);
            return;
        }
        try {
            // Only checks that the body parses as a JSON object; a top-level array or plain text
            // goes to onError.
            new JSONObject(result.data);
        } catch (Exception e) {
            logErr(e);
            listener.onError("数据解析失败");
            return;
        }
        LoadRequest loadRequest = new LoadRequest();
        loadRequest.setModelByJson(result.data);

        // handle returning false means the listener took the reply itself, so neither onEvent nor
        // onSuccess runs.
        if (!listener.handle(loadRequest)) {
            return;
        }
        // Any code other than 40001, for example "40002", goes to onEvent with the raw body.
        if (!CODE_SUCCESS.equals(loadRequest.code)) {
            listener.onEvent(loadRequest.code, loadRequest.message, result.data);
            return;
        }
        T entity = null;
        List<T> list = null;
        try {
            // An object in data gives one entity. An array gives a list with one model per
            // element, and non-object elements are mapped from null. A string, number or null
            // leaves both entity and list null.
            if (clazz != null && loadRequest.data instanceof Map) {
                entity = clazz.newInstance();
                entity.setModelByMap((Map) loadRequest.data);
            } else if (clazz != null && loadRequest.data instanceof List) {
                list = new ArrayList<>();
                for (Object item : (List) loadRequest.data) {
                    T model = clazz.newInstance();
                    model.setModelByMap(item instanceof Map ? (Map) item : null);
                    list.add(model);
                }
            }
        } catch (Exception e) {
            // Reflection or mapping errors are only logged; onSuccess still runs with whatever was
            // built, possibly null.
            logErr(e);
        }
        listener.onSuccess(url, entity, list, loadRequest.message, result.data);
    }
}
