/*
 * Fetches one system configuration entry by issuing a GET to the v2 config endpoint, with the key
 * in the query string, and hands the parsed tClass result to the listener.
 */
package app.config.cache;

import app.request.ApiClient;
import app.request.RequestParams;
import app.config.ApiUrls;
import app.core.BaseModel;
import app.request.Request;
import app.request.RequestListener;

public class CacheRequest {

    /**
     * 按 key 获取系统配置
     */
    public static <T extends BaseModel> void fetchCache(String key, final Class<T> tClass, final RequestListener<T> requestListener) {

        // Left empty because the key travels in the URL itself.
        RequestParams requestParams = new RequestParams();

        String url = ApiUrls.getSysConfUrl_v2 + "?keys=" + key;

        Request request = new ApiClient();
        request.httpMethod = "GET";

        request.execute(tClass, url, requestParams, requestListener);
    }

}
