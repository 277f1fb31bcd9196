/*
 * Sets the static instance, application and context references before calling the subclass's
 * initApplication, so those statics are already usable inside that hook. The activity list is a
 * plain ArrayList, maintained only through the add and remove calls below.
 */
package lib.framework;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用基类：保存全局实例与上下文，维护Activity栈，并在onCreate中调用initApplication()
 */
public abstract class AgreementManager extends Application {

    public static AgreementManager instance;
    public static Context context;
    public static Application application;

    /**
     * 已创建、尚未销毁的Activity，最后一个为当前Activity
     */
    public final List<Activity> activities = new ArrayList<>();

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        application = this;
        context = getApplicationContext();
        initApplication();
    }

    public abstract void initApplication();

    public void addActivity(Activity activity) {
        // Duplicates are ignored, so each activity appears at most once, at the position of its
        // first add.
        if (!activities.contains(activity)) {
            activities.add(activity);
        }
    }

    public void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    public Activity getCurrentActivity() {
        // Returns null when no activity is tracked.
        return activities.isEmpty() ? null : activities.get(activities.size() - 1);
    }

    public Activity findActivity(Class<?> clazz) {
        for (Activity activity : activities) {
            // Compares exact classes, so a subclass of clazz does not match. The first match in
            // list order is returned.
            if (activity.getClass() == clazz) {
                return activity;
            }
        }
        return null;
    }

    /**
     * 关闭所有Activity
     */
    public void clearActivities() {
        // Iterates over a copy, so the list may change while activities finish without breaking
        // the loop.
        for (Activity activity : new ArrayList<>(activities)) {
            activity.finish();
        }
        // The list is emptied right away instead of waiting for each activity to be destroyed.
        activities.clear();
    }

    /**
     * 用户拒绝隐私政策：关闭所有页面，退出应用
     */
    public void reject() {
        clearActivities();
    }
}
