/*
 * Fans each activity lifecycle call out as two ActivityEvents that share one uptime stamp. Every
 * registered listener gets each event first, in registration order, and ViewDataManager gets it
 * after them. Save-state and destroy calls produce no events.
 */
package com.welvilio.activity;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.SystemClock;

import com.welvilio.view.ViewDataManager;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Activity事件分发。Registered by Welvilio.start as the application's lifecycle callbacks, it
 * turns each lifecycle call into an entry and an exit ActivityEvent and hands both to the
 * listeners and to ViewDataManager.
 */
public final class ActivityEventManager implements Application.ActivityLifecycleCallbacks {

    /**
     * Copy-on-write: each dispatch iterates a snapshot, so a listener may add or remove listeners
     * from inside onActivityEvent without a ConcurrentModificationException.
     */
    public final List<ActivityEventListener> listeners = new CopyOnWriteArrayList<ActivityEventListener>();

    /**
     * Lazy holder: INSTANCE is built on the first call, and class initialization makes it a single
     * instance across threads.
     */
    public static ActivityEventManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public final void addListener(ActivityEventListener listener) {
        // A listener already present (by equals) is not added again, so it receives each event
        // once.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public final void removeListener(ActivityEventListener listener) {
        listeners.remove(listener);
    }

    /**
     * Posts the entry (status 0) and then the exit (status 1) of one lifecycle method.
     */
    private void dispatch(Activity activity, String methodName) {
        // One timestamp for both events, so the entry and exit of, e.g., onResume carry the same
        // time and differ only in status.
        long now = SystemClock.uptimeMillis();
        String activityName = activity.getClass().getName();
        // Status 0 runs fully before status 1, so every receiver sees a method's entry before its
        // exit.
        for (int status = 0; status <= 1; status++) {
            ActivityEvent event = new ActivityEvent(activityName, methodName, status, now);
            for (ActivityEventListener listener : listeners) {
                listener.onActivityEvent(event);
            }
            // ViewDataManager is called after all listeners for the same event, once per status.
            ViewDataManager.getInstance().postActivityEvent(event);
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        dispatch(activity, ActivityEvent.ON_CREATE_METHOD);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        dispatch(activity, ActivityEvent.ON_START_METHOD);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        dispatch(activity, ActivityEvent.ON_RESUME_METHOD);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        dispatch(activity, ActivityEvent.ON_PAUSE_METHOD);
    }

    @Override
    public void onActivityStopped(Activity activity) {
        dispatch(activity, ActivityEvent.ON_STOP_METHOD);
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }

    public static final class InstanceHolder {
        public static final ActivityEventManager INSTANCE = new ActivityEventManager();
    }
}
