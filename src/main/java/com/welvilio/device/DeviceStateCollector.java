package com.welvilio.device;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.welvilio.util.AppContext;

/**
 * 设备状态读取入口，持有一个 DeviceStateInfo
 */
public final class DeviceStateCollector {

    public DeviceStateInfo deviceStateInfo;

    public static DeviceStateCollector getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Created on first use, which needs the agent's context. Each call refreshes it; update()
     * itself skips calls less than 5 s apart.
     */
    public final synchronized DeviceStateInfo getDeviceStateInfo() {
        if (deviceStateInfo == null) {
            deviceStateInfo = new DeviceStateInfo();
        } else {
            deviceStateInfo.update();
        }
        return deviceStateInfo;
    }

    /**
     * The last CPU usage read by the throttled update, so the 100 ms memory/CPU sampler does not
     * start a new reading each time.
     */
    public final float getAppCpu() {
        return getDeviceStateInfo().cpuUsage;
    }

    public final float getAppMemory() {
        return getDeviceStateInfo().getAppMemory();
    }

    /**
     * "WIFI" on Wi-Fi, the subtype name (such as "LTE") on mobile, and "" with no active network.
     */
    public final String getNetworkStandard() {
        ConnectivityManager connectivityManager = (ConnectivityManager) AppContext.getContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return "";
        }
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return "";
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "WIFI";
        }
        return info.getSubtypeName();
    }

    public static final class InstanceHolder {
        public static final DeviceStateCollector INSTANCE = new DeviceStateCollector();
    }
}
