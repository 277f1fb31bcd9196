/*
 * Gathers timing records for instrumented method calls and turns them into bounded interaction
 * snapshots. postBeforeMethod and postAfterMethod put a record or an end time into a Bundle and
 * send it to an InteractHandler on a dedicated HandlerThread. That thread pairs each end with its
 * start through pendingMethods, appends method and thread entries, and raises interactOccurred
 * when a call is slow. collectInteract copies those lists, with device, user-track, activity and
 * memory/CPU data, into interactResults, which drainInteractResults or flushInteractResults hand
 * out and clear. startWorker must run before anything is posted, or posts are dropped, and
 * initialize must set agent before collectInteract runs.
 */
package com.welvilio.interact;

import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.welvilio.agent.android.business.entity.ActivityResultBean;
import com.welvilio.agent.android.business.entity.InteractResultBean;
import com.welvilio.agent.android.business.entity.MethodInfoBean;
import com.welvilio.agent.android.business.entity.ThreadInfoBean;
import com.welvilio.view.ActivityResultCollector;
import com.welvilio.usertrack.UserTrackService;
import com.welvilio.log.AgentLogger;
import com.welvilio.device.DeviceStateCollector;
import common.util.collect.lists.ListFactory;
import com.welvilio.config.AgentConfig;
import com.welvilio.config.TimeUtils;
import com.welvilio.activity.ActivityEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CyclicBarrier;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 用户交互分析类
 */
public final class InteractManager {

    /**
     * Holder idiom: the JVM creates INSTANCE only when this class is first touched, which is when
     * getInstance or initialize is first called.
     */
    public static final class InstanceHolder {
        public static final InteractManager INSTANCE = new InteractManager();
    }

    public AgentConfig agent;

    public static InteractManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * A null config leaves any earlier agent in place; the same singleton is returned either way.
     */
    public static InteractManager initialize(AgentConfig config) {
        if (config != null) {
            InstanceHolder.INSTANCE.agent = config;
        }
        return InstanceHolder.INSTANCE;
    }

    public HandlerThread workerThread;
    public Handler handler;
    /**
     * Values of Message.what; both bytes widen to int in the handler's switch.
     */
    public static final byte MSG_BEFORE_METHOD = 0x0;
    public static final byte MSG_AFTER_METHOD = 0x1;
    /**
     * Serves both as the fallback for a non-positive normalized time and as the cap on a recorded
     * call's raw end-minus-start gap.
     */
    public final static long DEFAULT_DURATION_US = 10000L;
    /**
     * Volatile because the worker thread sets it while callers of collectInteract and reset read
     * and clear it.
     */
    public volatile boolean interactOccurred;
    /** 慢交互阈值 */
    public AtomicInteger slowThreshold = new AtomicInteger(1000 * 1000);
    /**
     * Two parties: the non-crash path of collectInteract is one, waits at most 10 ms for the
     * other, then continues.
     */
    public CyclicBarrier barrier = new CyclicBarrier(2);
    /**
     * Capacity of interactResults; once full, the oldest result is evicted before each add.
     */
    public static final int MAX_INTERACT_RESULTS = 50;
    /**
     * Placeholder name; markQuitActivity also treats "Launcher" as a match.
     */
    public String currentActivityName = "Launcher";
    public ActivityResultBean currentActivity;
    /**
     * While true, the end of an onPause call does not trigger a snapshot and reset.
     */
    public volatile boolean pendingPause;

    /**
     * Open calls keyed by class + "_" + method + threadId; filled and drained on the worker
     * thread, and also cleared by reset.
     */
    public Map<String, MethodRecord> pendingMethods = new HashMap<String, MethodRecord>();
    public static final String KEY_METHOD_INFO = "method_info";
    public static final String KEY_METHOD_TIME = "method_time";
    public static final String KEY_METHOD_KEY = "method_key";

    public final List<InteractResultBean> interactResults = ListFactory.newList();
    public final List<MethodInfoBean> methodInfos = ListFactory.newList();
    public final List<ThreadInfoBean> threadInfos = ListFactory.newList();

    /**
     * Converts with TimeUtils.toMicros and replaces any result of zero or below, e.g. a conversion
     * giving 0, with 10000.
     */
    public static long normalizeDuration(long timeUs) {
        long durationUs = TimeUtils.toMicros(timeUs);
        return durationUs <= 0 ? DEFAULT_DURATION_US : durationUs;
    }

    /**
     * Keeps the text after the last dot, so "a.b.MainActivity" becomes "MainActivity"; a name
     * without a dot is returned as is.
     */
    public static String toSimpleName(String clsName) {
        if (clsName.contains(".")) {
            int i = clsName.lastIndexOf(".") + 1;
            clsName = clsName.substring(i);
        }
        return clsName;
    }

    private void handleBeforeMethod(Message msg) {
        try {
            MethodRecord beat = msg.getData().getParcelable(KEY_METHOD_INFO);
            if (beat != null) {
                // The thread id follows the method name with no separator, e.g. "Foo_bar" + 12
                // gives "Foo_bar12"; postAfterMethod must build the identical string.
                String key = beat.getClassName() + "_" + beat.getMethodName() + beat.getThreadId();
                // A second start under the same key is ignored, so a re-entered method keeps its
                // first start until its end message removes the entry.
                if (!pendingMethods.containsKey(key)) {
                    pendingMethods.put(key, beat);
                }
            }
        } catch (Throwable e) {
            AgentLogger.getInstance().debug("interact handleBeforeMethod error ", e);
        }
    }

    /**
     * 判断是否已添加到ThreadInfo
     */

    private boolean hasThreadInfo(List<ThreadInfoBean> threadInfoList,MethodRecord beat){
        // The lock is taken on the threadInfos field, not on the list passed in; the match needs
        // name, id and type all equal.
        if (threadInfoList != null && threadInfoList.size() > 0 && beat != null){
            synchronized (threadInfos) {
                for (ThreadInfoBean threadInfo : threadInfoList) {
                    if (threadInfo.mName != null && threadInfo.mName.equals(beat.getThreadName())
                            && threadInfo.mId == beat.getThreadId() && threadInfo.mType == beat.getThreadType()) {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    private void handleAfterMethod(Message msg) {
        try {

            Bundle data = msg.getData();
            // This long is stored as the record's end time.
            long durationUs = (long) data.getLong(KEY_METHOD_TIME);
            String key = data.getString(KEY_METHOD_KEY);
            // An end with no matching start, or one whose start was cleared by reset, is silently
            // ignored.
            MethodRecord beat = pendingMethods.get(key);
            if (beat != null) {
                beat.setEndTime(durationUs);
                if ("onPageSelected".equals(beat.getMethodName())) {
                    AgentLogger.getInstance().debug("onPageSelected after Method: " + beat.toString());
                }

                // Removed before the entries are built, so a failure below cannot leave the key
                // blocking a later start.
                pendingMethods.remove(key);
                try {
                    MethodInfoBean methodInfo = new MethodInfoBean();

                    // Calls with equal start and end are skipped, except onPause, which is always
                    // recorded.
                    if (beat.getStartTime() != beat.getEndTime() || ActivityEvent.ON_PAUSE.equals(beat.getMethodName())) {
                        // 设置开始和结束时间
                        methodInfo.mStartTimeUs = normalizeDuration(beat.getStartTime());
                        // When the raw gap exceeds 10000, the end becomes normalized start +
                        // 10,000,000; e.g. a start of 5,000,000 gives an end of 15,000,000.
                        if (beat.getEndTime() - beat.getStartTime() > DEFAULT_DURATION_US) {
                            methodInfo.mEndTimeUs = methodInfo.mStartTimeUs + DEFAULT_DURATION_US * 1000;
                        } else {
                            methodInfo.mEndTimeUs = normalizeDuration(beat.getEndTime());
                        }
                        methodInfo.mName = toSimpleName(beat.getClassName()) + "/" + beat.getMethodName();
                        methodInfo.mThreadId = beat.getThreadId();
                        methodInfo.mRequestUrl = beat.getRequestUrl();
                        methodInfo.mRequestGuid = "";
                        methodInfo.mResponseGuid = "";

                            methodInfos.add(methodInfo);

                        if (!hasThreadInfo(threadInfos,beat)) {
                            ThreadInfoBean threadInfo = new ThreadInfoBean();
                            threadInfo.mStartTimeUs = 0;
                            threadInfo.mEndTimeUs = 0;
                            threadInfo.mName = beat.getThreadName();
                            threadInfo.mId = beat.getThreadId();
                            threadInfo.mType = beat.getThreadType();
                            threadInfos.add(threadInfo);
                        }
                    }


                } catch (Throwable e) {
                    AgentLogger.getInstance().debug("interact setMethodInfoAndThreadInfo error ", e);
                }

                // Only thread type 0 counts. The threshold is held as ms × 1000 and divided back
                // here, so the default 1,000,000 compares the raw gap against 1000, and
                // setThreshold(500) against 500.
                if (beat.getThreadType() == 0 && beat.getEndTime() - beat.getStartTime() > slowThreshold.get() / 1000) {
                    interactOccurred = true;
                    currentActivityName = ActivityTracker.getActivityName();
                }
                // At the end of onPause with no pause pending, a snapshot is taken with isCrash
                // false, so this worker thread waits up to 10 ms on the barrier, then all gathered
                // lists are cleared.
                if (ActivityEvent.ON_PAUSE.equals(beat.getMethodName()) && !pendingPause) {
                    collectInteract(pendingPause);
                    reset();
                    pendingPause = false;
                }
            }
        } catch (Throwable e) {
            AgentLogger.getInstance().debug("interact handleAfterMethod error ", e);
        }
    }

    /**
     * 记录方法和线程信息
     */
    private void recordMethodInfo(MethodRecord methodRecord){

        // Uses the same skip rule, 10000 cap and thread deduplication as handleAfterMethod, but
        // for a record already holding both times.
        try {
            MethodInfoBean methodInfo = new MethodInfoBean();

            if (methodRecord.getStartTime() == methodRecord.getEndTime() && !ActivityEvent.ON_PAUSE.equals(methodRecord.getMethodName())) {
                return;
            }

            // 设置开始和结束时间
            methodInfo.mStartTimeUs = normalizeDuration(methodRecord.getStartTime());
            if (methodRecord.getEndTime() - methodRecord.getStartTime() > DEFAULT_DURATION_US) {
                methodInfo.mEndTimeUs = methodInfo.mStartTimeUs + DEFAULT_DURATION_US * 1000;
            } else {
                methodInfo.mEndTimeUs = normalizeDuration(methodRecord.getEndTime());
            }
            methodInfo.mName = toSimpleName(methodRecord.getClassName()) + "/" + methodRecord.getMethodName();
            methodInfo.mThreadId = methodRecord.getThreadId();
            methodInfo.mRequestUrl = methodRecord.getRequestUrl();
            methodInfo.mRequestGuid = "";
            methodInfo.mResponseGuid = "";

            methodInfos.add(methodInfo);

            if (!hasThreadInfo(threadInfos,methodRecord)) {
                ThreadInfoBean threadInfo = new ThreadInfoBean();
                threadInfo.mStartTimeUs = 0;
                threadInfo.mEndTimeUs = 0;
                threadInfo.mName = methodRecord.getThreadName();
                threadInfo.mId = methodRecord.getThreadId();
                threadInfo.mType = methodRecord.getThreadType();
                threadInfos.add(threadInfo);
            }


        } catch (Throwable e) {
            AgentLogger.getInstance().debug("interact setMethodInfoAndThreadInfo error ", e);
        }

    }

    /**
     * Same threshold test as in handleAfterMethod but without the thread type check.
     */
    private void checkSlowMethod(MethodRecord methodRecord) {
        if (methodRecord.getEndTime() - methodRecord.getStartTime() > slowThreshold.get() / 1000) {
            interactOccurred = true;
            currentActivityName = ActivityTracker.getActivityName();
        }
    }

    /**
     * An inner class so it can call the outer instance's handlers; running on one looper keeps
     * every pendingMethods update in posting order.
     */
    public final class InteractHandler extends Handler {
        InteractHandler(Looper looper) {
            super(looper);
        }

        @Override
        public final void handleMessage(Message msg) {
            // Any other what value is ignored.
            switch (msg.what) {
                case MSG_BEFORE_METHOD:
                    handleBeforeMethod(msg);
                    break;
                case MSG_AFTER_METHOD:
                    handleAfterMethod(msg);
                    break;
            }
        }
    }

    /**
     * False before startWorker or after stopWorker, making both post methods no-ops instead of
     * queuing work.
     */
    private boolean isWorkerReady() {
        return workerThread != null && handler != null && workerThread.isAlive()
                && workerThread.getLooper() != null
                && handler.getLooper() != null;
    }

    private void awaitBarrier() {
        try {
            // Timeout, interruption or a broken barrier are only logged, and collection carries
            // on.
            barrier.await(10L, TimeUnit.MILLISECONDS);
        } catch (Throwable e) {
            AgentLogger.getInstance().debug("interact await timeout. ", e);
        }
    }

    private int getThreshold() {
        return slowThreshold.get();
    }

    /**
     * Non-positive input is ignored; ms become µs by × 1000 in int arithmetic, so inputs above
     * 2,147,483 overflow.
     */
    public final void setThreshold(int slowThresholdMs) {
        if (slowThresholdMs > 0) {
            slowThreshold.getAndSet(slowThresholdMs * 1000);
        }
    }

    /**
     * Copies the list under its lock so later adds or reset do not change the snapshot; the
     * entries themselves are shared.
     */
    private List<MethodInfoBean> copyMethodInfos() {
        synchronized (methodInfos) {
            return new ArrayList<MethodInfoBean>(methodInfos);
        }
    }

    private List<ThreadInfoBean> copyThreadInfos() {

            return new ArrayList<ThreadInfoBean>(threadInfos);

    }

    /**
     * Runs on the caller's thread; handleBeforeMethod on the worker reads the record back under
     * KEY_METHOD_INFO.
     */
    public final void postBeforeMethod(MethodRecord beat) {
        if (isWorkerReady()) {
            Message msg = handler.obtainMessage(MSG_BEFORE_METHOD);
            Bundle bd = new Bundle(1);
            bd.putParcelable(KEY_METHOD_INFO, beat);
            msg.setData(bd);
            handler.sendMessage(msg);
        }
    }

    public final void setCurrentActivity(ActivityResultBean activityResultBean) {
        this.currentActivity = activityResultBean;
    }

    /**
     * Builds the same key format as handleBeforeMethod from cls, func and threadId; time becomes
     * the matched record's end time.
     */
    public final void postAfterMethod(String cls, String func, long time, int threadId) {
        if (isWorkerReady()) {
            Message msg = handler.obtainMessage(MSG_AFTER_METHOD);
            Bundle bd = new Bundle(2);
            bd.putLong(KEY_METHOD_TIME, time);
            bd.putString(KEY_METHOD_KEY, cls + "_" + func + threadId);
            msg.setData(bd);
            handler.sendMessage(msg);
        }
    }

    /**
     * Does nothing unless a slow call was flagged. isCrash true skips the barrier and uses the
     * current activity and track beans; false waits on the barrier and prefers the activity set by
     * setCurrentActivity.
     */
    public final void collectInteract(boolean isCrash) {
        if (!interactOccurred) {
            return;
        }
        synchronized (interactResults) {
            InteractResultBean interactResult = new InteractResultBean();
            interactResult.mMethodInfo = copyMethodInfos();
            interactResult.mThreadInfo = copyThreadInfos();
            interactResult.mDeviceStateInfo = DeviceStateCollector.getInstance().getDeviceStateInfo();
            if (isCrash) {
                interactResult.mUserTrack = UserTrackService.getTrackBeansWithCurrent();
                AgentLogger.getInstance().debug("collect interact occur, type is crash or 60s over !");
                interactResult.mActivityResult = ActivityResultCollector.getCurrent();
            } else {
                awaitBarrier();
                interactResult.mUserTrack = UserTrackService.getRecentTracks();
                AgentLogger.getInstance().debug("collect interact occur, type is onpause !");
                interactResult.mActivityResult =
                        currentActivity != null ? currentActivity : ActivityResultCollector
                                .getCurrent();
            }
            // Memory/CPU samples start at the activity's create time, or at 0 when no activity
            // result exists.
            interactResult.mMemoryCpuInfo =
                    interactResult.mActivityResult != null ? agent.getMemoryCpuMonitor().getMemoryCpuInfos(
                            interactResult.mActivityResult.mCreateTimeUs) : agent
                            .getMemoryCpuMonitor().getMemoryCpuInfos(0);
            interactResult.mNetworkStandard = DeviceStateCollector.getInstance().getNetworkStandard();

            // Removing index 0 drops the oldest result, keeping at most 50.
            if (interactResults.size() >= MAX_INTERACT_RESULTS) {
                interactResults.remove(0);
            }
            interactResults.add(interactResult);
            // Only the flag is cleared; method and thread lists keep growing until reset.
            interactOccurred = false;
        }
    }

    /**
     * 启动Looper 处理InteractData生命周期相关的方法
     */
    public final void startWorker() {
        // HandlerThread.getLooper blocks until the started thread has prepared its looper, so the
        // handler can be built right after start.
        try {
            workerThread = new HandlerThread("Interact-HandlerThread");
            workerThread.start();
            if (workerThread.getLooper() != null) {
                handler = new InteractHandler(workerThread.getLooper());
            }
        } catch (Exception e) {
            e.printStackTrace();
            AgentLogger.getInstance().error("interact-handler startWorker error ", e);
        }
    }

    public final void setPendingPause(boolean b) {
        this.pendingPause = b;
    }

    /**
     * 停止Looper处理Interact相关的方法
     */
    public final void stopWorker() {
        // Fields are nulled in finally so isWorkerReady turns false even if quitting throws.
        try {
            if (workerThread != null) {
                workerThread.quit();
            }
            if (handler != null) {
                handler.removeCallbacksAndMessages(null);
            }
        } catch (Exception e) {
            e.printStackTrace();
            AgentLogger.getInstance().error("interact-handler stopWorker error ", e);
        } finally {
            workerThread = null;
            handler = null;
        }
    }

    public final void clearInteractResults() {
        synchronized (interactResults) {
            if (interactResults != null && interactResults.size() > 0) {
                interactResults.clear();
            }
        }
    }

    /**
     * 用户交互重置数据集合
     */
    public final void reset() {
        // Clears memory/CPU samples through AgentConfig.getInstance(), not through the agent
        // field.
        AgentConfig.getInstance().getMemoryCpuMonitor().clearMemoryCpuInfos();
        interactOccurred = false;
        if (pendingMethods != null && pendingMethods.size() > 0) {
            pendingMethods.clear();
        }
        if (methodInfos != null && methodInfos.size() > 0) {
            methodInfos.clear();
        }
        if (threadInfos!=null && threadInfos.size()>0){
            threadInfos.clear();
        }
    }

    /**
     * 收集数据，并清理列表
     */
    public final List<InteractResultBean> flushInteractResults() {
        // Forces a snapshot on the crash path, with no barrier wait, then hands out and clears
        // everything stored.
        collectInteract(true);
        return drainInteractResults();
    }

    /**
     * 清理列表并返回收集到的数据列表
     */
    public final List<InteractResultBean> drainInteractResults() {
        // Copy and clear happen under one lock, so no result can slip in between;
        // clearInteractResults re-enters the same monitor.
        synchronized (interactResults) {
            List<InteractResultBean> results =
                    new ArrayList<InteractResultBean>(interactResults);
            clearInteractResults();
            return results;
        }
    }

    /**
     * Returns the stored entry itself, or null when no method was recorded since the last reset.
     */
    public final MethodInfoBean getLastMethodInfo() {
        synchronized (methodInfos) {
            if (methodInfos.size() > 0) {
                return methodInfos.get(methodInfos.size() - 1);
            }
        }
        return null;
    }

    public final boolean isInteractOccurred() {
        return interactOccurred;
    }

    public final String getCurrentActivityName() {
        return currentActivityName;
    }

    /**
     * Falls back to a new one-party barrier if the public field has been set to null.
     */
    public final CyclicBarrier getBarrier() {
        if (barrier != null) {
            return barrier;
        }
        return new CyclicBarrier(1);
    }

    /**
     * Flags only the newest result, and only when its activity name equals the tracker's current
     * name or is "Launcher"; the size is rechecked inside the lock.
     */
    public final void markQuitActivity() {
        if (interactResults == null || interactResults.size() <= 0) {
            return;
        }
        synchronized (interactResults) {
            if (interactResults.size() > 0) {
                InteractResultBean result =
                        interactResults.get(interactResults.size() - 1);
                if (result != null
                        && result.mActivityResult != null
                        && (result.mActivityResult.mActivityName.equals(ActivityTracker.getActivityName())
                        || "Launcher".equals(result.mActivityResult.mActivityName))) {
                    result.mActivityResult.mIsQuit = true;
                }
            }
        }
    }

}
