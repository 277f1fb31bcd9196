/*
 * Refreshes the GPS-enabled flag of a DeviceStateInfo each time the observed setting changes.
 */
package sdk.device.callback;

import android.database.ContentObserver;
import android.location.LocationManager;

import com.welvilio.device.DeviceStateInfo;

/**
 * 定位设置变化：重新读取GPS开关
 */
public class SettingsObserver extends ContentObserver {

    public DeviceStateInfo deviceStateInfo;

    public SettingsObserver(DeviceStateInfo deviceStateInfo) {
        // A null Handler makes onChange run on whichever thread delivers the change, not on the
        // main thread.
        super(null);
        this.deviceStateInfo = deviceStateInfo;
    }

    @Override
    public void onChange(boolean selfChange) {
        LocationManager locationManager = DeviceStateInfo.getLocationManagerOf(deviceStateInfo);
        // With no LocationManager, the flag keeps its old value.
        if (locationManager != null) {
            DeviceStateInfo.setGpsEnabled(deviceStateInfo,
                    locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER));
        }
    }
}
