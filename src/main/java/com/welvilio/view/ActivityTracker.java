/*
 * Turns a stream of screen lifecycle events into timing records and keeps a bounded cache of them
 * for upload. archiveActivity is the single entry point. Entry-status events stamp the pending
 * start, create and resume times and the current bean's create and start times, and the resume
 * exit derives the launch time from them. The stop exit copies the current bean into one cached
 * record per fragment plus one without fragments, then clears the bean and the fragment tracker.
 * Fragment data comes from ViewDataManager's singleton FragmentTracker, and snapshotAndClear and
 * drainResults hand the cache to callers, while the static gzip helpers share no state with the
 * event flow.
 */
package com.welvilio.view;

import android.os.SystemClock;

import com.welvilio.agent.android.business.entity.ActivityResultBean;
import com.welvilio.log.AgentLogger;
import com.welvilio.util.IdUtils;
import com.welvilio.config.AgentConfig;
import com.welvilio.config.TimeUtils;
import com.welvilio.foreground.AppForegroundMonitor;
import com.welvilio.activity.ActivityEvent;
import common.util.collect.lists.ListFactory;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * Activity事件归档管理类
 * Activity事件的归档以及归档数据的管理
 */
public class ActivityTracker {

    /**
     * Placeholder screen name held until the first event arrives; drainResults never reports a
     * current screen still carrying it.
     */
    public static String LAUNCHER_NAME = "Launcher";

    //缺省加载时间
    public static long DEFAULT_DURATION_US = 10000;

    /**
     * Cap on cached records: recordActivityResult drops the oldest entry before adding one at this
     * size, so with 100 entries the 101st evicts index 0.
     */
    public static final int MAX_CACHE_SIZE = 100;

    //默认启动时间
    public static final int DEFAULT_LAUNCH_TIME_US = 100000;

    //压缩缓冲区大小
    public static int BUFFER_SIZE = 1024;

    //压缩文件后缀
    public static String GZIP_SUFFIX = ".gz";

    // 当前Activity
    public ActivityResultBean currentActivity;

    //Activity归档的结果
    public List<ActivityResultBean> activityResults;

    /**
     * Name of the screen that events are charged to; archiveActivity overwrites it with each
     * event's name and restores it after handling a set-aside screen's stop.
     */
    public String activityName;
    //上次Activity的启动时间
    public long pendingStartUs;
    //上次Activity的创建时间
    public long pendingCreateUs;
    //上次Activity的暂停时间
    public long pendingResumeUs;

    /**
     * Raw time of the last resume entry, used by computeLaunchTime as the end of the launch
     * interval; unlike the pending times it is not reset there.
     */
    public long resumeTimeUs;
    // The old screen, set aside under its name (mActivityName) when the new one came before its stop
    public ActivityResultBean stoppingActivity;
    // The old screen's fragments, set aside with it
    public List<FragmentTracker.FragmentRecord> stoppingFragments = new ArrayList<>();
    //标示最后一个组件是否前台退出，默认false， 杀进程false 后台退出false 前台退出true
    public boolean isQuit;

    /**
     * Null only when built through the no-argument constructor; it gates the AppForegroundMonitor
     * notifications in handleEvent.
     */
    public AgentConfig agentConfig;


    /**
     * Sets up nothing: currentActivity and activityResults stay null, and most methods dereference
     * them, so event handling needs the config constructor.
     */
    public ActivityTracker(){

    }

    /**
     * 构造方法，初始化数据
     */
    public ActivityTracker(AgentConfig agentConfig) {
        activityName = LAUNCHER_NAME;
        currentActivity = new ActivityResultBean();
        this.agentConfig = agentConfig;
        activityResults = ListFactory.newList();
    }

    /**
     * 获取当前Activity名称
     */
    public final String getActivityName() {
        return activityName;
    }


    /**
     * 获取当前Activity详情
     */
    public final ActivityResultBean buildCurrentResult() {
        // With the view service switched off no current screen is reported at all, which
        // drainResults treats as nothing to append.
        if(!TimeUtils.getInstance().isViewServiceEnabled()){
            AgentLogger.getInstance().logInfo("config viewservice switch is no open, curactivity is null !");
            return null;
        }
        ActivityResultBean result = new ActivityResultBean();

        // Activity的开始时间以及持续时间
        result.mStartTimeUs = currentActivity.mStartTimeUs;
        // Launch time is 0 for a screen never resumed, otherwise the computed value, or
        // DEFAULT_LAUNCH_TIME_US (100000) if the resume exit has not computed one yet.
        result.mLaunchTimeUs = currentActivity.mStartTimeUs == 0 ? 0 : (currentActivity.mLaunchTimeUs == 0 ? DEFAULT_LAUNCH_TIME_US : currentActivity.mLaunchTimeUs);
        // An end time of 0 marks a screen still open, so the present uptime, passed through
        // sanitizeDuration, stands in as its end.
        result.mEndTimeUs = currentActivity.mEndTimeUs == 0 ? sanitizeDuration(SystemClock.uptimeMillis()): currentActivity.mEndTimeUs;
        result.mCreateTimeUs = currentActivity.mCreateTimeUs;

        result.mActivityName = activityName;
        // Fragment复制
        result.mFragmentResults = ViewDataManager.getInstance().getCurrentFragments();
        // 退出标示复制
        result.mIsQuit = isQuit;
        result.mActivityId = IdUtils.toId(activityName);
        return result;
    }

    /**
     * 将缓存中的Fragment逐个归档到Activity结果中
     */
    private void recordCurrentFragments() {
        // Builds one cached record per fragment in the tracker's copy; with no fragments nothing
        // is added here, and endActivity adds the fragment-free record separately.
        for (FragmentTracker.FragmentRecord fragmentRecord : ViewDataManager.getInstance().getFragmentResults()) {
            recordActivityResult(fragmentRecord);
        }
    }


    /**
     * 向缓存中添加Activity数据
     */
    private void recordActivityResult(FragmentTracker.FragmentRecord fragment) {
        // Locks the cache list itself, the same monitor that snapshotAndClear, clearResults,
        // markLastQuit and ViewDataManager.getCompletedActivities use, so readers never see a
        // half-applied eviction.
        synchronized (this.activityResults) {
            ActivityResultBean activityResult = new ActivityResultBean();

            // 持续事件、开始以及持续时间复制
            activityResult.mStartTimeUs = currentActivity.mStartTimeUs;
            activityResult.mEndTimeUs = currentActivity.mEndTimeUs;
            activityResult.mCreateTimeUs = currentActivity.mCreateTimeUs;
            activityResult.mLaunchTimeUs = currentActivity.mStartTimeUs == 0 ? 0 : (currentActivity.mLaunchTimeUs == 0 ? DEFAULT_LAUNCH_TIME_US : currentActivity.mLaunchTimeUs);

            activityResult.mActivityName = this.activityName;
            activityResult.mActivityId = IdUtils.toId(this.activityName);
            activityResult.mIsQuit = isQuit;
            // Fragment复制
            activityResult.mFragmentResults = new ArrayList<ActivityResultBean.FragmentResultBean>();
            // A null fragment yields a screen-only record with an empty fragment list; endActivity
            // calls it that way.
            if (fragment != null) {
                ActivityResultBean.FragmentResultBean fragmentResultBean = new ActivityResultBean.FragmentResultBean();
                fragmentResultBean.mCreateTimeUs = fragment.mCreateTimeUs;
                fragmentResultBean.mStartTimeUs = fragment.mStartTimeUs;
                // Same default rule as the screen: 0 if the fragment never resumed, 100000 if its
                // load time was never computed.
                fragmentResultBean.mLoadTimeUs = fragment.mStartTimeUs == 0 ? 0 : (fragment.mLoadTimeUs == 0 ? DEFAULT_LAUNCH_TIME_US : fragment.mLoadTimeUs);
                fragmentResultBean.mEndTimeUs = fragment.mEndTimeUs;
                fragmentResultBean.mFragmentName = fragment.mFragmentName;

                activityResult.mFragmentResults.add(fragmentResultBean);
            }

            // 判断缓存是否已经满了
            if (this.activityResults.size() >= MAX_CACHE_SIZE) {
                // Evicts the oldest record first so the list never grows past MAX_CACHE_SIZE.
                this.activityResults.remove(0);
            }
            this.activityResults.add(activityResult);
        }
    }


    /**
     * 将输入流压缩后写入输出流
     *
     * @param in  输入流
     * @param out 输出流
     * @throws IOException 错误
     */
    public static void compressStream(InputStream in, OutputStream out)
            throws IOException {
        // Closing the gzip stream writes the gzip trailer and also closes out; the input stream is
        // left open for the caller.
        GZIPOutputStream gzip = new GZIPOutputStream(out);
        byte[] buf = new byte[1024];
        int len;
        while ((len = in.read(buf, 0, buf.length)) != -1) {
            gzip.write(buf, 0, len);
        }
        gzip.flush();
        gzip.close();
    }

    /**
     * 将任务数据流压缩
     *
     * @param data 源数据
     * @return 压缩后数据
     * @throws IOException 错误
     */
    public static byte[] compressBytes(byte[] data) throws IOException {
        ByteArrayInputStream in = new ByteArrayInputStream(data);
        ByteArrayOutputStream out = new ByteArrayOutputStream();

        compressStream(in, out);

        // The bytes are taken after compressStream has already closed out, which works because
        // closing a ByteArrayOutputStream leaves its contents readable.
        byte[] outByte = out.toByteArray();
        out.flush();
        out.close();
        in.close();

        return outByte;
    }


    /**
     * 校验数据的合法性
     *
     * @return 合法数据
     */
    public static long sanitizeDuration(long duration) {
        // Any converted result of 0 or less, such as a missing timestamp of 0, becomes
        // DEFAULT_DURATION_US (10000), so stored times are positive.
        duration = TimeUtils.toMicros(duration);
        if (duration <= 0) {
            return DEFAULT_DURATION_US;
        }
        return duration;
    }

    /**
     * 处理事件类型
     *
     * @param event 事件类型
     */
    private void handleEvent(ActivityEvent event) {
        // Start, pause and create only store raw times in the pending fields for
        // computeLaunchTime; every branch except stop and leave also seeds the bean's create time
        // once through ensureCreateTime.
        if (ActivityEvent.START_EVENT.equals(event.getEventType())) {
            pendingStartUs = event.getTimeUs();
            ensureCreateTime(event.getTimeUs());
        } else if (ActivityEvent.PAUSE_EVENT.equals(event.getEventType())) {
            pendingResumeUs = event.getTimeUs();
            ensureCreateTime(event.getTimeUs());
        } else if (ActivityEvent.CREATE_EVENT.equals(event.getEventType())) {
            pendingCreateUs = event.getTimeUs();
            // Create counts as start too, so a screen whose start entry never arrives still
            // measures from creation.
            pendingStartUs = event.getTimeUs();
            ensureCreateTime(event.getTimeUs());
        } else if (ActivityEvent.RESUME_EVENT.equals(event.getEventType())) {

            resumeTimeUs = event.getTimeUs();
            ensureCreateTime(event.getTimeUs());
            // Resume opens the screen: it sets the start time and zeroes the end time, which
            // buildCurrentResult reads as still running.
            currentActivity.mStartTimeUs = sanitizeDuration(event.getTimeUs());
            currentActivity.mEndTimeUs = 0;
            if(agentConfig!=null){
                AppForegroundMonitor.notifyPageEntered(event.getActivityName());
            }
        } else if (ActivityEvent.STOP_EVENT.equals(event.getEventType())) {
            if(agentConfig!=null){
                AppForegroundMonitor.onActivityStopped();
            }
        } else if (ActivityEvent.LEAVE_EVENT.equals(event.getEventType())) {
            if (agentConfig != null) {
                AppForegroundMonitor.notifyPageLeft(activityName);
            }
        }
    }

    /**
     * 处理方法退出事件
     *
     * @param event 事件类型
     */
    private void handleExitEvent(ActivityEvent event) {
        // Same exit handling as archiveActivity's status 1 branch, but without the set-aside
        // screen: resume exit computes the launch time, stop exit records fragments, closes the
        // screen and clears the fragment tracker.
        if (event.getEventType().equals(ActivityEvent.RESUME_EVENT)) {
            computeLaunchTime();
        } else if (event.getEventType().equals(ActivityEvent.STOP_EVENT)) {
            recordCurrentFragments();
            endActivity(event.getTimeUs());
            currentActivity.clear();
            isQuit = false;
            ViewDataManager.getInstance().getFragmentTracker().clearFragments();
        }
    }

    /**
     * 处理事件类型
     *
     * @param event 事件类型
     */
    public final void archiveActivity(ActivityEvent event) {
        // The host stops the old screen after the new one has resumed: the new screen's first event
        // sets the old one's times aside, and the old one's stop records and clears those.
        ActivityResultBean current = currentActivity;
        // Saved so that a temporary switch to the set-aside screen can be undone at the end.
        String currentName = activityName;
        boolean stop = ActivityEvent.STOP_EVENT.equals(event.getEventType());
        // A new name starts a switch. Example: screen A is open with a create time and B's first
        // event arrives, so A goes aside under its name with its fragments and B gets a fresh
        // bean; when A's stop arrives later, A's bean is swapped in just for that event.
        if (!event.getActivityName().equals(activityName)) {
            if (stop && stoppingActivity != null && event.getActivityName().equals(stoppingActivity.mActivityName)) {
                currentActivity = stoppingActivity;
            } else if (!stop && currentActivity.mCreateTimeUs != 0) {
                stoppingActivity = currentActivity;
                stoppingActivity.mActivityName = activityName;
                // Fragments go aside with the old screen and the tracker is emptied so the new
                // screen starts with none.
                stoppingFragments = ViewDataManager.getInstance().getFragmentResults();
                ViewDataManager.getInstance().getFragmentTracker().clearFragments();
                // current is updated too, so the restore at the end keeps the new screen in place.
                currentActivity = current = new ActivityResultBean();
            }
        }
        // A stop under another name with no matching set-aside screen falls through both branches,
        // so the current bean is recorded and cleared under the stopping name, and that name stays
        // current.
        activityName = event.getActivityName();
        switch (event.getStatus()) {
            // 方法进入
            case 0:
                handleEvent(event);
                break;
            // 方法退出
            case 1:
                if (event.getEventType().equals(ActivityEvent.RESUME_EVENT)) {
                    computeLaunchTime();
                } else if (event.getEventType().equals(ActivityEvent.STOP_EVENT)) {
                    // While the set-aside screen is swapped in, its saved fragments are recorded
                    // instead of the live ones, which belong to the new screen.
                    for (FragmentTracker.FragmentRecord fragmentRecord : currentActivity == current
                            ? ViewDataManager.getInstance().getFragmentResults() : stoppingFragments) {
                        recordActivityResult(fragmentRecord);
                    }
                    endActivity(event.getTimeUs());
                    currentActivity.clear();
                    isQuit = false;
                    // The live fragment tracker is cleared only when the current screen itself
                    // stopped.
                    if (currentActivity == current) {
                        ViewDataManager.getInstance().getFragmentTracker().clearFragments();
                    }
                }
                break;
            default:
                break;
        }
        // Swaps back to the new screen and its name after a set-aside screen's stop.
        if (currentActivity != current) {
            currentActivity = current;
            activityName = currentName;
        }
    }

    /**
     * Activity页面创建
     *
     * @param time 事件时间
     */
    private void ensureCreateTime(long time) {
        // The first event to reach a bean fixes its create time; later events leave it alone.
        if (currentActivity.mCreateTimeUs <= 0) {
            currentActivity.mCreateTimeUs = sanitizeDuration(time);
        }
    }

    private void computeLaunchTime() {
        // Start is the first nonzero of the pending start, create and resume times. Example: start
        // 500 and resume 620 give 120, stored as 120000; with none set the default 100 gives
        // 100000.
        long startUs = pendingStartUs == 0 ?
                (pendingCreateUs == 0 ? pendingResumeUs : pendingCreateUs) : pendingStartUs;
        long endUs = resumeTimeUs;
        // 无任何起始时间时使用缺省值
        long launchTime = startUs == 0 ? 100 : endUs - startUs;
        currentActivity.mLaunchTimeUs = launchTime * 1000;
        // Reset so the next screen's resume does not measure from this screen's times.
        pendingStartUs = 0;
        pendingResumeUs = 0;
        pendingCreateUs = 0;
    }

    /**
     * 将gzip数据流解压后写入输出流
     *
     * @param in  输入流
     * @param out 输出流
     * @throws IOException 错误
     */
    public static void decompressStream(InputStream in, OutputStream out)
            throws IOException {
        // Closing the gzip stream closes in as well; out is left open.
        GZIPInputStream gzip = new GZIPInputStream(in);
        byte[] buf = new byte[1024];
        int len;
        while ((len = gzip.read(buf, 0, buf.length)) != -1) {
            out.write(buf, 0, len);
        }
        gzip.close();
    }

    /**
     * 将gzip数据解压
     *
     * @param data 压缩数据
     * @return 解压后数据
     * @throws IOException 错误
     */
    public static byte[] decompressBytes(byte[] data) throws IOException {
        ByteArrayInputStream in = new ByteArrayInputStream(data);
        ByteArrayOutputStream out = new ByteArrayOutputStream();

        decompressStream(in, out);

        byte[] outByte = out.toByteArray();
        out.flush();
        out.close();
        in.close();

        return outByte;
    }

    // 结束Activity事件采集
    private void endActivity(long timeUs) {
        // Closing record: stamps the end time and caches a fragment-free record after the
        // per-fragment ones.
        currentActivity.mEndTimeUs = sanitizeDuration(timeUs);
        recordActivityResult(null);
    }

    /**
     * 复制Activity缓存数据
     *
     * @return 缓存数据
     */
    public final List<ActivityResultBean> snapshotAndClear() {
        synchronized (activityResults) {
            // Copy and clear happen under one lock, so no record added in between is lost;
            // clearResults re-enters the same monitor.
            ArrayList<ActivityResultBean> results = new ArrayList<>(activityResults);
            clearResults();
            return results;
        }
    }

    /**
     * Empties the cache only; the current screen and isQuit are untouched.
     */
    public final void clearResults() {
        synchronized (activityResults) {
            if (activityResults != null && activityResults.size() > 0) {
                activityResults.clear();
            }
        }
    }

    // 将未处理的Activity数据处理
    public final List<ActivityResultBean> drainResults() {
        // Set first so that the live screen, built next, is reported as quit.
        isQuit = true;
        List<ActivityResultBean> activityResultBean = snapshotAndClear();

        ActivityResultBean currentActivity = buildCurrentResult();
        // The live screen is appended only if it is not the placeholder and has create, start and
        // launch times.
        if (currentActivity == null || LAUNCHER_NAME.equals(currentActivity.mActivityName) || currentActivity.mCreateTimeUs == 0
                || currentActivity.mStartTimeUs == 0 || currentActivity.mLaunchTimeUs == 0) {
            AgentLogger.getInstance().logInfo("current activity temporary cache is empty data!");
        } else {
            activityResultBean.add(currentActivity);
        }

        return activityResultBean;
    }

    /**
     * The newest cached record gets the quit flag too.
     */
    public final void markQuit() {
        isQuit = true;
        //将最后一个activity对应的isQuit置为true
        markLastQuit();
    }

    /**
     * Records made after this carry isQuit false again.
     */
    public final void markResumed() {
        isQuit = false;
    }

    /**
     * 标记最后一个Activity为true
     */
    private void markLastQuit() {
        // The early size check avoids locking an empty cache; the size is checked again inside the
        // lock in case it was cleared meanwhile.
        if (activityResults == null || activityResults.size() <= 0) {
            return;
        }
        synchronized (activityResults) {
            if (activityResults.size() > 0) {
                ActivityResultBean last = activityResults.get(activityResults.size() - 1);
                last.mIsQuit = isQuit;
            }
        }
    }

}
