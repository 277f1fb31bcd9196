/*
 * Turns activity lifecycle calls, fragment visibility changes and type-5 method events into a
 * bounded history of UserTrackBean records, doing all state changes on one HandlerThread. The post
 * methods wrap each event in a Bundle and send it to WorkerHandler, which routes it to the
 * activity, fragment or method handler on the worker thread. Those handlers collect FunctionBean
 * entries per page or for the activity. When a page or activity ends, enqueueTrackBean appends a
 * bean to mUserTrackBeans, capped at the larger of mMaxTrackCount and mReportLimit.
 * fetchPendingTracks walks that list forward from mReadCursor, and beans evicted before they were
 * read wait in mUnsentUserTrackBeans. startWorker must run before posting, because events sent
 * without a live worker are dropped.
 */
package com.welvilio.usertrack;

import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.util.SparseArray;

import com.welvilio.activity.ActivityEvent;
import com.welvilio.agent.android.business.entity.FunctionBean;
import com.welvilio.agent.android.business.entity.UserTrackBean;
import com.welvilio.config.AgentConfig;
import com.welvilio.config.TimeUtils;
import com.welvilio.data.DataParcel;
import com.welvilio.fragment.FragmentData;
import com.welvilio.interact.ActivityTracker;
import com.welvilio.log.AgentLogger;
import com.welvilio.method.MethodData;
import com.welvilio.user.UserInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 用户行为管理器
 */
public class UserTrackManager {

    /**
     * InstanceHolder is initialised on the first call here, so the shared instance is created
     * lazily and only once by JVM class initialisation.
     */
    public static UserTrackManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public UserTrackManager() {
    }

    /**
     * Negative values are ignored. Zero makes getRecentTracks and getTrackBeansWithCurrent return
     * empty arrays, but unlike setReportLimit it does not stop the service.
     */
    public final void setMaxTrackCount(int count) {
        if (count >= 0) {
            mMaxTrackCount.getAndSet(count);
        }
    }


    /**
     * Events are dropped while both limits are zero, since getMaxCacheCount then returns 0.
     */
    public final void postMethodEvent(MethodData methodData) {
        if (getMaxCacheCount() > 0) {
            sendToWorker(METHOD_WHAT, METHOD_DATA_KEY, methodData);
        }
    }

    public final void postActivityEvent(ActivityEvent activityEvent) {
        if (getMaxCacheCount() > 0) {
            sendToWorker(ACTIVITY_WHAT, ACTIVITY_DATA_KEY, activityEvent);
        }
    }

    public final void postFragmentEvent(FragmentData fragmentData) {
        if (getMaxCacheCount() > 0) {
            sendToWorker(FRAGMENT_WHAT, FRAGMENT_DATA_KEY, fragmentData);
        }
    }

    /**
     * 获取未发送的用户行为数据列表<br>
     *
     * @return List<UserTrackBean>
     */
    public final List<UserTrackBean> fetchPendingTracks() {
        // Reads a batch of at most mReportLimit beans under the history lock. Beans that were
        // evicted unread are returned first. Otherwise reading continues from mReadCursor, which
        // counts beans at the front of the history that were already handed out. A limit of 0
        // always yields an empty list.
        List<UserTrackBean> beans = new ArrayList<>();
        int limit = mReportLimit.get();
        if (limit > 0) {
            synchronized (mUserTrackBeans) {
                if (mUnsentUserTrackBeans.size() > 0) {
                    // Example: limit 3 and 5 unsent beans returns unsent[0..2]. The cursor is set
                    // to 0, and the clear below empties all 5 entries.
                    if (mUnsentUserTrackBeans.size() > limit) {
                        for (int i = 0; i < limit; i++) {
                            beans.add(mUnsentUserTrackBeans.get(i));
                        }
                        mReadCursor.getAndSet(0);
                    } else {
                        beans.addAll(mUnsentUserTrackBeans);
                        // Example: limit 5, 2 unsent beans and 10 history beans gives leftCount 3.
                        // The result is the 2 unsent beans plus history[0..2], and the cursor
                        // becomes 3.
                        int leftCount = (limit - mUnsentUserTrackBeans.size());
                        if (leftCount > mUserTrackBeans.size()) {
                            beans.addAll(mUserTrackBeans);
                            mReadCursor.getAndSet(mUserTrackBeans.size());
                        } else {
                            for (int i = 0; i < leftCount; i++) {
                                beans.add(mUserTrackBeans.get(i));
                            }
                            mReadCursor.getAndSet(leftCount);
                        }
                    }
                    mUnsentUserTrackBeans.clear();
                } else {
                    // A negative cursor means the front beans were already moved to the unsent
                    // list, so no history read happens until the cursor is reset.
                    if (mReadCursor.get() >= 0) {
                        // Example: size 12, cursor 4, limit 5. Since 8 > 5, history[4..8] is
                        // returned and the cursor becomes 9. The next call returns history[9..11]
                        // and leaves the cursor at 12.
                        if (mUserTrackBeans.size() - mReadCursor.get() > limit) {
                            int start = mReadCursor.get();
                            for (int i = start; i < start + limit; i++) {
                                beans.add(mUserTrackBeans.get(i));
                            }
                            mReadCursor.getAndSet(start + limit);
                        } else {
                            for (int i = mReadCursor.get(); i < mUserTrackBeans.size(); i++) {
                                beans.add(mUserTrackBeans.get(i));
                            }
                            mReadCursor.getAndSet(mUserTrackBeans.size());
                        }
                    }
                }
            }
        }
        return beans;
    }

    /**
     * 设置待报告的最大数量
     */
    public final void setReportLimit(int count) {
        // Negative counts are ignored. A limit above mMaxTrackCount also raises the history cap,
        // because getMaxCacheCount takes the larger of the two.
        if (count >= 0) {
            mReportLimit.getAndSet(count);
        }
        // Once both limits are zero nothing would be recorded, so the whole user-track service is
        // stopped through AgentConfig.
        if (mMaxTrackCount.get() == 0 && mReportLimit.get() == 0) {
            AgentConfig.getInstance().getUserTrackService().stop();
        }
    }

    /**
     * Returns a new array holding the newest mMaxTrackCount beans in insertion order. Example: 25
     * stored beans with a max of 20 gives start 5 and copies beans 5..24. Callers may modify the
     * array without touching the history.
     */
    public final UserTrackBean[] getRecentTracks() {
        if (mMaxTrackCount.get() <= 0) {
            return new UserTrackBean[0];
        }
        UserTrackBean[] trackArray;
        synchronized (mUserTrackBeans) {
            if (mUserTrackBeans.size() > mMaxTrackCount.get()) {
                int start = mUserTrackBeans.size() - mMaxTrackCount.get();
                trackArray = new UserTrackBean[mMaxTrackCount.get()];
                for (int i = start; i < mUserTrackBeans.size(); i++) {
                    trackArray[i - start] = mUserTrackBeans.get(i);
                }
            } else {
                trackArray = new UserTrackBean[mUserTrackBeans.size()];
                mUserTrackBeans.toArray(trackArray);
            }
        }
        return trackArray;
    }

    public final void startWorker() {
        try {
            // A new HandlerThread is created on each call. HandlerThread.getLooper blocks until
            // the thread has prepared its looper, so mHandler is set before this method returns.
            mWorkerThread = new HandlerThread("UserTrack-HandlerThread");
            mWorkerThread.start();
            if (mWorkerThread.getLooper() != null) {
                mHandler = new WorkerHandler(mWorkerThread.getLooper());
            }
        } catch (Exception e) {
            e.printStackTrace();
            // On failure mHandler may stay null, and isWorkerAlive then keeps sendToWorker
            // dropping every event.
            AgentLogger.getInstance().error("ut-handler startWorker error ", e);
        }
    }

    /**
     * Quitting the looper ends the worker thread, and pending messages are discarded. The finally
     * block nulls both fields even if something throws, so a later isWorkerAlive check reports
     * false.
     */
    public final void stopWorker() {
        try {
            if (mWorkerThread != null) {
                mWorkerThread.quit();
            }
            if (mHandler != null) {
                mHandler.removeCallbacksAndMessages(null);
            }
        } catch (Exception e) {
            e.printStackTrace();
            AgentLogger.getInstance().error("ut-handler stopWorker error ", e);
        } finally {
            mWorkerThread = null;
            mHandler = null;
        }
    }

    /**
     * Empties the history, the unsent list, all page records and the activity-level functions, and
     * resets the read cursor and current page. The activity name, the activity times and the
     * duplicate-event keys are left as they are.
     */
    public final void clearTrackData() {
        synchronized (mUserTrackBeans) {
            mUserTrackBeans.clear();
            mReadCursor.getAndSet(0);
        }
        synchronized (mUnsentUserTrackBeans) {
            mUnsentUserTrackBeans.clear();
        }
        mPageRecords.clear();
        mFunctionRecords.clear();
        mCurrentPageID = 0;
    }

    private void handleActivityEvent(ActivityEvent activityEvent) {
        // Locks on the manager, the same lock as the synchronized handleMethodEvent, so activity
        // and method handling never interleave.
        synchronized (this) {
            // Ignores an event whose method name plus status equals the previous activity event's,
            // so a repeated callback is processed once.
            if (activityEvent != null && !mLastActivityEventKey.equals(activityEvent.getMethodName() + activityEvent.getMethodStatus())) {
                // The old screen stops after the new one has resumed: a stop leaves the page's name alone.
                if (!ActivityEvent.ON_STOP_METHOD.equals(activityEvent.getMethodName())) {
                    mCurrentActivityName = activityEvent.getActivityName();
                }
                if (activityEvent.getMethodStatus() == 0) {
                    if (ActivityEvent.ON_RESUME_METHOD.equals(activityEvent.getMethodName())) {
                        // The resume start time is the beginning of the activity's staying time.
                        // Functions for create, start, resume and pause are kept in the
                        // activity-level list mFunctionRecords.
                        mActivityStartTime = toValidDuration(activityEvent.getMethodTime());
                    }
                    if (ActivityEvent.ON_CREATE_METHOD.equals(activityEvent.getMethodName())
                            || ActivityEvent.ON_START_METHOD.equals(activityEvent.getMethodName())
                            || ActivityEvent.ON_RESUME_METHOD.equals(activityEvent.getMethodName())
                            || ActivityEvent.ON_PAUSE_METHOD.equals(activityEvent.getMethodName())) {
                        addFunctionRecord(toValidDuration(activityEvent.getMethodTime()), activityEvent.getActivityName(), activityEvent.getMethodName(), mFunctionRecords);
                    }
                } else if (activityEvent.getMethodStatus() == 1) {
                    // A status-1 pause closes the activity visit. A null page record makes
                    // enqueueTrackBean build an activity bean from the activity fields, and
                    // resetState then clears those fields and all page timings for the next
                    // screen.
                    if (ActivityEvent.ON_PAUSE_METHOD.equals(activityEvent.getMethodName())) {
                        mActivityEndTime = toValidDuration(activityEvent.getMethodTime());
                        enqueueTrackBean((PageRecord) null);
                        resetState();
                    }
                }
                mLastActivityEventKey = "";
                mLastActivityEventKey = activityEvent.getMethodName() + activityEvent.getMethodStatus();
            }
        }
    }

    /**
     * Same fragment state machine as dispatchFragmentEvent, run on this instance. It keys
     * PageRecord entries by the fragment's hash code and enqueues a page bean when the fragment is
     * hidden, made invisible or paused while resumed.
     */
    private void handleFragmentEvent(FragmentData fragmentData) {
        if (fragmentData != null) {
            if (fragmentData.getMethodStatus() == 0) {
                mCurrentPageID = fragmentData.getHashCode();
                PageRecord pageRecord = mPageRecords.get(fragmentData.getHashCode());
                if (pageRecord == null) {
                    pageRecord = new PageRecord();
                    pageRecord.pageId = fragmentData.getHashCode();
                    pageRecord.fragmentName = fragmentData.getFragmentName();
                    pageRecord.functions = new ArrayList<>();
                    mPageRecords.put(fragmentData.getHashCode(), pageRecord);
                }
                pageRecord.activityName = fragmentData.getActivityName();
                if (FragmentData.ON_CREATE_METHOD.equals(fragmentData.getMethodName()) || FragmentData.ON_RESUME_METHOD.equals(fragmentData.getMethodName())) {
                    addFunctionRecord(toValidDuration(fragmentData.getMethodTime()), fragmentData.getFragmentName(), fragmentData.getMethodName(), pageRecord.functions);
                }
                if (FragmentData.ON_RESUME_METHOD.equals(fragmentData.getMethodName())) {
                    pageRecord.startTime = toValidDuration(fragmentData.getMethodTime());
                    if (!pageRecord.fragmentTracked) {
                        pageRecord.resumed = true;
                    }
                } else {
                    if (FragmentData.ON_HIDDEN_CHANGED_METHOD.equals(fragmentData.getMethodName())) {
                        if (!fragmentData.isHiddenChanged()) {
                            pageRecord.startTime = toValidDuration(fragmentData.getMethodTime());
                            pageRecord.resumed = true;
                            addFunctionRecord(toValidDuration(fragmentData.getMethodTime()), fragmentData.getFragmentName(), fragmentData.getMethodName() + "/" + fragmentData.isHiddenChanged(), pageRecord.functions);
                        } else {
                            pageRecord.endTime = toValidDuration(fragmentData.getMethodTime());
                            pageRecord.resumed = false;
                            enqueueTrackBean(pageRecord);
                        }
                    } else if (FragmentData.SET_USER_VISIBLE_HINT_METHOD.equals(fragmentData.getMethodName())) {
                        pageRecord.fragmentTracked = true;
                        if (fragmentData.isVisibleToUser()) {
                            pageRecord.startTime = toValidDuration(fragmentData.getMethodTime());
                            pageRecord.resumed = true;
                            addFunctionRecord(toValidDuration(fragmentData.getMethodTime()), fragmentData.getFragmentName(), fragmentData.getMethodName() + "/" + fragmentData.isVisibleToUser(), pageRecord.functions);
                        } else {
                            if (!fragmentData.isVisibleToUser()) {
                                pageRecord.endTime = toValidDuration(fragmentData.getMethodTime());
                                pageRecord.resumed = false;
                                enqueueTrackBean(pageRecord);
                            }
                        }
                    } else if (FragmentData.ON_PAUSE_METHOD.equals(fragmentData.getMethodName())) {
                        if (pageRecord.resumed) {
                            pageRecord.endTime = toValidDuration(fragmentData.getMethodTime());
                            addFunctionRecord(toValidDuration(fragmentData.getMethodTime()), fragmentData.getFragmentName(), fragmentData.getMethodName(), pageRecord.functions);
                            enqueueTrackBean(pageRecord);
                        }
                    }
                }
            }
        }
    }


    /**
     * The FunctionBean is built before the null check, and a null list gets nothing. Each list
     * keeps at most MAX_FUNCTION_COUNT entries by dropping the oldest. Example: with 50 entries,
     * index 0 is removed and the new one is appended, leaving 50.
     */
    public static void addFunctionRecord(long startTime, String className, String functionName, List<FunctionBean> list) {
        FunctionBean function = new FunctionBean();
        function.mStartTime = startTime;
        function.mClassName = className;
        function.mEvent = functionName;
        if (list == null) {
            return;
        }
        if (list.size() >= MAX_FUNCTION_COUNT) {
            list.remove(0);
        }
        list.add(function);
    }

    /**
     * Only type-5 events with status 0 are recorded. The duplicate key below is still updated for
     * every non-null event, so any event of another type or status re-arms recording.
     */
    private synchronized void handleMethodEvent(MethodData methodData) {
        if (methodData != null) {
            if (methodData.getMethodType() == 5) {
                if (methodData.getMethodStatus() == 0) {
                    if (!mLastMethodEventKey.equals(methodData.getMethodName() + methodData.getMethodStatus())) {
                        StringBuilder builder = new StringBuilder();
                        String className = methodData.getClassName();
                        PageRecord lastPageRecord = null;
                        int count = 0;
                        // SparseArray iterates in ascending key order, so the last page whose
                        // fragment name contains the event's class name wins.
                        for (int i = 0; i < mPageRecords.size(); i++) {
                            PageRecord pageRecord = mPageRecords.valueAt(i);
                            if (pageRecord != null) {
                                if (pageRecord.fragmentName != null) {
                                    if (pageRecord.fragmentName.contains(className)) {
                                        lastPageRecord = pageRecord;
                                        count++;
                                    }
                                }
                            }
                        }
                        // A match files the method under that page, and it leaves with the page's
                        // next bean. With no match it goes to the activity-level list.
                        if (count > 0) {
                            PageRecord pageRecord = mPageRecords.get(lastPageRecord.pageId);
                            if (pageRecord != null) {
                                addFunctionRecord(toValidDuration(methodData.getMethodTime()), methodData.getClassName(), buildMethodName(methodData, builder), pageRecord.functions);
                            }
                        } else {
                            addFunctionRecord(toValidDuration(methodData.getMethodTime()), methodData.getClassName(), buildMethodName(methodData, builder), mFunctionRecords);
                        }
                    }
                }
            }
            mLastMethodEventKey = "";
            mLastMethodEventKey = methodData.getMethodName() + methodData.getMethodStatus();
        }
    }


    /**
     * Looks up the PageRecord for the fragment's hash code, or creates and stores it with an empty
     * function list. The activity name is refreshed on every call.
     */
    private PageRecord getOrCreatePageRecord(FragmentData fragmentData) {
        PageRecord pageRecord = mPageRecords.get(fragmentData.getHashCode());
        if (pageRecord == null) {
            pageRecord = new PageRecord();
            pageRecord.pageId = fragmentData.getHashCode();
            pageRecord.fragmentName = fragmentData.getFragmentName();
            pageRecord.functions = new ArrayList<>();
            mPageRecords.put(fragmentData.getHashCode(), pageRecord);
        }
        pageRecord.activityName = fragmentData.getActivityName();
        return pageRecord;
    }

    /**
     * Builds one history bean, either from a page record or, when pageRecord is null, from the
     * activity fields. It then appends the bean to the history, evicting the oldest bean when the
     * history is full.
     */
    private void enqueueTrackBean(PageRecord pageRecord) {
        UserTrackBean userTrackBean;
        boolean needAwaitAgent;
        if (pageRecord != null) {
            // A page that never received an activity name produces no bean.
            if (pageRecord.activityName == null) {
                return;
            }
            userTrackBean = new UserTrackBean();
            // toValidDuration never returns a value of zero or less, so a zero here only means the
            // time was never set or was cleared by resetState. Unset or reversed times give a bean
            // with zero start and staying time.
            if (pageRecord.startTime > 0 && pageRecord.endTime > 0 && pageRecord.endTime - pageRecord.startTime > 0) {
                userTrackBean.mStartTime = pageRecord.startTime;
                userTrackBean.mStayingTime = pageRecord.endTime - pageRecord.startTime;
            } else {
                userTrackBean.mStartTime = 0L;
                userTrackBean.mStayingTime = 0L;
            }
            userTrackBean.mActivityName = pageRecord.activityName;
            userTrackBean.mFragmentName = pageRecord.fragmentName;
            userTrackBean.mFunctions = new ArrayList<>();
            if (pageRecord.functions != null) {
                if (pageRecord.functions.size() > 0) {
                    userTrackBean.mFunctions.addAll(pageRecord.functions);
                    // The page's functions move into the bean and the page list is cleared, so the
                    // next visit starts empty. The activity branch copies mFunctionRecords without
                    // clearing it and relies on resetState instead.
                    pageRecord.functions.clear();
                }
            }
            needAwaitAgent = false;
        } else {
            userTrackBean = new UserTrackBean();
            if (mActivityStartTime > 0 && mActivityEndTime > 0 && mActivityEndTime - mActivityStartTime > 0) {
                userTrackBean.mStartTime = mActivityStartTime;
                userTrackBean.mStayingTime = mActivityEndTime - mActivityStartTime;
            } else {
                userTrackBean.mStartTime = 0L;
                userTrackBean.mStayingTime = 0L;
            }
            userTrackBean.mActivityName = mCurrentActivityName;
            userTrackBean.mFragmentName = "";
            userTrackBean.mFunctions = new ArrayList<>();
            if (mFunctionRecords != null) {
                if (mFunctionRecords.size() > 0) {
                    userTrackBean.mFunctions.addAll(mFunctionRecords);
                }
            }
            needAwaitAgent = true;
        }
        AgentConfig.getInstance();
        userTrackBean.mMemberId = UserInfo.getMemberId();
        synchronized (mUserTrackBeans) {
            // Eviction keeps the cursor pointing at the same bean. Example: cap 20, size 20 and
            // cursor 5 gives cursor 4, and the already-read head is dropped. With cursor 0 it
            // becomes -1 and the unread head is saved to mUnsentUserTrackBeans first.
            if (mUserTrackBeans.size() >= getMaxCacheCount() && mUserTrackBeans.size() > 0) {
                mReadCursor.getAndDecrement();
                if (mReadCursor.get() < 0) {
                    mUnsentUserTrackBeans.add(mUserTrackBeans.get(0));
                }
                mUserTrackBeans.remove(0);
            }
            mUserTrackBeans.add(userTrackBean);
        }
        // Only activity beans wait for the agent barriers, and they do so after the bean is stored
        // and the lock is released.
        if (needAwaitAgent) {
            awaitAgentReady();
        }
    }

    /**
     * The history cap is the larger of the two limits. Example: max 20 and report limit 50 keep up
     * to 50 beans.
     */
    private int getMaxCacheCount() {
        if (mMaxTrackCount.get() > mReportLimit.get()) {
            return mMaxTrackCount.get();
        } else {
            return mReportLimit.get();
        }
    }

    /**
     * Builds a bean for the page or activity still on screen, without adding it to the history.
     * The current page record is used if there is one, otherwise the activity fields. A missing
     * end time is filled with the current uptime and stored back into the record or field.
     */
    private UserTrackBean buildCurrentTrackBean() {
        UserTrackBean beanCurrent = new UserTrackBean();
        PageRecord pageRecord = mPageRecords.get(mCurrentPageID);
        if (pageRecord != null) {
            if (pageRecord.activityName == null) {
                // A page with no activity name is labelled "Launcher", the same value resetState
                // gives the activity name.
                beanCurrent.mActivityName = "Launcher";
            } else {
                beanCurrent.mActivityName = pageRecord.activityName;
            }

            beanCurrent.mFragmentName = pageRecord.fragmentName;

            if (pageRecord.endTime <= 0) {
                pageRecord.endTime = toValidDuration(SystemClock.uptimeMillis());
            }

            // The staying time is set only when end is after start, otherwise it keeps the bean's
            // default.
            if (pageRecord.endTime - pageRecord.startTime > 0) {
                beanCurrent.mStayingTime = pageRecord.endTime - pageRecord.startTime;
            }

            beanCurrent.mFunctions = new ArrayList<>();
            if (pageRecord.functions != null) {
                if (pageRecord.functions.size() > 0) {
                    beanCurrent.mFunctions.addAll(pageRecord.functions);
                }
            }
        } else {
            if (mCurrentActivityName == null) {
                beanCurrent.mActivityName = "Launcher";
            } else {
                beanCurrent.mActivityName = mCurrentActivityName;
            }

            beanCurrent.mFragmentName = "";

            beanCurrent.mStartTime = mActivityStartTime;

            if (mActivityEndTime <= 0) {
                mActivityEndTime = toValidDuration(SystemClock.uptimeMillis());
            }

            if (mActivityEndTime - mActivityStartTime > 0) {
                beanCurrent.mStayingTime = mActivityEndTime - mActivityStartTime;
            }

            beanCurrent.mFunctions = new ArrayList<>();
            if (mFunctionRecords != null) {
                if (mFunctionRecords.size() > 0) {
                    beanCurrent.mFunctions.addAll(mFunctionRecords);
                }
            }
        }

        AgentConfig.getInstance();
        beanCurrent.mMemberId = UserInfo.getMemberId();
        return beanCurrent;
    }

    /**
     * Returns the recent history plus the in-progress bean, but only when that bean has recorded
     * functions. When the history already holds mMaxTrackCount beans, the oldest is shifted out.
     * Example: 20 of 20 beans moves beans[1..19] down to [0..18], and the current bean goes into
     * slot 19. The shift works on the copy from getRecentTracks, not on the stored history.
     */
    public final UserTrackBean[] getTrackBeansWithCurrent() {
        if (mMaxTrackCount.get() <= 0) {
            return new UserTrackBean[0];
        }
        UserTrackBean[] beans = getRecentTracks();
        UserTrackBean currentBean = buildCurrentTrackBean();

        if (beans.length > 0 && beans.length >= mMaxTrackCount.get()) {
            if (currentBean.mFunctions != null) {
                if (currentBean.mFunctions.size() > 0) {
                    System.arraycopy(beans, 1, beans, 0, beans.length - 1);
                    beans[beans.length - 1] = currentBean;
                }
            }
        } else {
            if (currentBean.mFunctions != null && currentBean.mFunctions.size() > 0) {
                UserTrackBean[] temp = new UserTrackBean[beans.length + 1];
                System.arraycopy(beans, 0, temp, 0, beans.length);
                temp[beans.length] = currentBean;
                beans = temp;
            } else {
                UserTrackBean[] temp = new UserTrackBean[beans.length];
                System.arraycopy(beans, 0, temp, 0, beans.length);
                beans = temp;
            }
        }
        return beans;
    }

    private int getMaxTrackCount() {
        return mMaxTrackCount.get();
    }

    private int getReportLimit() {
        return mReportLimit.get();
    }

    /**
     * Called after an activity pause has been enqueued. Page records stay in mPageRecords with
     * their fragmentTracked and resumed flags, and only their times and functions are cleared.
     */
    private void resetState() {
        mCurrentPageID = 0;
        mCurrentActivityName = "Launcher";
        mActivityStartTime = 0L;
        mActivityEndTime = 0L;
        mFunctionRecords.clear();
        for (int pageIndex = 0; pageIndex < mPageRecords.size(); pageIndex++) {
            PageRecord pageRecord = mPageRecords.valueAt(pageIndex);
            pageRecord.startTime = 0L;
            pageRecord.endTime = 0L;
            if (pageRecord.functions != null) {
                if (pageRecord.functions.size() > 0) {
                    pageRecord.functions.clear();
                }
            }
        }
    }

    /**
     * The worker counts as alive only when both fields are set, the thread is running and both
     * loopers are present.
     */
    private boolean isWorkerAlive() {
        if (mWorkerThread == null || mHandler == null) {
            return false;
        }
        if (!mWorkerThread.isAlive() || mHandler.getLooper() == null || mWorkerThread.getLooper() == null) {
            return false;
        }
        return true;
    }

    private void stopServiceIfIdle() {
        if (mMaxTrackCount.get() == 0 && mReportLimit.get() == 0) {
            AgentConfig.getInstance().getUserTrackService().stop();
        }
    }

    /**
     * The message is built only after the liveness check. While the worker is not alive the
     * message is dropped.
     */
    private void sendToWorker(byte whatKey, String objKey, DataParcel parcel) {
        // mHandler is read once into a local, so a concurrent stopWorker nulling the field cannot
        // break the later obtainMessage and sendMessage calls. The Bundle key must match the one
        // WorkerHandler reads for the same what code.
        Handler handler = mHandler;
        if (handler == null || !isWorkerAlive()) {
            return;
        }
        Message msg = handler.obtainMessage(whatKey);
        Bundle bundle = new Bundle(1);
        bundle.putParcelable(objKey, parcel);
        msg.setData(bundle);
        handler.sendMessage(msg);
    }

    /**
     * Joins each agent barrier only when another party is already waiting on it. Any Throwable,
     * including interruption, is swallowed, so a failing barrier never stops a bean from being
     * recorded.
     */
    public static void awaitAgentReady() {
        try {
            if (AgentConfig.getInstance().getLagsService().getBarrier().getNumberWaiting() > 0) {
                AgentConfig.getInstance().getLagsService().getBarrier().await();
            }
            AgentConfig.getInstance();
            if (ActivityTracker.getBarrier().getNumberWaiting() > 0) {
                AgentConfig.getInstance();
                ActivityTracker.getBarrier().await();
            }
        } catch (Throwable e) {
        }
    }

    public static void dispatchMethodEvent(UserTrackManager manager, MethodData methodData) {
        manager.handleMethodEvent(methodData);
    }

    public static void dispatchActivityEvent(UserTrackManager manager, ActivityEvent activityEvent) {
        manager.handleActivityEvent(activityEvent);
    }

    /**
     * Runs on the worker thread. Only status-0 events change state. The fragment's hash code
     * becomes the current page and keys its PageRecord, and onCreate and onResume are logged as
     * functions.
     */
    public static void dispatchFragmentEvent(UserTrackManager manager, FragmentData fragmentData) {
        if (fragmentData != null) {
            if (fragmentData.getMethodStatus() == 0) {
                manager.mCurrentPageID = fragmentData.getHashCode();
                PageRecord pageRecord = manager.mPageRecords.get(fragmentData.getHashCode());
                if (pageRecord == null) {
                    pageRecord = manager.new PageRecord();
                    pageRecord.pageId = fragmentData.getHashCode();
                    pageRecord.fragmentName = fragmentData.getFragmentName();
                    pageRecord.functions = new ArrayList<>();
                    manager.mPageRecords.put(fragmentData.getHashCode(), pageRecord);
                }
                pageRecord.activityName = fragmentData.getActivityName();
                if (FragmentData.ON_CREATE_METHOD.equals(fragmentData.getMethodName()) || FragmentData.ON_RESUME_METHOD.equals(fragmentData.getMethodName())) {
                    addFunctionRecord(toValidDuration(fragmentData.getMethodTime()), fragmentData.getFragmentName(), fragmentData.getMethodName(), pageRecord.functions);
                }
                if (FragmentData.ON_RESUME_METHOD.equals(fragmentData.getMethodName())) {
                    pageRecord.startTime = toValidDuration(fragmentData.getMethodTime());
                    // After a setUserVisibleHint has been seen for a page, onResume only resets
                    // the start time and leaves resumed to the visibility hint.
                    if (!pageRecord.fragmentTracked) {
                        pageRecord.resumed = true;
                    }
                } else {
                    // onHiddenChanged with false marks the page shown and starts timing. With true
                    // it records the end, clears resumed and enqueues the page bean.
                    if (FragmentData.ON_HIDDEN_CHANGED_METHOD.equals(fragmentData.getMethodName())) {
                        if (!fragmentData.isHiddenChanged()) {
                            pageRecord.startTime = toValidDuration(fragmentData.getMethodTime());
                            pageRecord.resumed = true;
                            addFunctionRecord(toValidDuration(fragmentData.getMethodTime()), fragmentData.getFragmentName(), fragmentData.getMethodName() + "/" + fragmentData.isHiddenChanged(), pageRecord.functions);
                        } else {
                            pageRecord.endTime = toValidDuration(fragmentData.getMethodTime());
                            pageRecord.resumed = false;
                            manager.enqueueTrackBean(pageRecord);
                        }
                    } else if (FragmentData.SET_USER_VISIBLE_HINT_METHOD.equals(fragmentData.getMethodName())) {
                        // A visible hint starts timing. A hidden hint ends the visit and enqueues
                        // the page bean.
                        pageRecord.fragmentTracked = true;
                        if (fragmentData.isVisibleToUser()) {
                            pageRecord.startTime = toValidDuration(fragmentData.getMethodTime());
                            pageRecord.resumed = true;
                            addFunctionRecord(toValidDuration(fragmentData.getMethodTime()), fragmentData.getFragmentName(), fragmentData.getMethodName() + "/" + fragmentData.isVisibleToUser(), pageRecord.functions);
                        } else {
                            if (!fragmentData.isVisibleToUser()) {
                                pageRecord.endTime = toValidDuration(fragmentData.getMethodTime());
                                pageRecord.resumed = false;
                                manager.enqueueTrackBean(pageRecord);
                            }
                        }
                    } else if (FragmentData.ON_PAUSE_METHOD.equals(fragmentData.getMethodName())) {
                        // A pause only closes a page that is currently resumed, so a page already
                        // closed by a hide or invisible hint does not produce a second bean.
                        if (pageRecord.resumed) {
                            pageRecord.endTime = toValidDuration(fragmentData.getMethodTime());
                            addFunctionRecord(toValidDuration(fragmentData.getMethodTime()), fragmentData.getFragmentName(), fragmentData.getMethodName(), pageRecord.functions);
                            manager.enqueueTrackBean(pageRecord);
                        }
                    }
                }
            }
        }
    }

    /**
     * Converts a raw time with TimeUtils.getRunTime. Any result of zero or less is replaced by
     * 10000, so every stored time is positive.
     */
    public static long toValidDuration(long elapsedMillis) {
        long runTime = TimeUtils.getRunTime(elapsedMillis);
        return runTime <= 0L ? 10000L : runTime;
    }

    /**
     * Appends to whatever the builder already holds, so callers pass an empty builder. Example:
     * type 5 with name onClick, extra OK, view id btn and tag t gives onClick(OK,btn#t). Without
     * the extra message it gives onClickbtn#t, and other types give just the name.
     */
    public static String buildMethodName(MethodData methodData, StringBuilder builder) {
        builder.append(methodData.getMethodName());
        if (methodData.getMethodType() == 5) {
            boolean hasExtraInfo = false;
            if (methodData.getExtraMessage() != null) {
                hasExtraInfo = true;
                builder.append("(");
                builder.append(methodData.getExtraMessage());
                builder.append(",");
            }
            if (methodData.getViewId() != null) {
                builder.append(methodData.getViewId());
            }
            if (methodData.getTagInfo() != null) {
                builder.append("#");
                builder.append(methodData.getTagInfo());
            }
            if (hasExtraInfo) {
                builder.append(")");
            }
        }
        return builder.toString();
    }

    /**
     * Message what codes used by sendToWorker and WorkerHandler, each paired with the Bundle key
     * below.
     */
    public static final byte ACTIVITY_WHAT = 0x01;
    public static final byte FRAGMENT_WHAT = 0x02;
    public static final byte METHOD_WHAT = 0x03;
    public static final String ACTIVITY_DATA_KEY = "activity_data";
    public static final String FRAGMENT_DATA_KEY = "fragment_data";
    public static final String METHOD_DATA_KEY = "method_data";
    public HandlerThread mWorkerThread;
    public Handler mHandler;
    /**
     * Activity name used in activity beans. A stop event leaves it unchanged, and resetState sets
     * it back to "Launcher".
     */
    public String mCurrentActivityName = "Launcher";
    public long mActivityStartTime;
    public long mActivityEndTime;
    /**
     * Hash code of the fragment most recently seen with status 0. buildCurrentTrackBean looks up
     * this page, and 0 normally matches no record.
     */
    public int mCurrentPageID;
    /**
     * Completed beans, oldest first, capped by getMaxCacheCount. Compound reads and updates also
     * lock this list.
     */
    public final List<UserTrackBean> mUserTrackBeans = Collections.synchronizedList(new LinkedList<UserTrackBean>());
    public AtomicInteger mMaxTrackCount = new AtomicInteger(20);
    /**
     * Starts at 0, so fetchPendingTracks returns nothing until a report limit is set.
     */
    public AtomicInteger mReportLimit = new AtomicInteger(0);
    /**
     * Number of beans at the front of mUserTrackBeans already returned by fetchPendingTracks. It
     * goes negative when unread beans are evicted.
     */
    public volatile AtomicInteger mReadCursor = new AtomicInteger(0);
    /**
     * Beans evicted from the history before fetchPendingTracks returned them. They are returned
     * first on the next fetch.
     */
    public final List<UserTrackBean> mUnsentUserTrackBeans = Collections.synchronizedList(new LinkedList<UserTrackBean>());
    /**
     * One record per fragment hash code. Records are only removed by clearTrackData.
     */
    public SparseArray<PageRecord> mPageRecords = new SparseArray<>();
    /**
     * Functions recorded while no page matched, reported with the activity bean.
     */
    public List<FunctionBean> mFunctionRecords = new ArrayList<>();
    public static final int MAX_FUNCTION_COUNT = 50;
    /**
     * Method name plus status of the last handled event, used to skip immediate repeats.
     */
    public volatile String mLastActivityEventKey = "";
    public volatile String mLastMethodEventKey = "";

    public static final class InstanceHolder {
        public static final UserTrackManager INSTANCE = new UserTrackManager();
    }

    public final class WorkerHandler extends Handler {

        /**
         * Refers to the enclosing manager, which the static dispatch methods take as a parameter.
         */
        public UserTrackManager manager;

        /**
         * Use the provided {@link Looper} instead of the default one.
         *
         * @param looper The looper.
         */
        public WorkerHandler(Looper looper) {
            super(looper);
            manager = UserTrackManager.this;
        }

        @Override
        public final void handleMessage(Message msg) {
            // Unknown what codes fall through the switch and are ignored.
            Bundle data = msg.getData();
            if (data == null) {
                return;
            }
            switch (msg.what) {
                case METHOD_WHAT:
                    dispatchMethodEvent(manager, data.<MethodData>getParcelable(METHOD_DATA_KEY));
                    break;
                case ACTIVITY_WHAT:
                    dispatchActivityEvent(manager, data.<ActivityEvent>getParcelable(ACTIVITY_DATA_KEY));
                    break;
                case FRAGMENT_WHAT:
                    dispatchFragmentEvent(manager, data.<FragmentData>getParcelable(FRAGMENT_DATA_KEY));
                    break;
            }
        }
    }

    /**
     * Per-fragment visit state. startTime and endTime bound the current visit, functions collect
     * its events until the page bean is enqueued, fragmentTracked is set once a visibility hint
     * arrives, and resumed tells whether the visit is still open.
     */
    public final class PageRecord {
        public int pageId;
        public String activityName;
        public String fragmentName;
        public long startTime;
        public long endTime;
        public List<FunctionBean> functions;
        public boolean fragmentTracked;
        public boolean resumed;
    }
}
