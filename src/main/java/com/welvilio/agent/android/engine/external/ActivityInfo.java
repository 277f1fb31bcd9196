package com.welvilio.agent.android.engine.external;

import android.util.Pair;

import com.welvilio.trace.NamedTimestamp;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 页面耗时埋点。Activities call these around onCreate and onResume. A trace is named
 * "<activity>/onCreate" or "<activity>/onResume"; its start and end are NamedTimestamps and each
 * finished trace is kept as a (start, end) pair.
 */
public final class ActivityInfo {

    public static final String CREATE_TRACE = "/onCreate";
    public static final String RESUME_TRACE = "/onResume";

    //已开始尚未结束的trace
    public static final Map<String, NamedTimestamp> openTraces = new ConcurrentHashMap<String, NamedTimestamp>();
    //已结束的trace(开始, 结束)
    public static final List<Pair<NamedTimestamp, NamedTimestamp>> traces = new CopyOnWriteArrayList<Pair<NamedTimestamp, NamedTimestamp>>();
    //页面finish的时间
    public static final List<NamedTimestamp> finishes = new CopyOnWriteArrayList<NamedTimestamp>();

    public static void startTraceActivity(String activityName) {
        startTrace(activityName + CREATE_TRACE);
    }

    public static void endTraceActivity(String activityName) {
        endTrace(activityName + CREATE_TRACE);
    }

    public static void resumeActivity(String activityName) {
        startTrace(activityName + RESUME_TRACE);
    }

    public static void endResumeTrace(String activityName) {
        endTrace(activityName + RESUME_TRACE);
    }

    /**
     * Records the finish and drops the activity's open traces, so a page finished inside onCreate
     * leaves none behind.
     */
    public static void finishActivity(String activityName) {
        finishes.add(new NamedTimestamp(activityName));
        openTraces.remove(activityName + CREATE_TRACE);
        openTraces.remove(activityName + RESUME_TRACE);
    }

    private static void startTrace(String traceName) {
        openTraces.put(traceName, new NamedTimestamp(traceName));
    }

    /**
     * An end without an open start is ignored, so a second end call for one trace adds nothing.
     */
    private static void endTrace(String traceName) {
        NamedTimestamp start = openTraces.remove(traceName);
        if (start != null) {
            traces.add(Pair.create(start, new NamedTimestamp(traceName)));
        }
    }
}
