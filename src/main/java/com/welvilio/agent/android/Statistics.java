/*
 * Static custom tracking points that callers may use from any thread. Each record call appends a
 * TimedPair to one of three copy-on-write lists, in call order. The member id is passed on to
 * UserInfoManager instead of a list.
 */
package com.welvilio.agent.android;

import com.welvilio.trace.TimedPair;
import com.welvilio.user.UserInfoManager;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 自定义埋点：事件、页面进入与离开以及用户标识。Each event is kept as a TimedPair, stamped when
 * it is recorded.
 */
public final class Statistics {

    //事件(eventId, label)
    public static final List<TimedPair> events = new CopyOnWriteArrayList<TimedPair>();
    //页面开始(pageName, prePageName)
    public static final List<TimedPair> pageStarts = new CopyOnWriteArrayList<TimedPair>();
    //页面结束(pageName, nextPageName)
    public static final List<TimedPair> pageEnds = new CopyOnWriteArrayList<TimedPair>();

    /**
     * 设置当前登录用户id
     */
    public static void setMemberId(String memberId) {
        // No list is touched; the id is stored by UserInfoManager.
        UserInfoManager.setUserInfo(memberId);
    }

    public static void onEvent(String eventId, String label) {
        // Nothing is checked, so null or repeated ids are kept as given.
        events.add(new TimedPair(eventId, label));
    }

    public static void onPageStart(String pageName, String prePageName) {
        pageStarts.add(new TimedPair(pageName, prePageName));
    }

    public static void onPageEnd(String pageName, String nextPageName) {
        pageEnds.add(new TimedPair(pageName, nextPageName));
    }
}
