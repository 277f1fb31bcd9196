/*
 * Detects lags from frame timestamps: each one-second window sums how many 16.6 ms budgets slow
 * frames used, and a window whose effective frame count falls to the threshold or below captures a
 * stack dump into the reusable currentLag record. An activity STOP end or fetchLags moves that
 * pending record into the bounded lags list with the current activity result and user tracks, and
 * drainLags hands the list out and empties it. onBackground marks the newest stored lag's activity
 * as quit. start attaches the frame, activity and foreground sources; stop detaches them and drops
 * stored lags.
 */
package com.welvilio.lag;

import com.welvilio.agent.android.business.entity.LagResultBean;
import com.welvilio.view.ActivityResultCollector;
import com.welvilio.util.CommonUtils;
import com.welvilio.crashparse.CrashParser;
import com.welvilio.config.AgentConfig;
import com.welvilio.config.TimeUtils;
import com.welvilio.device.DeviceStateCollector;
import com.welvilio.foreground.AppForegroundMonitor;
import com.welvilio.foreground.ForegroundListener;
import com.welvilio.fps.FpsEngine;
import com.welvilio.fps.FrameListener;
import com.welvilio.interact.ActivityTracker;
import com.welvilio.activity.ActivityEvent;
import com.welvilio.activity.ActivityEventListener;
import com.welvilio.activity.ActivityEventManager;
import com.welvilio.monitor.BaseMonitor;
import com.welvilio.usertrack.UserTrackService;

import common.util.collect.lists.ListFactory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CyclicBarrier;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public final class LagsService extends BaseMonitor implements FrameListener, ActivityEventListener, ForegroundListener {

    /**
     * One measurement window in wall-clock milliseconds.
     */
    public static final int WINDOW_MS = 1000;

    /**
     * Per-frame budget at 60 frames per second; each whole multiple a frame takes counts as one
     * janked frame.
     */
    public static final float FRAME_BUDGET_MS = 16.6F;

    public static final int MAX_FPS = 60;

    public static final int MAX_LAG_RESULTS = 50;

    /**
     * Highest effective frame count per window that still counts as a lag; at the default 40,
     * windows with 20 or more janked frames trigger.
     */
    public AtomicInteger threshold = new AtomicInteger(40);

    public volatile boolean running;

    /**
     * True while currentLag holds a captured lag not yet saved; cleared by saveLag and
     * resetCurrentLag.
     */
    public volatile boolean lagPending;

    /**
     * Previous frame timestamp as passed to onFrame, whose differences are converted from
     * nanoseconds; 0 means no frame seen yet.
     */
    public long lastFrameNs = 0L;

    /**
     * Wall-clock start of the current window, moved forward by exactly one window each time one
     * closes.
     */
    public long lastSampleMs = 0L;

    public long currentMs = 0L;

    /**
     * Janked frames counted in the current window; reset after every window.
     */
    public int jankFrames = 0;

    /**
     * Single reusable record: onFrame overwrites it, saveLag copies it out and resets it.
     */
    public LagRecord currentLag;

    /**
     * Capped at MAX_LAG_RESULTS with the oldest evicted, and used as the lock for currentLag
     * writes and list changes.
     */
    public final List<LagResultBean> lags;

    /**
     * Two parties, so saveLag's wait only succeeds if another party awaits the same barrier within
     * 10 ms.
     */
    public CyclicBarrier barrier;

    /**
     * shouldIgnore reads exactly these three entries by index.
     */
    public ArrayList<String> ignoreList = new ArrayList<>(Arrays.asList("android.app.Activity",
            "android.support.v", "android.view."));

    public AgentConfig config;

    public LagsService(AgentConfig config) {
        super(config);
        this.config = config;
        currentLag = new LagRecord((byte) 0);
        lags = ListFactory.newList();
        barrier = new CyclicBarrier(2);
    }

    /**
     * Negative values are ignored; a larger threshold makes lags easier to trigger.
     */
    public final void setThreshold(int maxResponse) {
        if (maxResponse >= 0) {
            threshold.getAndSet(maxResponse);
        }
    }

    @Override
    public final void init() {
    }

    /**
     * 发生帧事件,帧数据
     */
    @Override
    public final void onFrame(long frameMs) {
        // 监听帧数据延迟情况
        if (lastFrameNs == 0) {
            // The first frame only seeds the timestamps, so no frame time is measured against 0.
            lastFrameNs = frameMs;
            lastSampleMs = System.currentTimeMillis();
            return;
        }
        currentMs = System.currentTimeMillis();
        // Converts the nanosecond difference to whole milliseconds, truncating.
        long frameTime = TimeUnit.MILLISECONDS.convert(frameMs - lastFrameNs, TimeUnit.NANOSECONDS);
        final long refreshPeriod = currentMs - lastSampleMs;
        if (refreshPeriod < WINDOW_MS) {
            // 还在同一秒内,累加超过16.6ms的frametime
            if (frameTime > FRAME_BUDGET_MS) {
                // Example: a 50 ms frame adds 50 / 16.6 = 3 janked frames and a 20 ms frame adds
                // 1.
                jankFrames += (int) (frameTime / FRAME_BUDGET_MS);
            }
            // Each frame inside the window becomes the new reference.
            lastFrameNs = frameMs;
            return;
        }
        // 剩余
        long remainder = refreshPeriod - WINDOW_MS;
        // The part of this frame after the window's end is removed so it counts toward the next
        // window. Example: a window read at 1030 ms has remainder 30, so a 50 ms frame counts as
        // 20 ms here.
        frameTime -= remainder;

        if (frameTime > FRAME_BUDGET_MS) {
            //凑齐1000MS
            jankFrames += (int) (frameTime / FRAME_BUDGET_MS);
        }
        // The next window starts at the exact one-second boundary, and the frame reference moves
        // back by the same remainder in nanoseconds.
        lastSampleMs = currentMs - remainder;
        lastFrameNs = (long) ((double) frameMs - Math.pow(10, 6) * remainder);
        // Example with threshold 40: 25 janked frames meets 60 - 40 = 20 and gives 35 effective
        // frames.
        if (jankFrames >= MAX_FPS - getThreshold()) {
            if (jankFrames >= MAX_FPS) {
                // Capped at 59 so the effective count is at least 1.
                jankFrames = MAX_FPS - 1;
            }
            // 1s内有效帧数
            int dropFrames = MAX_FPS - jankFrames;
            if (dropFrames <= 0) {
                jankFrames = 0;
                return;
            }
            // A stored lag is replaced only by a window with the same or fewer effective frames,
            // keeping the worst window since the last save; frameCount 0 means nothing is stored.
            if (currentLag == null || currentLag.frameCount != 0 && dropFrames > currentLag.frameCount) {
                jankFrames = 0;
                return;
            }
            String dump = CrashParser.getStackTrace();
            String causeBy = CrashParser.getCausedBy(dump);
            // Filtered stacks are discarded and the counter reset without touching the stored lag.
            if (shouldIgnore(causeBy, dump)) {
                jankFrames = 0;
                return;
            }
            // Written under the lags lock, the same lock saveLag holds while copying the record
            // out.
            synchronized (lags) {
                currentLag.frameCount = dropFrames;
                currentLag.mStartTimeUs = currentMs * 1000;
                currentLag.mErrorDump = dump;
                currentLag.mCausedBy = causeBy;
                currentLag.mDeviceStateInfo = DeviceStateCollector.getInstance().getDeviceStateInfo();
                currentLag.mNetworkStandard = DeviceStateCollector.getInstance().getNetworkStandard();
                lagPending = true;
            }
            log.debug("collect lags occur !");
        }
        // 清空 待 下一秒采集数据
        jankFrames = 0;
    }

    @Override
    public final void onActivityEvent(ActivityEvent event) {
        if (event == null) {
            return;
        }
        // Only a STOP end saves the pending lag, using the normalized event time as the activity's
        // end time; a non-positive result becomes 10000.
        if (event.getType() == 1) {
            if (ActivityEvent.STOP_EVENT.equals(event.getEventName())) {
                long endTime = TimeUtils.normalizeDurationUs(event.getTimeUs());
                if (endTime <= 0) {
                    endTime = 10000;
                }
                saveLag(false, endTime);
            }
        }
    }

    @Override
    public final synchronized boolean start() {
        // Guarded so repeated starts do not attach the sources again.
        if (!running) {
            log.debug("LagsService is start.");
            running = true;
            FpsEngine.getInstance().attachListener(this);
            ActivityEventManager.getInstance().addListener(this);
            AppForegroundMonitor.addListener(this);
        }
        return true;
    }

    @Override
    public final synchronized boolean stop() {
        // Drops stored lags but leaves currentLag and lagPending as they are.
        log.debug("LagsService is stop.");
        running = false;
        FpsEngine.getInstance().detachListener(this);
        ActivityEventManager.getInstance().removeListener(this);
        AppForegroundMonitor.removeListener(this);
        clearLags();
        return true;
    }

    @Override
    public final void onForeground() {
        FpsEngine.getInstance().scheduleFrame();
    }

    @Override
    public final void onBackground() {
        FpsEngine.getInstance().cancelFrame();
        // The size test outside the lock is repeated inside it before the last element is read.
        if (lags != null && lags.size() > 0) {
            synchronized (lags) {
                if (lags.size() > 0) {
                    LagResultBean referenceLag = lags.get(lags.size() - 1);
                    // Only the newest lag is marked, and only if its activity is the one
                    // ActivityTracker last saw or the Launcher placeholder; the result object is
                    // changed in place.
                    if (referenceLag != null && referenceLag.mActivityResult != null && (referenceLag.mActivityResult.mActivityName.equals(ActivityTracker.getActivityName())
                            || "Launcher".equals(referenceLag.mActivityResult.mActivityName))) {
                        referenceLag.mActivityResult.mIsQuit = true;
                    }
                }
            }
        }
    }

    private boolean shouldIgnore(String causeBy, String dump) {
        // Empty cause or dump counts as ignorable, so no lag is captured or saved without a stack.
        if (CommonUtils.isEmpty(causeBy) || CommonUtils.isEmpty(dump)) {
            return true;
        }
        if (causeBy.contains(ignoreList.get(0))
                || causeBy.contains(ignoreList.get(1))
                || causeBy.contains(ignoreList.get(2))) {
            return true;
        }
        // Stacks mentioning this library's own package are discarded; the dump is logged only in
        // debug mode.
        if (causeBy.contains("com.welvilio.") || dump.contains("com.welvilio.")) {
            if (TimeUtils.getConfig().isDebugMode()) {
                log.debug("welvilio.lags dump %s ", dump);
            }
            return true;
        }
        return false;
    }

    /**
     * Same fallback as onActivityEvent: a non-positive normalized time becomes 10000.
     */
    public static long getLagDuration(long endTimeNs) {
        long endTime = TimeUtils.normalizeDurationUs(endTimeNs);
        return endTime > 0 ? endTime : 10000;
    }

    private int getThreshold() {
        return threshold.get();
    }

    /**
     * Same capture rules as the block in onFrame, but without the lags lock and without touching
     * jankFrames.
     */
    private void collectLag(int dropFrames) {
        if (currentLag == null) {
            return;
        }
        if (currentLag.frameCount != 0 && dropFrames > currentLag.frameCount) {
            return;
        }
        String dump = CrashParser.getStackTrace();
        String causeBy = CrashParser.getCausedBy(dump);
        if (shouldIgnore(causeBy, dump)) {
            return;
        }
        currentLag.frameCount = dropFrames;
        currentLag.mStartTimeUs = currentMs * 1000;
        currentLag.mErrorDump = dump;
        currentLag.mCausedBy = causeBy;
        currentLag.mDeviceStateInfo = DeviceStateCollector.getInstance().getDeviceStateInfo();
        currentLag.mNetworkStandard = DeviceStateCollector.getInstance().getNetworkStandard();
        lagPending = true;
        log.debug("collect lags occur !");
    }

    private void saveCurrentLag() {
        saveLag(true, 0);
    }

    private void saveLag(boolean includeTrack, long endTimeUs) {
        // Nothing happens unless a lag is pending, and the filter is re-applied to the stored
        // cause and dump.
        if (!lagPending) {
            return;
        }
        if (currentLag == null || shouldIgnore(currentLag.mCausedBy, currentLag.mErrorDump)) {
            return;
        }
        synchronized (lags) {
            LagResultBean lag = new LagResultBean();
            // A record reset to 0 falls back to the current wall clock in microseconds.
            lag.mStartTimeUs = currentLag.mStartTimeUs > 0 ? currentLag.mStartTimeUs : System.currentTimeMillis() * 1000;
            lag.mCrashGuid = UUID.randomUUID().toString();
            lag.mErrorDump = "Caused by: " + currentLag.mErrorDump;
            lag.mCausedBy = currentLag.mCausedBy;
            lag.mDeviceStateInfo = currentLag.mDeviceStateInfo;
            lag.mNetworkStandard = currentLag.mNetworkStandard;
            // Attaches the current activity result as returned; a positive endTimeUs is written
            // into that same object.
            lag.mActivityResult = ActivityResultCollector.getCurrent();
            if (lag.mActivityResult != null && endTimeUs > 0) {
                lag.mActivityResult.mEndTimeUs = endTimeUs;
            }
            // fetchLags passes true and takes tracks including the current one; the STOP path
            // passes false, first waits on the barrier, then takes recent tracks.
            if (includeTrack) {
                lag.mUserTrack = UserTrackService.getTrackBeansWithCurrent();
            } else {
                awaitBarrier();
                lag.mUserTrack = UserTrackService.getRecentTracks();
            }
            // Evicts the oldest entry so the list never exceeds 50.
            if (lags.size() >= MAX_LAG_RESULTS) {
                lags.remove(0);
            }
            lags.add(lag);
            // Resetting clears frameCount, so the next window with any lag can be captured.
            LagRecord.reset(currentLag);
            lagPending = false;
        }
    }

    private void awaitBarrier() {
        try {
            // Runs inside saveLag's lags lock, so other users of the list block for up to 10 ms. A
            // timeout leaves a CyclicBarrier broken, so later waits throw at once and land in this
            // catch until it is reset.
            barrier.await(10, TimeUnit.MILLISECONDS);
        } catch (Throwable e) {
            log.debug("lags await timeout. ", e);
        }
    }

    public final boolean isLagPending() {
        return lagPending;
    }

    public final List<LagResultBean> fetchLags() {
        // Saves a pending lag with the current track first so it is part of the drained list.
        saveLag(true, 0);
        return drainLags();
    }

    public final List<LagResultBean> drainLags() {
        synchronized (lags) {
            // Copy and clear happen under one lock, so no lag added in between is lost.
            List<LagResultBean> copy = new ArrayList<>(lags);
            clearLags();
            return copy;
        }
    }

    public final CyclicBarrier getBarrier() {
        if (barrier != null) {
            return barrier;
        }
        // The fallback barrier has one party, so awaiting it returns immediately.
        return new CyclicBarrier(1);
    }

    public static void cancelFrameCallback() {
        FpsEngine.getInstance().cancelFrame();
    }

    public static void scheduleFrameCallback() {
        FpsEngine.getInstance().scheduleFrame();
    }

    private void markLastActivityQuit() {
        // Same marking as onBackground.
        if (lags != null && lags.size() > 0) {
            synchronized (lags) {
                if (lags.size() > 0) {
                    LagResultBean referenceLag = lags.get(lags.size() - 1);
                    if (referenceLag != null && referenceLag.mActivityResult != null && (referenceLag.mActivityResult.mActivityName.equals(ActivityTracker.getActivityName())
                            || "Launcher".equals(referenceLag.mActivityResult.mActivityName))) {
                        referenceLag.mActivityResult.mIsQuit = true;
                    }
                }
            }
        }
    }

    private void clearLags() {
        synchronized (lags) {
            if (lags != null) {
                if (lags.size() > 0) {
                    lags.clear();
                }
            }
        }
    }

    /**
     * Drops the captured lag without saving it.
     */
    private void resetCurrentLag() {
        LagRecord.reset(currentLag);
        lagPending = false;
    }

    /**
     * The type of currentLag: a LagResultBean plus the effective frame count of the captured
     * window.
     */
    public static final class LagRecord extends LagResultBean {

        public int frameCount;

        public LagRecord(byte ignored) {
        }

        /**
         * Restores the empty state onFrame and saveLag rely on: frameCount 0 and start time 0
         * trigger their fallbacks, strings become empty and references null.
         */
        public static void reset(LagRecord record) {
            record.frameCount = 0;
            record.mStartTimeUs = 0L;
            record.mCausedBy = "";
            record.mCrashGuid = "";
            record.mErrorDump = "";
            record.mDeviceStateInfo = null;
            record.mNetworkStandard = "";
            record.mUserTrack = null;
            record.mActivityResult = null;
        }
    }
}
