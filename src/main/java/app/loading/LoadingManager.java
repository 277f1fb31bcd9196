/*
 * Keeps one global Adapter in a static field and hands out Holders, each tied to a container.
 * attach uses the activity's content frame, and wrap puts a new FrameLayout in the view's place.
 * showStatus asks the Adapter for the status view and adds it on first use, or when the Adapter
 * returns a different view. It caches the view per status, hides the other cached status views and
 * raises the chosen one. Until setFactory runs, showStatus only records the status number.
 */
package app.loading;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

/**
 * 页面状态布局（加载中、内容、出错、空数据）的管理。
 * attach 把页面的内容区域包起来，之后用 Holder.showStatus 切换状态；
 * 每个状态的布局由 setFactory 设置的 Adapter 生成。
 */
public class LoadingManager {

    /**
     * 为某个状态生成布局。convertView 是该状态上次生成的布局，可以复用。
     */
    public interface Adapter {
        View getView(Holder holder, View convertView, int status);
    }

    /**
     * Created on the first getInstance call; attach and wrap use no instance state.
     */
    public static LoadingManager instance;
    /**
     * Shared by every Holder and read on each showStatus, so replacing it also changes later calls
     * on existing Holders.
     */
    public static Adapter factory;
    public static boolean logEnabled;

    public static LoadingManager getInstance() {
        if (instance == null) {
            instance = new LoadingManager();
        }
        return instance;
    }

    public static void setFactory(Adapter adapter) {
        factory = adapter;
    }

    /**
     * 打开或关闭状态切换的日志
     */
    public static void setEnabled(boolean enabled) {
        logEnabled = enabled;
    }

    /**
     * 状态布局盖在页面内容（android.R.id.content）之上。
     */
    public Holder attach(Activity activity) {
        // The content frame already holds the page layout; status views added to it later draw
        // over that layout.
        ViewGroup wrapper = (ViewGroup) activity.findViewById(android.R.id.content);
        return new Holder(activity, wrapper);
    }

    /**
     * 用一个 FrameLayout 把 view 包起来（Fragment 的页面用），状态布局盖在 view 之上。
     * 返回的 Holder.wrapperView 作为页面的根布局；view 已在布局中时，wrapper 占它原来的位置。
     */
    public Holder wrap(View view) {
        android.widget.FrameLayout wrapper = new android.widget.FrameLayout(view.getContext());
        // Copying the layout params gives the wrapper the view's size and placement rules in its
        // old parent; the view itself then fills the wrapper.
        if (view.getLayoutParams() != null) {
            wrapper.setLayoutParams(view.getLayoutParams());
        }
        ViewGroup parent = view.getParent() instanceof ViewGroup ? (ViewGroup) view.getParent() : null;
        // The index is taken before removal, so the wrapper returns to the same position among its
        // siblings. Without a parent, the caller must add wrapperView itself.
        int index = parent != null ? parent.indexOfChild(view) : -1;
        if (parent != null) {
            parent.removeView(view);
        }
        wrapper.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (parent != null) {
            parent.addView(wrapper, index);
        }
        return new Holder(view.getContext(), wrapper);
    }

    public static class Holder {
        public final Context context;
        public final ViewGroup wrapperView;
        /**
         * 出错布局中“重试”按钮执行的任务
         */
        public Runnable retryTask;
        /**
         * 交给 Adapter 的附加数据
         */
        public Object extras;
        /**
         * 0 until the first showStatus, and updated even when no view is produced.
         */
        public int currentStatus;
        /**
         * One cached view per status, handed back to the Adapter as convertView.
         */
        public final SparseArray<View> statusViews = new SparseArray<>();

        public Holder(Context context, ViewGroup wrapperView) {
            this.context = context;
            this.wrapperView = wrapperView;
        }

        public Object getData() {
            return extras;
        }

        /**
         * 显示 status 对应的布局，并隐藏其它状态的布局。
         */
        public void showStatus(int status) {
            if (logEnabled) {
                Log.d("LoadingManager", "showStatus " + currentStatus + " -> " + status);
            }
            // Recorded before the checks, so currentStatus follows the request even when the
            // screen does not change.
            currentStatus = status;
            if (factory == null || wrapperView == null) {
                return;
            }
            View convertView = statusViews.get(status);
            View view = factory.getView(this, convertView, status);
            // A null view leaves the screen as it was, including the previous status view.
            if (view == null) {
                return;
            }
            // Example: the first showStatus(2) has no cached view, so the new view is added and
            // cached. A later call whose Adapter returns that same view, still in the container,
            // skips this block.
            if (view != convertView || view.getParent() != wrapperView) {
                if (convertView != null) {
                    wrapperView.removeView(convertView);
                }
                // A view can have only one parent, and addView throws IllegalStateException
                // otherwise.
                if (view.getParent() instanceof ViewGroup) {
                    ((ViewGroup) view.getParent()).removeView(view);
                }
                wrapperView.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                statusViews.put(status, view);
            }
            // Only cached status views are hidden; page content keeps its visibility. The chosen
            // view is not made visible here, so a cached view hidden by an earlier call stays GONE
            // unless the Adapter makes it visible again.
            for (int i = 0; i < statusViews.size(); i++) {
                View other = statusViews.valueAt(i);
                if (other != view) {
                    other.setVisibility(View.GONE);
                }
            }
            // 内容可能在 attach 之后才加入，需把状态布局放到最上层
            view.bringToFront();
        }
    }
}
