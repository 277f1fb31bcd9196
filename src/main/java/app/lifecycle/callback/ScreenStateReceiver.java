/*
 * Calls AppForegroundMonitor.notifyPageLeft(null) on screen-off or close-system-dialogs broadcasts
 * and ignores every other action.
 */
package app.lifecycle.callback;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.welvilio.foreground.AppForegroundMonitor;

/**
 * 锁屏以及Home键广播：屏幕关闭或系统对话框关闭(按Home键)时检查应用是否已离开前台
 */
public class ScreenStateReceiver extends BroadcastReceiver {

    public AppForegroundMonitor monitor;

    public ScreenStateReceiver(AppForegroundMonitor monitor) {
        this.monitor = monitor;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // CLOSE_SYSTEM_DIALOGS is matched by its literal action string. The receiver has to be
        // registered with a filter for both actions to receive them.
        if (Intent.ACTION_SCREEN_OFF.equals(action)
                || "android.intent.action.CLOSE_SYSTEM_DIALOGS".equals(action)) {
            AppForegroundMonitor.notifyPageLeft(null);
        }
    }
}
