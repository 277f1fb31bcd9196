/*
 * A one-shot location callback: the first non-null fix is copied into the DeviceStateInfo passed
 * at construction, and then location updates on it are stopped. The status and provider callbacks
 * do nothing.
 */
package sdk.device.callback;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

import com.welvilio.device.DeviceStateInfo;

/**
 * 网络定位：取到一次位置后写入 DeviceStateInfo 并停止定位
 */
public class NetworkLocationListener implements LocationListener {

    public DeviceStateInfo deviceStateInfo;

    public NetworkLocationListener(DeviceStateInfo deviceStateInfo) {
        this.deviceStateInfo = deviceStateInfo;
    }

    @Override
    public void onLocationChanged(Location location) {
        if (location == null) {
            return;
        }
        DeviceStateInfo.setLatitude(deviceStateInfo, location.getLatitude());
        DeviceStateInfo.setLongitude(deviceStateInfo, location.getLongitude());
        // After this, later fixes are not recorded unless updates are requested again.
        DeviceStateInfo.stopLocationUpdates(deviceStateInfo);
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
