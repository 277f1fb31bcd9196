/*
 * Runnable that calls AppUtils.afterDialogShown with the context of the SwitchStoreCallback it
 * holds. That callback posts it with a 500 ms delay on the plain dialog's root layout.
 */
package app.order.dialog;

import app.utils.AppUtils;

public class ShowDelayedRunnable implements Runnable {
    public final SwitchStoreCallback callback;

    public ShowDelayedRunnable(SwitchStoreCallback switchStoreCallback) {
        this.callback = switchStoreCallback;
    }

    @Override
    public void run() {
        AppUtils.afterDialogShown(this.callback.context);
    }
}
