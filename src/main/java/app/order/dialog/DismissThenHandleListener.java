/*
 * Click listener that dismisses its MessageDialog and then calls AppUtils.afterConfirmDismissed
 * with the stored context. SwitchStoreCallback uses it for the second, orange button shown when
 * some item succeeded.
 */
package app.order.dialog;

import android.content.Context;
import android.view.View;

import app.utils.AppUtils;

import app.base.ui.MessageDialog;

public final class DismissThenHandleListener implements View.OnClickListener {
    private final MessageDialog dialog;
    private final Context context;

    @Override
    public final void onClick(View view) {
        // The dialog is dismissed first, so it is already gone when the follow-up call runs.
        this.dialog.dismiss();
        AppUtils.afterConfirmDismissed(this.context);
    }

    public DismissThenHandleListener(MessageDialog messageDialog, Context context) {
        this.dialog = messageDialog;
        this.context = context;
    }
}
