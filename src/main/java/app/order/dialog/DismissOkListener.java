/*
 * Click listener that only dismisses its MessageDialog. SwitchStoreCallback attaches it to the
 * first of two buttons shown when some item succeeded.
 */
package app.order.dialog;

import android.view.View;

import app.base.ui.MessageDialog;

public final class DismissOkListener implements View.OnClickListener {
    private final MessageDialog dialog;

    @Override
    public final void onClick(View view) {
        this.dialog.dismiss();
    }

    public DismissOkListener(MessageDialog messageDialog) {
        this.dialog = messageDialog;
    }
}
