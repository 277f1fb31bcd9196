/*
 * Turns each battery broadcast into a whole percentage and stores it on the DeviceStateInfo given
 * at construction.
 */
package sdk.device.callback;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

import com.welvilio.device.DeviceStateInfo;

/**
 * 电量广播：把电量百分比写入 DeviceStateInfo
 */
public class BatteryReceiver extends BroadcastReceiver {

    public DeviceStateInfo deviceStateInfo;

    public BatteryReceiver(DeviceStateInfo deviceStateInfo) {
        this.deviceStateInfo = deviceStateInfo;
    }

    /**
     * level 45 of scale 100 gives 45. A reading is also kept as the backup value.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
        // A missing extra reads as -1, and a zero scale would divide by zero, so such broadcasts
        // are dropped.
        if (level < 0 || scale <= 0) {
            return;
        }
        // Integer division truncates, e.g. level 2 of scale 3 gives 66.
        int percent = level * 100 / scale;
        DeviceStateInfo.setBatteryLevel(deviceStateInfo, percent);
        DeviceStateInfo.setBatteryLevelBackup(deviceStateInfo, percent);
    }
}
