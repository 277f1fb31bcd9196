/*
 * Reports a finished save on the callback's activity by calling showNoData and then showing the
 * "已保存" (saved) toast.
 */
package ui.largeimage;

public class SaveImageRunnable implements Runnable {

    public final DisplayCallback callback;

    public SaveImageRunnable(DisplayCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.activity.showNoData();
        callback.activity.showToast("已保存");
    }
}
