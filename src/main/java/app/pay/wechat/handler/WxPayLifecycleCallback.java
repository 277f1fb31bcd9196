/*
 * As an application lifecycle callback, it waits for the owning handler's activity to be
 * destroyed. It then unregisters the handler's receiver from that activity and removes itself, so
 * the cleanup runs once.
 */
package app.pay.wechat.handler;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * 发起微信支付的页面关闭时，注销支付结果的广播接收者与本回调
 */
public class WxPayLifecycleCallback implements Application.ActivityLifecycleCallbacks {

    public final WxPayHandler owner;

    public WxPayLifecycleCallback(WxPayHandler owner) {
        this.owner = owner;
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // The destruction of every other activity is ignored.
        if (activity != owner.activity) {
            return;
        }
        // unregisterReceiver throws if the receiver was never registered or was already removed;
        // that is only logged, so the removal below still runs.
        try {
            activity.unregisterReceiver(owner.receiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        activity.getApplication().unregisterActivityLifecycleCallbacks(this);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
}
