/*
 * Sends one update check: RequestParams with appType 14 and AppInfo.getVersionName() go to the
 * version-update URL, with timeout set to 10*1000. The listener receives the result typed as
 * UpdateInfo.
 */
package app.update.request;

import app.request.ApiClient;
import app.request.RequestParams;
import app.config.ApiUrls;
import app.config.AppInfo;
import app.request.RequestListener;
import app.update.model.UpdateInfo;

import java.util.Map;

public class CheckUpdateRequest extends ApiClient {

    public static void checkUpdate(RequestListener<UpdateInfo> listener) {
        Map<String, Object> params = new RequestParams();
        params.put("appType", 14);
        params.put("appVersion", AppInfo.getVersionName());

        CheckUpdateRequest request = new CheckUpdateRequest();
        request.timeout = 10*1000;
        request.sendRequest(UpdateInfo.class, ApiUrls.checkVersionUpdateUrl, params, listener);
    }
}
