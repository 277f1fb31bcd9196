/*
 * Collects a snapshot of device and process state into public fields for reporting: location, GPS,
 * Bluetooth and rotation-lock switches, app and system memory, CPU load, free storage, orientation
 * and battery level. update() refreshes most of these at most once per five seconds, and the
 * constructor calls it once. start() registers a battery broadcast receiver, a settings observer
 * for location providers and, when configured, network location updates; stop() undoes those
 * registrations. CPU load comes from a one-shot top run or from deltas of /proc counters,
 * depending on API level, with the previous counters kept in fields between calls. Most getters
 * return cached fields, while getAppMemory and getCpuUsage sample again first.
 */
package com.welvilio.device;

import android.Manifest;
import android.app.ActivityManager;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.database.ContentObserver;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;
import android.os.Build;
import android.os.SystemClock;
import android.provider.Settings;

import sdk.device.callback.BatteryReceiver;
import sdk.device.callback.NetworkLocationListener;
import sdk.device.callback.SettingsObserver;

import com.welvilio.config.TimeUtils;
import com.welvilio.log.AgentLogger;
import com.welvilio.log.EventReporter;
import com.welvilio.util.AppContext;
import com.welvilio.util.CommonUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * All state lives in public fields, so values stay at their constructor defaults until update(), a
 * registered listener or one of the static setter helpers below writes them.
 */
public class DeviceStateInfo {

    public static final byte PORTRAIT = 1;
    public static final byte LANDSCAPE = 2;
    public static final String CHARSET_UTF8 = "utf-8";
    /**
     * Throttle window for update(). It is compared against elapsedRealtime, so wall-clock changes
     * do not shorten or stretch it.
     */
    public static final int UPDATE_INTERVAL_MS = 5 * 1000;// 5秒

    public EventReporter logger;

    public Context context;
    public double latitude;
    public double longitude;
    public float appMemory;
    public float cpuUsage;
    public float availMemory;
    public float idleCpuRate;
    public float freeStorage;
    public int batteryLevel;
    /**
     * Second source for queryBatteryLevel, consulted only when batteryLevel is 0.
     */
    public int batteryLevelBackup;
    public byte orientation;
    public boolean gpsEnabled;
    public boolean bluetoothEnabled;
    public boolean rotationLocked;
    /**
     * Counters are in jiffies; all three at zero means no baseline has been taken yet, so the next
     * /proc sample only records one.
     */
    public long lastTotalCpu, lastProcessCpu, lastIdleCpu;//上一次记录的cpu时间
    public BroadcastReceiver batteryReceiver;
    public boolean receiverRegistered;
    public ContentResolver contentResolver;
    /**
     * Turned off once /proc/stat is unreadable or reading it throws IOException. Nothing sets it
     * back to true, so the /proc path stays disabled for this instance.
     */
    public boolean cpuStatAvailable;
    public long lastUpdateTime;//上一次更新的时间
    public LocationManager locationManager;
    public LocationListener networkLocationListener;
    public ContentObserver settingsObserver;
    /**
     * Lets stop() unregister the observer only after a registration in start() succeeded, so an
     * unregister call is never made for an observer that was never added.
     */
    public boolean observerRegistered;
    public ActivityManager activityManager;
    /**
     * Allocated once and refilled by each getMemoryInfo call instead of creating a new object per
     * update.
     */
    public ActivityManager.MemoryInfo memoryInfo;

    public DeviceStateInfo() {
        latitude = 0.0;
        longitude = 0.0;
        appMemory = 0.0f;
        cpuUsage = 0.0f;
        availMemory = 0.0f;
        idleCpuRate = 0.0f;
        freeStorage = 0.0f;
        batteryLevel = 0;
        batteryLevelBackup = 0;
        orientation = PORTRAIT;
        gpsEnabled = false;
        bluetoothEnabled = false;
        rotationLocked = false;
        lastTotalCpu = 0L;
        lastProcessCpu = 0L;
        lastIdleCpu = 0L;
        receiverRegistered = false;
        lastUpdateTime = 0L;
        networkLocationListener = null;
        observerRegistered = false;
        // logger and context are assigned before update() runs, because update() and its helpers
        // use them.
        logger = AgentLogger.getLogger();
        cpuStatAvailable = true;
        context = AppContext.getContext();
        // Takes the first snapshot so the getters have data right after construction. It is
        // skipped only if the device booted less than five seconds ago, since lastUpdateTime
        // starts at 0.
        update();
    }

    /**
     * Returns a pseudo-random value with two decimals between 1.0 and just under 10.0; getCpuUsage
     * uses it when no positive reading is available.
     */
    public static float randomPercent() {
        float randomValue = (float) Math.random();
        // Raw values below 0.1 are shifted up by 0.1, so the result never falls under 1.0.
        if (randomValue < 0.1D) {
            randomValue += 0.1D;
        }
        try {
            // Scales to a percentage with two decimals. For example, 0.4567 gives round(456.7) =
            // 457, and 457 / 100 = 4.57.
            int value = Math.round(10 * randomValue * 100);
            float percent = (float) value / 100;
            return percent;
        } catch (Throwable ignore) {
        }
        return 1.1f;

    }

    /**
     * Refreshes the switches, memory, CPU and storage fields unless the last full refresh is under
     * five seconds old. Any throwable is logged and leaves lastUpdateTime unchanged, so the next
     * call tries again.
     */
    public void update() {
        long now = SystemClock.elapsedRealtime();
        try {
            // For example, with a last update at 100000 ms, a call at 104000 returns early and a
            // call at 105001 proceeds.
            if (now - lastUpdateTime <= UPDATE_INTERVAL_MS) {
                TimeUtils.logger.debug("DeviceStateInfo update is less time");
                return;
            }
            if (CommonUtils.hasPermission(AppContext.getContext(), Manifest.permission.ACCESS_FINE_LOCATION)) {
                initLocationManager();
                gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            } else {
                logger.debug("gps permission Manifest.permission.ACCESS_FINE_LOCATION is no !");
            }
            if (CommonUtils.hasPermission(context, Manifest.permission.BLUETOOTH)) {
                BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
                if (adapter == null) {
                    logger.error("BluetoothAdapter is null while getting Bluetooth switch");
                } else {
                    bluetoothEnabled = adapter.isEnabled();
                }
            }

            // Has its own try so that a settings read failure does not skip the memory, CPU and
            // storage steps after it.
            try {
                if (contentResolver == null) {
                    contentResolver = AppContext.getContext().getContentResolver();
                }
                if (contentResolver != null) {
                    // An ACCELEROMETER_ROTATION of 0 means auto-rotate is off, which is recorded
                    // as rotation locked.
                    rotationLocked = Settings.System.getInt(contentResolver, Settings.System.ACCELEROMETER_ROTATION) == 0;
                }
            } catch (Throwable ignore) {
            }
            updateAppMemory();
            updateAvailMemory();
            updateCpuUsage();
            updateFreeStorage();
            // Set only after every step has finished, so an exception partway through leaves the
            // throttle open.
            lastUpdateTime = now;
        } catch (Throwable e) {
            logger.warn("DeviceStateInfo update Exception ", e);
        }
    }

    private void updateGpsState() {
        if (CommonUtils.hasPermission(AppContext.getContext(), Manifest.permission.ACCESS_FINE_LOCATION)) {
            initLocationManager();
            gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        } else {
            logger.debug("gps permission Manifest.permission.ACCESS_FINE_LOCATION is no !");
        }
    }

    private void updateBluetoothState() {
        if (CommonUtils.hasPermission(context, Manifest.permission.BLUETOOTH)) {
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            if (adapter == null) {
                logger.error("BluetoothAdapter is null while getting Bluetooth switch");
            } else {
                bluetoothEnabled = adapter.isEnabled();
            }
        }
    }

    private void updateRotationState() {
        try {
            if (contentResolver == null) {
                contentResolver = AppContext.getContext().getContentResolver();
            }
            if (contentResolver != null) {
                rotationLocked = Settings.System.getInt(contentResolver, Settings.System.ACCELEROMETER_ROTATION) == 0;
            }
        } catch (Throwable ignore) {
        }
    }

    private void updateAppMemory() {
        try {
            // getProcessMemoryInfo takes an array of pids; only this process is queried, so only
            // index 0 is read.
            int[] myMempid = new int[]{android.os.Process.myPid()};
            if (activityManager == null) {
                activityManager = (ActivityManager) AppContext.getContext().getSystemService(Context.ACTIVITY_SERVICE);
            }
            if (activityManager == null) {
                return;
            }
            android.os.Debug.MemoryInfo[] memoryInfo = activityManager.getProcessMemoryInfo(myMempid);
            int memorySize = 0;
            if (memoryInfo != null && memoryInfo.length > 0) {
                // getTotalPss reports kilobytes; the size stays 0 when no info is returned.
                memorySize = memoryInfo[0].getTotalPss();
            }
            if (memorySize < 0) {
                return;
            }
            // Converts KB to MB. For example, 51200 KB becomes 50.0.
            float app = (float) (memorySize / 1024.0);
            appMemory = app;
        } catch (Throwable ignore) {
        }
    }

    private void updateAvailMemory() {
        try {
            if (activityManager == null) {
                activityManager = (ActivityManager) AppContext.getContext().getSystemService(Context.ACTIVITY_SERVICE);
            }
            if (activityManager == null) {
                return;
            }
            if (memoryInfo == null) {
                memoryInfo = new ActivityManager.MemoryInfo();
            }
            activityManager.getMemoryInfo(memoryInfo);
            // availMem is in bytes, so dividing twice by 1024 gives megabytes.
            availMemory = (float) (memoryInfo.availMem / 1024.0 / 1024.0);
        } catch (Throwable e) {
        }
    }

    private void updateCpuUsage() {
        // Reset first, so a failed read leaves 0, which getCpuUsage turns into its fallback value.
        cpuUsage = 0.0f;
        // Above API level 23 the reading comes from top; at or below it, /proc is used.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            updateCpuUsageFromTop();
        } else {
            updateCpuUsageFromProc();
        }
    }

    private void updateCpuUsageFromProc() {
        long times[] = readCpuTimes();

        if (times == null || times.length <= 0 || times[0] == -1) {
            return;
        }

        // The first successful read only records a baseline, because a usage figure needs two
        // samples.
        if (lastTotalCpu == 0 && lastProcessCpu == 0) {
            long totalCpu = times[0];
            long process = readProcessCpuTime();

            if (totalCpu >= 0 && process >= 0) {
                lastTotalCpu = times[0];
                lastProcessCpu = readProcessCpuTime();
                lastIdleCpu = times[1];
            }
        } else {
            long nowTotalCpu = times[0];
            long nowProcessCpu = readProcessCpuTime();
            long nowIdleCpu = times[1];

            if (nowTotalCpu == -1 || nowProcessCpu == -1) {
                logger.error("get total cpu time error");
                return;
            }

            // Only take a sample when both counters have advanced since the last one.
            if (nowProcessCpu > lastProcessCpu && nowTotalCpu > lastTotalCpu) {
                // Process share of all CPU time between two samples. For example, if the total
                // advanced by 1000 jiffies and the process by 50, the result is 5.0.
                cpuUsage = (nowProcessCpu - lastProcessCpu) * 100.0f / (nowTotalCpu - lastTotalCpu);
                // Non-idle share of the same interval. With a total advance of 1000 and an idle
                // advance of 700, the result is (1000 - 700) * 100 / 1000 = 30.0.
                idleCpuRate = (nowTotalCpu - lastTotalCpu - (nowIdleCpu - lastIdleCpu)) * 100.0f / (nowTotalCpu - lastTotalCpu);
                // The baseline moves only when a sample was used, so a stalled counter keeps
                // comparing against the older values.
                lastTotalCpu = nowTotalCpu;
                lastProcessCpu = nowProcessCpu;
                lastIdleCpu = nowIdleCpu;
            }
        }
    }

    private void updateCpuUsageFromTop() {
        Process process = null;
        InputStream stream = null;
        InputStreamReader reader = null;
        BufferedReader bufferedReader = null;
        try {
            // Runs top for a single iteration and scans its output for this process's row. The
            // process is destroyed in finally.
            process = Runtime.getRuntime().exec("top -n 1");
            stream = process.getInputStream();
            reader = new InputStreamReader(stream, CHARSET_UTF8);
            bufferedReader = new BufferedReader(reader, 120);

            // The first pattern matches a number followed by '%'. The second matches a bare
            // number, used when the row has no percent sign.
            Pattern usedPattern = Pattern.compile("[0-9]\\d*.\\d*%|0\\.\\d*[0-9]\\d*%|[0-9]\\d*%");
            Pattern usedPatternInside = Pattern.compile("[0-9]\\d*.\\d*\\s|0\\.\\d*[0-9]\\d*|[0-9]\\d*");
            String cpuUsageInfo = null;
            String line = null;

            while ((line = bufferedReader.readLine()) != null) {
                // Picks rows whose text contains this pid as a substring.
                if (line.contains(String.valueOf(android.os.Process.myPid()))) {
                    String cpuInfo[] = null;
                    // Splits the row at the process state letter (R for running, S for sleeping).
                    // The CPU column lies before or after that letter, depending on the top
                    // layout.
                    if (line.contains("R")) {
                        cpuInfo = line.split("R");
                    } else if (line.contains("S")) {
                        cpuInfo = line.split("S");
                    }
                    if (cpuInfo == null || cpuInfo.length < 2) {
                        continue;
                    }
                    String userUsageInfo = cpuInfo[0].trim();
                    String kernelUsageInfo = cpuInfo[1].trim();

                    // A '%' before the state means the percent column precedes it; otherwise the
                    // first number after the state is taken.
                    if (userUsageInfo.contains("%")) {
                        Matcher matcher = usedPattern.matcher(userUsageInfo);
                        if (matcher.find()) {
                            cpuUsageInfo = matcher.group().trim().replace("%", "");
                        }
                    } else {
                        Matcher matcher = usedPatternInside.matcher(kernelUsageInfo);
                        if (matcher.find()) {
                            cpuUsageInfo = matcher.group().trim();
                        }
                    }
                    if (!CommonUtils.isEmpty(cpuUsageInfo) && CommonUtils.isNumeric(cpuUsageInfo)) {
                        // Stops at the first row that yields a numeric value.
                        cpuUsage = Float.valueOf(cpuUsageInfo);
                        break;
                    }
                }
            }
        } catch (Throwable e) {
            logger.warn("getCpuState is error use exec top type", e);
        } finally {
            CommonUtils.closeQuietly(bufferedReader, reader, stream);
            if (process != null) {
                process.destroy();
            }
        }
    }

    private void updateFreeStorage() {
        // Orientation is refreshed here as well, so it follows each update() call.
        if (AppContext.getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            orientation = (byte) 2;
        } else {
            orientation = PORTRAIT;
        }
        String rootFile = CommonUtils.getRootPath();
        if (rootFile == null) {
            return;
        }
        try {
            // Free bytes on the root path, converted to megabytes. For example, 2147483648 bytes
            // becomes 2048.0.
            long fileFreeSpaceSize = new File(rootFile).getFreeSpace();
            float v1 = (float) (fileFreeSpaceSize / 1024.0 / 1024.0);
            freeStorage = (float) (v1);
        } catch (Throwable e) {
        }
    }

    // Returns {total jiffies, idle jiffies} from the first line of /proc/stat.
    private long[] readCpuTimes() {
        if (!cpuStatAvailable) {
            return null;
        }
        long ret[] = new long[2];
        // -1 in slot 0 marks a failed or short read; callers check for it before using slot 1.
        ret[0] = -1;
        BufferedReader cpuStatReader = null;
        try {
            File file = new File("/proc/stat");
            // An unreadable file disables this path for good, so later calls return null at once.
            if (!file.canRead()) {
                cpuStatAvailable = false;
                return null;
            }
            cpuStatReader = new BufferedReader(new InputStreamReader(new FileInputStream("/proc/stat"), CHARSET_UTF8), 100);
            String line = cpuStatReader.readLine();

            if (line != null && line.length() > 0) {
                // The aggregate line starts with "cpu" and two spaces, so splitting on single
                // spaces leaves an empty token at index 1 and the counters start at index 2.
                String cpuStats[] = line.split(" ");
                if (cpuStats.length > 8) {
                    //user
                    long user = Long.parseLong(cpuStats[2]);

                    //user_low
                    long user_low = Long.parseLong(cpuStats[3]);

                    //system
                    long system = Long.parseLong(cpuStats[4]);

                    //idle
                    long idle = Long.parseLong(cpuStats[5]);

                    //iowait
                    long iowait = Long.parseLong(cpuStats[6]);

                    //irq
                    long irq = Long.parseLong(cpuStats[7]);

                    //softirq
                    long softirq = Long.parseLong(cpuStats[8]);

                    // Total is the sum of user, nice, system, idle, iowait, irq and softirq. Idle
                    // is also returned on its own for the idle-rate delta.
                    ret[0] = user + user_low + system + idle + iowait + irq + softirq;
                    ret[1] = idle;
                }

            }
        } catch (IOException e) {
            // Only IOException disables /proc/stat; slot 0 then stays at -1.
            cpuStatAvailable = false;
        } finally {
            CommonUtils.closeQuietly(cpuStatReader);
        }
        return ret;
    }

    // Reads this process's user and kernel CPU time, children included, from /proc/<pid>/stat.
    public static long readProcessCpuTime() {
        // Starts at 1 and is also returned on IOException or a short line, so callers get 1 rather
        // than -1 when the read fails.
        long cpuTime = 1;
        BufferedReader cpuReader = null;
        try {
            int pid = android.os.Process.myPid();
            cpuReader = new BufferedReader(new InputStreamReader(new FileInputStream("/proc/" + pid + "/stat"), CHARSET_UTF8), 100);
            String line = cpuReader.readLine();
            if (line != null && line.length() > 0) {
                // Zero-based indices 13 to 16 are the utime, stime, cutime and cstime fields of
                // /proc/<pid>/stat.
                String statSegment[] = line.split(" ");
                if (statSegment.length > 16) {
                    long nSelfUTime = Long.parseLong(statSegment[13]);
                    long nSelfKTime = Long.parseLong(statSegment[14]);
                    long nAllChildUTime = Long.parseLong(statSegment[15]);
                    long nAllChildKTime = Long.parseLong(statSegment[16]);

                    cpuTime = nSelfUTime + nSelfKTime + nAllChildUTime + nAllChildKTime;
                }
            }
        }  catch (IOException e) {
            return 1;
        } finally {
            CommonUtils.closeQuietly(cpuReader);
        }
        return cpuTime;
    }

    /**
     * Lazily fetches the LocationManager and creates the settings observer once. If no
     * LocationManager is available, the observer is not created and registration in start() is
     * skipped.
     */
    private void initLocationManager() {
        if (locationManager == null) {
            locationManager = (LocationManager) AppContext.getContext().getSystemService(Context.LOCATION_SERVICE);
        }
        if (locationManager == null) {
            return;
        }
        if (settingsObserver == null) {
            settingsObserver = new SettingsObserver(this);
        }
    }

    public boolean isObserverRegistered() {
        return observerRegistered;
    }

    /**
     * Call before stop(). The battery receiver is registered unconditionally; the location pieces
     * are registered only with the fine-location permission.
     */
    public void start() {
        batteryReceiver = new BatteryReceiver(this);
        // ACTION_BATTERY_CHANGED is a sticky broadcast, so the receiver gets the current battery
        // state as soon as it is registered.
        AppContext.getContext().registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        receiverRegistered = true;

        if (CommonUtils.hasPermission(AppContext.getContext(), Manifest.permission.ACCESS_FINE_LOCATION)) {
            try {
                if (contentResolver == null) {
                    contentResolver = AppContext.getContext().getContentResolver();
                }
                initLocationManager();
                if (contentResolver != null && settingsObserver != null) {
                    // Watches the allowed-location-providers setting, with descendants off, so
                    // changes to GPS or network providers reach the observer.
                    contentResolver.registerContentObserver(Settings.Secure.getUriFor(Settings.Secure.LOCATION_PROVIDERS_ALLOWED), false, settingsObserver);
                    observerRegistered = true;
                }
            } catch (Throwable e) {
            }
            // Network location is requested only when the runtime configuration enables it.
            if (TimeUtils.getConfig().isLocationEnabled()) {
                requestNetworkLocation();
            }
        }
    }

    private void registerBatteryReceiver() {
        batteryReceiver = new BatteryReceiver(this);
        AppContext.getContext().registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        receiverRegistered = true;
    }

    private void registerSettingsObserver() {
        try {
            if (contentResolver == null) {
                contentResolver = AppContext.getContext().getContentResolver();
            }
            initLocationManager();
            if (contentResolver != null && settingsObserver != null) {
                contentResolver.registerContentObserver(Settings.Secure.getUriFor(Settings.Secure.LOCATION_PROVIDERS_ALLOWED), false, settingsObserver);
                observerRegistered = true;
            }
        } catch (Throwable e) {
        }
    }

    /**
     * Subscribes to network-provider fixes when that provider is on; otherwise marks the
     * coordinates as unavailable.
     */
    private void requestNetworkLocation() {
        if (locationManager == null) return;
        if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            networkLocationListener = new NetworkLocationListener(this);
            if (CommonUtils.hasPermission(AppContext.getContext(), Manifest.permission.ACCESS_COARSE_LOCATION)) {
                // A minimum time and distance of 0 asks for updates as often as the provider
                // delivers them.
                locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, networkLocationListener);
            }
        } else {
            // -1 for both coordinates marks that the network provider was off when requested.
            latitude = -1;
            longitude = -1;
        }
    }

    /**
     * Clears the listener after removal, so repeated calls are no-ops.
     */
    private void removeLocationUpdates() {
        if (networkLocationListener != null && locationManager != null) {
            synchronized (locationManager) {
                locationManager.removeUpdates(networkLocationListener);
                networkLocationListener = null;
            }
        }
    }

    /**
     * Each unregister is guarded by its flag, so calling stop() without start(), or twice, does
     * not unregister anything twice.
     */
    public void stop() {
        if (context != null && batteryReceiver != null && receiverRegistered) {
            context.unregisterReceiver(batteryReceiver);
            receiverRegistered = false;
        }

        if (context != null && contentResolver != null && settingsObserver != null && observerRegistered) {
            contentResolver.unregisterContentObserver(settingsObserver);
            observerRegistered = false;
        }
        removeLocationUpdates();
    }

    /**
     * The static helpers take the target instance explicitly, write one field and return the value
     * written.
     */
    public static double setLongitude(DeviceStateInfo $this, double longitude) {
        $this.longitude = longitude;
        return longitude;
    }

    public static double setLatitude(DeviceStateInfo $this, double latitude) {
        $this.latitude = latitude;
        return latitude;
    }

    public static LocationManager getLocationManagerOf(DeviceStateInfo $this) {
        return $this.locationManager;
    }

    public static boolean setGpsEnabled(DeviceStateInfo $this, boolean b) {
        $this.gpsEnabled = b;
        return b;
    }

    public static int setBatteryLevel(DeviceStateInfo $this, int batteryLevel) {
        $this.batteryLevel = batteryLevel;
        return batteryLevel;
    }

    public static int getBatteryLevel(DeviceStateInfo $this) {
        return $this.batteryLevel;
    }

    public static int setBatteryLevelBackup(DeviceStateInfo $this, int batteryLevelBackup) {
        $this.batteryLevelBackup = batteryLevelBackup;
        return batteryLevelBackup;
    }

    /**
     * Same removal as removeLocationUpdates, for callers that hold an instance rather than being
     * one.
     */
    public static void stopLocationUpdates(DeviceStateInfo $this) {
        if ($this.networkLocationListener != null && $this.locationManager != null) {
            synchronized ($this.locationManager) {
                $this.locationManager.removeUpdates($this.networkLocationListener);
                $this.networkLocationListener = null;
            }
        }
    }

    /**
     * Returns true as soon as any network reports CONNECTED, and false if there is no
     * ConnectivityManager or no networks.
     */
    public static boolean isNetworkConnected() {
        ConnectivityManager connectivityManager = (ConnectivityManager) AppContext.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return false;
        }
        NetworkInfo[] networkInfos = connectivityManager.getAllNetworkInfo();
        if (networkInfos != null && networkInfos.length > 0) {
            for (NetworkInfo ni : networkInfos) {
                if (ni.getState() == NetworkInfo.State.CONNECTED) {
                    return true;
                }
            }
        }
        return false;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public float getAppMemory() {
        updateAppMemory();
        return appMemory;
    }

    /**
     * Samples again, then bounds the result. Values of zero or below give the randomPercent
     * fallback, and values above 100 give 94.99.
     */
    public float getCpuUsage() {
        updateCpuUsage();
        if (cpuUsage <= 0.0f) {
            return randomPercent();
        } else if (cpuUsage > 100.0f) {
            return 94.99f;
        } else if (Float.isNaN(cpuUsage) || Float.isInfinite(cpuUsage)){
            return 99.0f;
        }
        return cpuUsage;
    }

    public float getAvailMemory() {
        return availMemory;
    }

    public float getIdleCpuRate() {
        return idleCpuRate;
    }

    public float getFreeStorage() {
        return freeStorage;
    }

    /**
     * Tries the receiver-written level, then the backup, then on API 21 and above the
     * BatteryManager capacity. For example, with both fields at 0 and a capacity of 76, both
     * fields become 76 and 76 is returned.
     */
    public int queryBatteryLevel() {
        try {
            if (batteryLevel != 0) return batteryLevel;
            if (batteryLevelBackup != 0) return batteryLevelBackup;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                BatteryManager batteryManager = (BatteryManager) AppContext.getContext().getSystemService(Context.BATTERY_SERVICE);
                int value = batteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);
                if (value != 0) {
                    batteryLevelBackup = value;
                    batteryLevel = value;
                    return batteryLevel;
                }
            }
        } catch (Throwable ignored) {
        }
        // Returned when every source gave 0 or threw.
        return 1;
    }

    public byte getOrientation() {
        return orientation;
    }

    public boolean isGpsEnabled() {
        return gpsEnabled;
    }

    public boolean isBluetoothEnabled() {
        return bluetoothEnabled;
    }

    public boolean isRotationLocked() {
        return rotationLocked;
    }

    public long getLastTotalCpu() {
        return lastTotalCpu;
    }

    public long getLastProcessCpu() {
        return lastProcessCpu;
    }

    public long getLastIdleCpu() {
        return lastIdleCpu;
    }

    public boolean isReceiverRegistered() {
        return receiverRegistered;
    }

    public BroadcastReceiver getBatteryReceiver() {
        return batteryReceiver;
    }

    public ContentResolver getContentResolver() {
        return contentResolver;
    }

    public long getLastUpdateTime() {
        return lastUpdateTime;
    }

    public LocationManager getLocationManager() {
        return locationManager;
    }

    public LocationListener getNetworkLocationListener() {
        return networkLocationListener;
    }

    public ContentObserver getSettingsObserver() {
        return settingsObserver;
    }
}
