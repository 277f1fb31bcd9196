/*
 * Calls AppForegroundMonitor.notifyPageLeft(null) when the trim level equals
 * TRIM_MEMORY_UI_HIDDEN. The match is exact, so higher levels such as TRIM_MEMORY_BACKGROUND do
 * not trigger it.
 */
package app.lifecycle.callback;

import android.content.ComponentCallbacks2;
import android.content.res.Configuration;

import com.welvilio.foreground.AppForegroundMonitor;

/**
 * 应用界面隐藏回调：TRIM_MEMORY_UI_HIDDEN 表示应用的界面已全部不可见
 */
public class AppComponentCallbacks implements ComponentCallbacks2 {

    @Override
    public void onTrimMemory(int level) {
        if (level == ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN) {
            AppForegroundMonitor.notifyPageLeft(null);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    }

    @Override
    public void onLowMemory() {
    }
}
