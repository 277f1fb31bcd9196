/*
 * Receives the result of a request made from the settings page and, on success, opens the user
 * agreement URL from the returned cache. Events from the request are shown as toasts, and a load
 * request hides the loading state.
 */
package cn.pelrino.leyogo.auth.login.listener;

import android.view.View;

import app.utils.AppUtils;

import app.request.RequestListener;
import app.request.model.LoadRequest;

import app.config.cache.BaseRequestCache;

import cn.pelrino.leyogo.auth.login.activity.SettingActivity;

import java.util.List;

/** 用户协议回调 */
public class SettingUserAgreementCallback implements RequestListener {

    public final SettingActivity activity;
    public final View view;

    public SettingUserAgreementCallback(SettingActivity activity, View view) {
        this.activity = activity;
        this.view = view;
    }

    /**
     * Errors are ignored: no toast is shown and the loading state is left as it is.
     */
    @Override
    public void onError(String errorMsg) {
    }

    @Override
    public void onEvent(String apiKey, String msg, String event) {
        activity.showToast(msg);
    }

    /**
     * Hides loading and returns true, telling the request framework this listener has handled the
     * load request.
     */
    @Override
    public boolean handle(LoadRequest loadRequest) {
        activity.showNoData();
        return true;
    }

    @Override
    public void onSuccess(String s, Object obj, List list, String code, String msg) {
        // The success payload must be a BaseRequestCache, or this cast throws ClassCastException.
        BaseRequestCache requestCache = (BaseRequestCache) obj;

        // The URL is read under the agreement key and opened with the view's context rather than
        // the activity.
        String url = requestCache.get("LEYO_APP_REGISTER_AGREEMENT_URL", String.class);
        AppUtils.openWebPage(view.getContext(), url);
    }

}
