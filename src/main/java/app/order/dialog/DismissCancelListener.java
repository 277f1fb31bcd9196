/*
 * Click listener that only dismisses the MessageDialog passed to its constructor.
 * SwitchStoreCallback attaches it to the single button shown when no item succeeded.
 */
package app.order.dialog;

import android.view.View;

import app.base.ui.MessageDialog;

public final class DismissCancelListener implements View.OnClickListener {
    private final MessageDialog dialog;

    @Override
    public final void onClick(View view) {
        this.dialog.dismiss();
    }

    public DismissCancelListener(MessageDialog messageDialog) {
        this.dialog = messageDialog;
    }
}
