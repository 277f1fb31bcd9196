/*
 * Routes screen and fragment lifecycle events to the two trackers on one background thread and
 * answers queries about the collected results. init creates the trackers once, and startWorker
 * starts a HandlerThread with a WorkerHandler. postActivityEvent and postFragmentEvent wrap each
 * event in a Bundle message, which the handler unpacks and passes to
 * ActivityTracker.archiveActivity or FragmentTracker.onFragmentEvent, so events are handled in
 * order on that thread. Events posted before startWorker or after stopWorker are dropped, and the
 * trackers must exist through init before any message is handled or a query is made.
 */
package com.welvilio.view;

import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.welvilio.agent.android.business.entity.ActivityResultBean;
import com.welvilio.log.AgentLogger;
import com.welvilio.config.AgentConfig;
import com.welvilio.data.DataParcel;
import com.welvilio.fragment.FragmentData;
import com.welvilio.activity.ActivityEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * view layer 采集管理类，并对采集数据的管理
 */
public final class ViewDataManager {

    /**
     * These are the message what codes WorkerHandler switches on, and each data key must match
     * between sendMessage and handleMessage.
     */
    public final static byte ACTIVITY_EVENT_TYPE = 1; //activity 回调事件
    public final static byte FRAGMENT_EVENT_TYPE = 2; //fragment 回调事件
    public final static String ACTIVITY_DATA_KEY = "activity_data";
    public final static String FRAGMENT_DATA_KEY = "fragment_data";
    public HandlerThread workerThread;// 处理回调事件handlerthread
    public Handler workerHandler; // 回调事件事件分发handler
    public ActivityTracker activityTracker;
    public FragmentTracker fragmentTracker;
    public AgentConfig agentConfig;


    /**
     * Holder idiom: the instance is created on the first getInstance call, made thread-safe by
     * class initialisation.
     */
    public static final class InstanceHolder {
        public static final ViewDataManager INSTANCE = new ViewDataManager();
    }

    public static ViewDataManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * 初始化
     *
     * @param agentConfig 配置
     * @return 单例实例
     */
    public static ViewDataManager init(AgentConfig agentConfig) {
        getInstance().initInstance(agentConfig);
        return getInstance();
    }

    /**
     * 初始化实例
     *
     * @param agentConfig 配置
     */
    private void initInstance(AgentConfig agentConfig) {
        // A null config is ignored, leaving the trackers as they were.
        if (agentConfig == null) {
            return;
        }
        // Once all three exist, later init calls change nothing, so the first config stays in use.
        if (this.agentConfig == null || this.fragmentTracker == null || this.activityTracker == null) {
            this.agentConfig = agentConfig;
            this.activityTracker = new ActivityTracker(agentConfig);
            this.fragmentTracker = new FragmentTracker();
        }
    }


    /**
     * 回调事件处理handler
     */
    public final class WorkerHandler extends Handler {

        private WorkerHandler(Looper looper) {
            super(looper);
        }

        @Override
        public final void handleMessage(Message msg) {
            Bundle bundle = msg.getData();
            if (bundle == null) {
                return;
            }
            switch (msg.what) {
                case ACTIVITY_EVENT_TYPE:
                    // The parcel is read back under the key sendMessage stored it under; a missing
                    // one arrives as null and onActivityEvent skips it.
                    ActivityEvent event = bundle.getParcelable(ACTIVITY_DATA_KEY);
                    ViewDataManager.this.onActivityEvent(event);
                    break;
                case FRAGMENT_EVENT_TYPE:
                    FragmentData fragmentResult = bundle.getParcelable(FRAGMENT_DATA_KEY);
                    ViewDataManager.this.onFragmentEvent(fragmentResult);
                    break;
                default:
                    break;
            }
        }
    }

    public ViewDataManager() {
    }

    /**
     * 发送信息
     *
     * @param evtType 事件类型
     * @param key     数据键
     * @param value   事件数据
     */
    private void sendMessage(byte evtType, String key, DataParcel value) {
        // Events are silently dropped when the worker is not running.
        if (!isWorkerReady()) {
            return;
        }
        Message msg = workerHandler.obtainMessage(evtType);
        Bundle bundle = new Bundle(1);
        bundle.putParcelable(key, value);
        msg.setData(bundle);
        workerHandler.sendMessage(msg);
    }

    /**
     * 接收回调事件信息
     *
     * @param event activity状态事件
     */
    public final void postActivityEvent(ActivityEvent event) {
        sendMessage(ACTIVITY_EVENT_TYPE, ACTIVITY_DATA_KEY, event);
    }


    /**
     * 接收回调事件信息
     *
     * @param event fragment状态事件
     */
    public final void postFragmentEvent(FragmentData event) {
        sendMessage(FRAGMENT_EVENT_TYPE, FRAGMENT_DATA_KEY, event);
    }

    /**
     * 分发activity事件
     *
     * @param event activity状态事件
     */
    private void onActivityEvent(ActivityEvent event) {
        // Runs on the worker thread; activityTracker must already exist through init.
        if (event != null)
            activityTracker.archiveActivity(event);
    }

    /**
     * 分发fragment事件
     *
     * @param event fragment状态事件
     */
    private void onFragmentEvent(FragmentData event) {
        if (event != null)
            fragmentTracker.onFragmentEvent(event);
    }

    /**
     * 返回当前Activity
     *
     * @return 当前Activity
     */
    public final ActivityResultBean getCurrentActivity() {
        return activityTracker.buildCurrentResult();
    }

    /**
     * 返回当前Activity创建的fragment列表
     *
     * @return 当前Fragment
     */
    public final List<ActivityResultBean.FragmentResultBean> getCurrentFragments() {
        return fragmentTracker.getLatestFragment();
    }

    /**
     * 返回Activity缓存
     *
     * @return 缓存列表
     */
    public final List<ActivityResultBean> getCompletedActivities() {
        // Copies under the cache's own lock without clearing it, unlike drainActivities.
        synchronized (activityTracker.activityResults) {
            return new ArrayList<>(activityTracker.activityResults);
        }
    }

    /**
     * 取出并清空Activity缓存
     *
     * @return 缓存列表
     */
    public final List<ActivityResultBean> drainActivities() {
        // Also marks the live screen as quit and appends it when its times are complete.
        return activityTracker.drainResults();
    }

    /**
     * 返回Fragment临时缓存
     */
    public final List<FragmentTracker.FragmentRecord> getFragmentResults() {
        return fragmentTracker.getFragments();
    }

    /**
     * 返回Fragment管理
     */
    public final FragmentTracker getFragmentTracker() {
        return fragmentTracker;
    }

    /**
     * 启动辅助线程
     */
    public final void startWorker() {
        try {
            workerThread = new HandlerThread("View-HandlerThread");
            workerThread.start();
            // getLooper waits until the new thread has prepared its looper, so the handler is
            // bound to a ready looper.
            if (workerThread.getLooper() != null) {
                workerHandler = new WorkerHandler(workerThread.getLooper());
            }
        } catch (Exception e) {
            e.printStackTrace();
            AgentLogger.getInstance().logError("view-handler startWorker error ", e);
        }
    }

    /**
     * 结束辅助线程
     */
    public final void stopWorker() {
        try {
            if (workerThread != null) {
                // quit discards messages still queued, so pending events are lost.
                workerThread.quit();
            }
            if (workerHandler != null) {
                workerHandler.removeCallbacksAndMessages(null);
            }
        } catch (Exception e) {
            e.printStackTrace();
            AgentLogger.getInstance().logError("view-handler stopWorker error ", e);
        } finally {
            // Clearing both makes isWorkerReady false until startWorker runs again.
            workerThread = null;
            workerHandler = null;
        }
    }

    /**
     * 判断是否worker正常初始化
     */
    private boolean isWorkerReady() {
        // A thread that has exited fails isAlive, so a stale reference alone does not count as
        // ready.
        return workerThread != null &&
                workerHandler != null &&
                workerThread.isAlive() &&
                workerThread.getLooper() != null &&
                workerHandler.getLooper() != null;
    }

    private String getActivityName() {
        if (activityTracker != null)
            return activityTracker.getActivityName();
        else {
            return null;
        }
    }

    public final void markResumed() {
        activityTracker.markResumed();
    }

    public final void markQuit() {
        activityTracker.markQuit();
    }

    /**
     * Empties the result cache and the fragment map; the current screen's bean and name are kept.
     */
    public final void clearAll() {
        activityTracker.clearResults();
        fragmentTracker.clearFragments();
    }

}
