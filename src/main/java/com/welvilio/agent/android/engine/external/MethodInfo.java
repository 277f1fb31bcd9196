package com.welvilio.agent.android.engine.external;

import android.content.res.Resources;
import android.os.SystemClock;
import android.view.View;

import com.welvilio.method.MethodData;
import com.welvilio.method.MethodEventManager;

import java.net.URI;
import java.net.URL;
import java.util.ArrayDeque;

/**
 * 方法埋点入口。Each Enter/before call hands MethodEventManager a MethodData with status 0 and
 * the matching End/after call one with status 1, both stamped with SystemClock.uptimeMillis().
 */
public final class MethodInfo {

    //方法类型：点击
    public static final int METHOD_TYPE_CLICK = 5;

    /**
     * Clicks entered on this thread and not yet ended, newest last, so an End without arguments
     * closes the newest one.
     */
    private static final ThreadLocal<ArrayDeque<MethodData>> OPEN_CLICKS = new ThreadLocal<ArrayDeque<MethodData>>() {
        @Override
        protected ArrayDeque<MethodData> initialValue() {
            return new ArrayDeque<MethodData>();
        }
    };

    /**
     * 点击事件进入
     */
    public static void onClickEventEnter(View view, Class<?> cls) {
        enterClick(view, cls, "onClick", null);
    }

    /**
     * 点击事件退出
     */
    public static void onClickEventEnd() {
        endClick();
    }

    public static void onClickEventEnd(View view, Class<?> cls) {
        endClick();
    }

    /**
     * 列表项点击进入，位置记录在额外信息中
     */
    public static void onItemClickEnter(View view, int position, Class<?> cls) {
        enterClick(view, cls, "onItemClick", String.valueOf(position));
    }

    public static void onItemClickEnd() {
        endClick();
    }

    /**
     * 方法执行之前调用，url 为方法访问的地址
     */
    public static void beforeMethod(String className, String methodName, int methodType, URL url) {
        MethodData data = newData(className, methodName, methodType, 0);
        data.setUrl(url);
        MethodEventManager.getInstance().notifyMethodEvent(data);
    }

    public static void beforeMethod(String className, String methodName, int methodType, URI uri) {
        MethodData data = newData(className, methodName, methodType, 0);
        data.setUri(uri);
        MethodEventManager.getInstance().notifyMethodEvent(data);
    }

    /**
     * 方法执行之后调用
     */
    public static void afterMethod(String className, String methodName, int methodType) {
        MethodEventManager.getInstance().notifyMethodEvent(newData(className, methodName, methodType, 1));
    }

    private static MethodData newData(String className, String methodName, int methodType, int methodStatus) {
        MethodData data = new MethodData();
        data.setClassName(className);
        data.setMethodName(methodName);
        data.setMethodType(methodType);
        data.setMethodStatus(methodStatus);
        data.setMethodTime(SystemClock.uptimeMillis());
        return data;
    }

    /**
     * viewId is the name of the view's id and tagInfo its tag, when it has one.
     */
    private static void enterClick(View view, Class<?> cls, String methodName, String extraMessage) {
        MethodData data = newData(cls.getName(), methodName, METHOD_TYPE_CLICK, 0);
        if (view != null) {
            data.setViewId(idName(view));
            if (view.getTag() != null) {
                data.setTagInfo(String.valueOf(view.getTag()));
            }
        }
        data.setExtraMessage(extraMessage);
        OPEN_CLICKS.get().addLast(data);
        MethodEventManager.getInstance().notifyMethodEvent(data);
    }

    /**
     * The id's resource entry name, e.g. "btn_login"; an id made in code has none and keeps its
     * number.
     */
    private static String idName(View view) {
        try {
            return view.getResources().getResourceEntryName(view.getId());
        } catch (Resources.NotFoundException e) {
            return String.valueOf(view.getId());
        }
    }

    /**
     * An End with no open click on this thread is ignored.
     */
    private static void endClick() {
        MethodData entered = OPEN_CLICKS.get().pollLast();
        if (entered == null) {
            return;
        }
        MethodData data = newData(entered.getClassName(), entered.getMethodName(), entered.getMethodType(), 1);
        data.setViewId(entered.getViewId());
        data.setTagInfo(entered.getTagInfo());
        data.setExtraMessage(entered.getExtraMessage());
        MethodEventManager.getInstance().notifyMethodEvent(data);
    }
}
