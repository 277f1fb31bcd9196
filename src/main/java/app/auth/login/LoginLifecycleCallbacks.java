/*
 * On each activity resume, checks whether the manager holds a login older than LOGIN_VALID_MILLIS
 * (86,400,000 ms) and, if so, calls autoLogin on it. Every other lifecycle callback is left empty.
 */
package app.auth.login;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * 登录后注册：页面回到前台时，登录已超过有效期则用保存的token重新登录
 */
public class LoginLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {

    /**
     * 登录有效期：24小时
     */
    public static final long LOGIN_VALID_MILLIS = 24 * 60 * 60 * 1000L;

    public final LoginManager manager;

    public LoginLifecycleCallbacks(LoginManager manager) {
        this.manager = manager;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // Nothing happens while no login is held. The comparison is strict: a login made exactly
        // 24 hours ago does not trigger autoLogin, but one made 24 hours and 1 ms ago does.
        if (manager.loginInfo != null
                && System.currentTimeMillis() - manager.loginInfo.loginTimeMillis > LOGIN_VALID_MILLIS) {
            manager.autoLogin();
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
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

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
