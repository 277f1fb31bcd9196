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
        MessageDialog messageDialog = this.dialog;
        Context context = this.context;
        messageDialog.dismiss();
        AppUtils.afterConfirmDismissed(context);
    }

    public DismissThenHandleListener(MessageDialog messageDialog, Context context) {
        this.dialog = messageDialog;
        this.context = context;
    }
}
