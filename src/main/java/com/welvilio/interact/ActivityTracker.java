/*
 * Turns activity, fragment and instrumented-method callbacks into begin and end records posted to
 * the shared InteractManager instance, and buffers memory and CPU samples for the same
 * interaction. Begin records go through recordMethod, which drops them while paused or stopped;
 * end records go through postMethodEnd, which only checks paused. The lifecycle handlers keep
 * repeat counters and last-event keys so that repeated begins of the same event pair with their
 * ends and only the outermost end is posted. start attaches every source and stop detaches them
 * and clears buffered state, and getMemoryCpuInfos later cuts the buffered samples down to one
 * interaction window.
 */
package com.welvilio.interact;

import android.os.Looper;
import android.os.Process;
import android.os.SystemClock;

import com.welvilio.agent.android.business.entity.ActivityResultBean;
import com.welvilio.agent.android.business.entity.InteractResultBean;
import com.welvilio.agent.android.business.entity.MemoryCpuInfoBean;
import com.welvilio.agent.android.business.entity.MethodInfoBean;
import com.welvilio.view.ActivityResultCollector;
import com.welvilio.config.AgentConfig;
import com.welvilio.fragment.FragmentData;
import com.welvilio.fragment.FragmentEventManager;
import com.welvilio.fragment.FragmentListener;
import com.welvilio.foreground.AppForegroundMonitor;
import com.welvilio.foreground.ForegroundListener;
import com.welvilio.memory.MemoryCpuEngine;
import com.welvilio.memory.MemoryCpuListener;
import com.welvilio.method.MethodData;
import com.welvilio.method.MethodEventListener;
import com.welvilio.method.MethodEventManager;
import com.welvilio.activity.ActivityEvent;
import com.welvilio.activity.ActivityEventListener;
import com.welvilio.activity.ActivityEventManager;
import com.welvilio.monitor.BaseMonitor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CyclicBarrier;

public final class ActivityTracker extends BaseMonitor implements MemoryCpuListener, MethodEventListener,
        ActivityEventListener, FragmentListener, ForegroundListener {

    public static long waitTime = 10L;

    public static final int TIMEOUT_MS = 60000;

    /**
     * Static, so shared by every instance and read by LagsService through getActivityName; each
     * accepted activity event overwrites it. "Launcher" is the value before any event, and
     * recordMethod refuses that class name.
     */
    public static String activityName = "Launcher";

    /**
     * Filled by onMemoryCpuInfo, which lets it grow to at most 601 entries before an overflow
     * flushes it.
     */
    public final List<MemoryCpuInfoBean> memoryCpuInfos;

    /**
     * Recomputed on every sample by checkMemoryOverflow and true only while the buffer is over
     * 600. While set, neither begin nor end records are posted, and a STOP does not set stopped.
     */
    public volatile boolean paused;

    /**
     * Set by an outermost STOP end of the tracked activity and cleared by its next CREATE, START
     * or RESUME begin; it blocks begin records but not end records.
     */
    public volatile boolean stopped;

    public volatile boolean running;

    /**
     * Counts begins that repeated the previous activity key; each end decrements it, and only an
     * end arriving at zero is posted. Example: two identical begins in a row leave it at 1, so the
     * first end only decrements and the second one posts.
     */
    public int activityCount;

    /**
     * Same pairing counter for fragment events, keyed by method name plus the fragment hash code.
     */
    public int fragmentCount;

    /**
     * Event name concatenated with event type of the last handled activity event; a begin with the
     * same key counts as a repeat.
     */
    public volatile String lastActivityKey = "";

    public volatile String lastFragmentKey = "";

    public ActivityTracker(AgentConfig config) {
        super(config);
        // Hands the config to the shared manager before start registers any listener.
        InteractManager.initialize(config);
        // Wrapped so that add, clear and the block in getMemoryCpuInfos that synchronizes on the
        // list itself all use the same lock.
        memoryCpuInfos = Collections.synchronizedList(new ArrayList<MemoryCpuInfoBean>());
    }

    public static List<InteractResultBean> drainInteractResults() {
        return InteractManager.InstanceHolder.INSTANCE.drainInteractResults();
    }

    public static List<InteractResultBean> flushInteractResults() {
        return InteractManager.InstanceHolder.INSTANCE.flushInteractResults();
    }

    public static boolean isInteractOccurred() {
        return InteractManager.InstanceHolder.INSTANCE.isInteractOccurred();
    }

    public static CyclicBarrier getBarrier() {
        return InteractManager.InstanceHolder.INSTANCE.getBarrier();
    }

    @Override
    public final void init() {
    }

    @Override
    public final synchronized boolean start() {
        // Guarded by running so a second start does not register again; it returns true either
        // way.
        if (!running) {
            log.debug("InteractiveService is start .");
            running = true;
            // The worker is started before any source is attached, so the first delivered event
            // already finds it running.
            InteractManager.InstanceHolder.INSTANCE.startWorker();
            ActivityEventManager.getInstance().addListener(this);
            FragmentEventManager.getInstance().addListener(this);
            MethodEventManager.getInstance().addListener(this);
            MemoryCpuEngine.getInstance().attachListener(this);
            // Sampling starts here and is restarted later by onForeground and by CREATE, START or
            // RESUME begins.
            MemoryCpuEngine.getInstance().startSampling();
            AppForegroundMonitor.addListener(this);
        }
        return true;
    }

    @Override
    public final synchronized boolean stop() {
        // Runs the full teardown on every call, even if start never ran.
        log.debug("InteractiveService is stop .");
        running = false;
        ActivityEventManager.getInstance().removeListener(this);
        FragmentEventManager.getInstance().removeListener(this);
        MethodEventManager.getInstance().removeListener(this);
        MemoryCpuEngine.getInstance().detachListener(this);
        MemoryCpuEngine.getInstance().stopSampling();
        AppForegroundMonitor.removeListener(this);
        InteractManager.InstanceHolder.INSTANCE.stopWorker();
        InteractManager.InstanceHolder.INSTANCE.clearInteractResults();
        // Clears the sample buffer and the manager's in-progress state after its results were
        // dropped.
        resetState();
        return true;
    }

    public static void setThreshold(int threshold) {
        InteractManager.InstanceHolder.INSTANCE.setThreshold(threshold);
    }

    /**
     * 发生方法事件
     */
    @Override
    public final void onMethodEvent(MethodData data) {
        if (data == null) {
            return;
        }
        // Status 0 marks a method begin and 1 its end; any other status is ignored.
        if (data.getMethodStatus() == 0) {
            // Type 1 begins are recorded only off the main thread and only when they carry a URL
            // or URI; every other type is recorded with an empty URL.
            if (data.getMethodType() == 1) {
                recordNonMainMethod(data);
            } else {
                recordSimpleMethod(data.getClassName(), data.getMethodName(), data.getMethodType(), data.getMethodTime());
            }
        } else if (data.getMethodStatus() == 1) {
            postMethodEnd(data.getClassName(), data.getMethodName(), data.getMethodTime());
        }
    }

    @Override
    public final void onMemoryCpuInfo(MemoryCpuInfoBean memoryCpuInfoBean) {
        // Every sample first re-runs the overflow check, which also clears paused once the buffer
        // is back under the limit.
        if (memoryCpuInfoBean != null) {
            if (checkMemoryOverflow()) {
                // On overflow the triggering sample is dropped, sampling stops, the manager
                // collects with paused set, and both buffers are reset; sampling resumes on start,
                // foreground or a later CREATE, START or RESUME begin.
                MemoryCpuEngine.getInstance().stopSampling();
                collectInteractState();
                resetState();
            } else {
                memoryCpuInfos.add(memoryCpuInfoBean);
            }
        }
    }

    @Override
    public final void onActivityEvent(ActivityEvent event) {
        if (event != null) {
            handleActivityEvent(event);
        }
    }

    @Override
    public final void onFragmentData(FragmentData data) {
        // Fragment data without an owning activity name is dropped.
        if (data == null || data.getActivityName() == null) {
            return;
        }
        handleFragmentEvent(data);
    }

    @Override
    public final void onForeground() {
        // Sampling follows app visibility; going to background also tells the manager the current
        // activity was left.
        MemoryCpuEngine.getInstance().startSampling();
    }

    @Override
    public final void onBackground() {
        MemoryCpuEngine.getInstance().stopSampling();
        InteractManager.InstanceHolder.INSTANCE.markQuitActivity();
    }

    private boolean checkMemoryOverflow() {
        // The test is strict: with 600 samples the check passes and a 601st is added, and the call
        // after that reports overflow.
        boolean overflow = memoryCpuInfos != null && memoryCpuInfos.size() > 600;
        // Overwritten in both directions, so paused stays true only while the buffer is over the
        // limit.
        paused = overflow;
        InteractManager.InstanceHolder.INSTANCE.setPendingPause(overflow);
        return overflow;
    }

    private void collectInteractState() {
        InteractManager.InstanceHolder.INSTANCE.collectInteract(paused);
    }

    private void resetState() {
        clearMemoryCpuInfos();
        InteractManager.InstanceHolder.INSTANCE.reset();
    }

    /**
     * Drops the manager's finished results as well as its in-progress state and the samples.
     */
    private void clearAndReset() {
        InteractManager.InstanceHolder.INSTANCE.clearInteractResults();
        resetState();
    }

    private synchronized void handleActivityEvent(ActivityEvent event) {
        // The old screen stops after the new one has resumed: another activity's stop leaves the
        // tracked activity and its recording alone.
        if (ActivityEvent.STOP_EVENT.equals(event.getEventName()) && !event.getActivityName().equals(activityName)) {
            return;
        }
        // The static name moves before the type checks, so even a repeated event updates it.
        activityName = event.getActivityName();
        if (event.getType() == 0) {
            // A begin whose key differs from the previous event starts a new pair and clears the
            // repeat counter; the same key again is only counted and not recorded.
            if (lastActivityKey != null && !lastActivityKey.equals(event.getEventName() + event.getType())) {
                if (ActivityEvent.CREATE_EVENT.equals(event.getEventName())
                        || ActivityEvent.RESUME_EVENT.equals(event.getEventName())
                        || ActivityEvent.START_EVENT.equals(event.getEventName())) {
                    // Only these three events re-enable recording after a STOP and restart
                    // sampling; other begins leave stopped as it is.
                    stopped = false;
                    MemoryCpuEngine.getInstance().startSampling();
                }
                activityCount = 0;
                // Recorded with method type 0; recordMethod still drops it while paused or
                // stopped.
                recordSimpleMethod(event.getActivityName(), event.getEventName(), 0, event.getTimeUs());
            } else {
                activityCount++;
            }
        }
        if (event.getType() == 1) {
            // Only the end matching the outermost begin is handled; earlier ends just unwind the
            // counter.
            if (activityCount == 0) {
                // While paused, a STOP neither sets stopped nor touches the activity result.
                if (ActivityEvent.STOP_EVENT.equals(event.getEventName()) && !paused) {
                    stopped = true;
                    // After an interaction, the current activity result gets the end time, but
                    // only if the manager's activity name matches it or is the Launcher
                    // placeholder.
                    if (InteractManager.InstanceHolder.INSTANCE.isInteractOccurred()) {
                        String actName = InteractManager.InstanceHolder.INSTANCE.getCurrentActivityName();
                        AgentConfig.refresh();
                        ActivityResultBean current = ActivityResultCollector.getCurrent();
                        if (current != null && actName != null
                                && (actName.equals(current.mActivityName) || actName.equals("Launcher"))) {
                            current.mEndTimeUs = InteractManager.InstanceHolder.INSTANCE.normalizeDuration(event.getTimeUs());
                            InteractManager.InstanceHolder.INSTANCE.setCurrentActivity(current);
                        }
                    }
                }
                // Posted even though stopped was just set, because postMethodEnd only checks
                // paused, so the STOP's own end still reaches the manager.
                postMethodEnd(event.getActivityName(), event.getEventName(), event.getTimeUs());
            } else {
                activityCount--;
            }
        }
        lastActivityKey = "";
        // Stored for begins and ends alike, so an end between two identical begins makes the
        // second begin count as new.
        lastActivityKey = event.getEventName() + event.getType();
    }

    private synchronized void handleFragmentEvent(FragmentData data) {
        if (data.getMethodStatus() == 0) {
            // A begin repeats when method name and fragment hash code match the previous fragment
            // event; the key starts empty and a built key is never empty, so the first begin is
            // always recorded.
            if (lastFragmentKey == null || lastFragmentKey.equals(data.getMethodName() + data.getHashCode())) {
                fragmentCount++;
            } else {
                // Recorded under the fragment's name, not the activity's, with method type 0.
                recordSimpleMethod(data.getFragmentName(), data.getMethodName(), 0, data.getMethodTime());
                fragmentCount = 0;
            }
        } else if (data.getMethodStatus() == 1) {
            // Same unwinding as for activities: only an end at count zero is posted.
            if (fragmentCount == 0) {
                postMethodEnd(data.getFragmentName(), data.getMethodName(), data.getMethodTime());
            } else {
                fragmentCount--;
            }
        }
        lastFragmentKey = "";
        // Updated after begins and ends, so an intervening end breaks a repeat.
        lastFragmentKey = data.getMethodName() + data.getHashCode();
    }

    private void recordSimpleMethod(String className, String methodName, int methodType, long startTimeUs) {
        recordMethod(className, methodName, "", methodType, startTimeUs);
    }

    private void recordMethod(String className, String methodName, String url, int methodType, long startTimeUs) {
        // Null names and the Launcher placeholder are never recorded.
        if (className == null || "Launcher".equals(className)) {
            return;
        }
        // Begins are dropped while the sample buffer is overflowing, and after an outermost STOP
        // until the next CREATE, START or RESUME.
        if (paused || stopped) {
            return;
        }
        // 0: 主线程, 1: 其他线程
        int type = 1;
        // Thread type reflects the thread making this call, not where the event came from.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            type = 0;
        }
        // A non-positive time is replaced by SystemClock.uptimeMillis at the moment of posting.
        if (startTimeUs <= 0) {
            startTimeUs = SystemClock.uptimeMillis();
        }
        MethodRecord.Builder builder = new MethodRecord.Builder().setClassName(className).setMethodName(methodName)
                .setStartTimeUs(startTimeUs).setThreadId(Process.myTid())
                .setThreadName(Thread.currentThread().getName()).setUrl(url)
                .setThreadType(type).setMethodType(methodType);
        MethodRecord record = new MethodRecord(builder, (byte) 0);
        InteractManager.InstanceHolder.INSTANCE.postBeforeMethod(record);
    }

    private void postMethodEnd(String className, String methodName, long endTimeUs) {
        // Unlike recordMethod this ignores stopped and the Launcher name, so ends still post after
        // a STOP; the thread id is the caller's.
        if (className == null || paused) {
            return;
        }
        InteractManager.InstanceHolder.INSTANCE.postAfterMethod(className, methodName, endTimeUs, Process.myTid());
    }

    /**
     * Same routing as onMethodEvent but without its null check, so data must not be null.
     */
    private void dispatchMethodData(MethodData data) {
        if (data.getMethodStatus() == 0) {
            if (data.getMethodType() == 1) {
                recordNonMainMethod(data);
            } else {
                recordSimpleMethod(data.getClassName(), data.getMethodName(), data.getMethodType(), data.getMethodTime());
            }
        } else if (data.getMethodStatus() == 1) {
            postMethodEnd(data.getClassName(), data.getMethodName(), data.getMethodTime());
        }
    }

    private void recordNonMainMethod(MethodData data) {
        // Recorded only off the main thread; a URL wins over a URI, and with neither nothing is
        // recorded.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            if (data.getUrl() != null) {
                recordMethod(data.getClassName(), data.getMethodName(), data.getUrl().toString(), data.getMethodType(), data.getMethodTime());
            } else if (data.getUri() != null) {
                recordMethod(data.getClassName(), data.getMethodName(), data.getUri().toString(), data.getMethodType(), data.getMethodTime());
            }
        }
    }

    /**
     * Returns the buffered samples inside the window from mStartTimeUs to the end of the manager's
     * last method, led by a synthetic start sample and padded to one sample per 100 ms; the list
     * is empty when the buffer is empty or no sample falls in the window.
     */
    public final List<MemoryCpuInfoBean> getMemoryCpuInfos(long mStartTimeUs) {
        List<MemoryCpuInfoBean> memoryCpuInfoBeans = new ArrayList<>();
        // Locks the synchronized list itself so sampling cannot add or clear entries between the
        // index scan and the copy.
        synchronized (memoryCpuInfos) {
            if (memoryCpuInfos.size() > 0) {
                MethodInfoBean lastMethodInfoBean = InteractManager.InstanceHolder.INSTANCE.getLastMethodInfo();
                // With no last method the window ends now, with uptime milliseconds scaled by 1000
                // to microseconds.
                long lastMethodEndTime = SystemClock.uptimeMillis() * 1000;
                if (lastMethodInfoBean != null) {
                    lastMethodEndTime = lastMethodInfoBean.mEndTimeUs;
                }
                // 从两端同时查找交互开始后的第一个采样和最后方法结束前的最后一个采样
                int minIndex = -1;
                // Zero doubles as not found; a match at index 0 still yields the same
                // single-sample range.
                int maxIndex = 0;
                int left = 0;
                int right = memoryCpuInfos.size() - 1;
                // Both pointers advance together, so within size steps left finds the first sample
                // at or after the start and right the last sample at or before the end; the loop
                // ends early once both are set.
                while (left < memoryCpuInfos.size() && right >= 0) {
                    long leftTime = memoryCpuInfos.get(left).mStartTimeUs;
                    long rightTime = memoryCpuInfos.get(right).mStartTimeUs;
                    if (leftTime >= mStartTimeUs && minIndex < 0) {
                        minIndex = left;
                    }
                    if (rightTime <= lastMethodEndTime && maxIndex == 0) {
                        maxIndex = right;
                    }
                    if (minIndex >= 0 && maxIndex > 0) {
                        break;
                    }
                    left++;
                    right--;
                }
                // Example: sample times 100, 200, 300, 400 with start 150 and end 350 give
                // minIndex 1 and maxIndex 2, so the result is a copy of sample 1 stamped 150
                // followed by samples 1 and 2.
                if (minIndex >= 0 && minIndex <= maxIndex && maxIndex + 1 <= memoryCpuInfos.size()) {
                    MemoryCpuInfoBean proxyBean = memoryCpuInfos.get(minIndex);
                    if (proxyBean != null) {
                        // Copies CPU and memory from the first in-window sample but carries the
                        // interaction start time.
                        MemoryCpuInfoBean memItemBean = new MemoryCpuInfoBean();
                        memItemBean.mAppCpu = proxyBean.mAppCpu;
                        memItemBean.mAppMemory = proxyBean.mAppMemory;
                        memItemBean.mStartTimeUs = mStartTimeUs;
                        memoryCpuInfoBeans.add(memItemBean);
                    }
                    for (int i = minIndex; i <= maxIndex; i++) {
                        memoryCpuInfoBeans.add(memoryCpuInfos.get(i));
                    }
                }
                if (memoryCpuInfoBeans.size() <= 0) {
                    return memoryCpuInfoBeans;
                }
                // 按每100ms一个采样，用最后一个采样补齐到交互时长
                long duration = lastMethodEndTime - mStartTimeUs;
                // Expected samples at one per 100 ms minus those present. Example: a 2,000,000 µs
                // window holding 8 entries gives 20 - 8 = 12 to add; zero or less adds nothing.
                int len = (int) (duration / 100000L - memoryCpuInfoBeans.size());

                if (len > 0) {
                    MemoryCpuInfoBean lastBean = memoryCpuInfoBeans.get(memoryCpuInfoBeans.size() - 1);
                    for (int i = 0; i < len && memoryCpuInfoBeans.size() < 600; i++) {
                        // Padding repeats the same last object reference and stops at 600 entries.
                        memoryCpuInfoBeans.add(lastBean);
                    }
                    MemoryCpuInfoBean tailBean = memoryCpuInfoBeans.get(memoryCpuInfoBeans.size() - 1);
                    if (tailBean != null) {
                        // The closing entry copies the tail's values stamped with the window end,
                        // so the list can reach 601; it is added only when padding was needed.
                        MemoryCpuInfoBean memItemBean = new MemoryCpuInfoBean();
                        memItemBean.mAppCpu = tailBean.mAppCpu;
                        memItemBean.mAppMemory = tailBean.mAppMemory;
                        memItemBean.mStartTimeUs = lastMethodEndTime;
                        memoryCpuInfoBeans.add(memItemBean);
                    }
                }
                log.debug("interact time is %d ms, memorycpu size is %d , ar ct is %d , last mi et is %d.",
                        duration / 1000, memoryCpuInfoBeans.size(), mStartTimeUs, lastMethodEndTime);
                return memoryCpuInfoBeans;
            }
        }
        return memoryCpuInfoBeans;
    }

    /**
     * Also run on stop and after each overflow through resetState.
     */
    public final void clearMemoryCpuInfos() {
        memoryCpuInfos.clear();
    }

    public static String getActivityName() {
        return activityName;
    }
}
