/*
 * Takes one Result; extending HttpPostRequest.Listener lets it serve as HttpPostRequest's
 * callback.
 */
package app.request;

import app.core.Result;
import app.request.http.HttpPostRequest;

/**
 * 网络访问结果回调
 */
public interface ResultCallback extends HttpPostRequest.Listener {

    void onResult(Result result);
}
