/*
 * A dialog that confirms a switch to another partner: the caller sets targetPartnerId and the
 * message, then shows it. The confirm button closes the dialog, shows the activity's loading view
 * and sends switchPartner with a ChangeStoreCallback that handles the answer.
 */
package store.partner.popup;

import android.content.Context;

import app.base.BaseActivity;
import store.partner.api.StoreApi;
import app.base.ui.MessageDialog;

import cn.pelrino.leyogo.R;

public class ChangeStoreDialog extends MessageDialog {

    public int targetPartnerId;

    public ChangeStoreDialog(Context context) {

        super(context);

        this.setTitleVisible(false);
        this.addButton(
                getContext().getString(R.string.text_cancel),
                0,
                view -> dismiss()
        );

        this.addButton(
                getContext().getString(R.string.text_change_store_button),
                0,
                view -> {
                    dismiss();

                    // The constructor's context must be a BaseActivity, or this cast fails on tap.
                    BaseActivity activity = ((BaseActivity)context);
                    activity.showLoadingWithBackground();

                    // targetPartnerId is read when the button is tapped, so setTargetPartnerId
                    // only has to run before that tap.
                    StoreApi.switchPartner(targetPartnerId, new ChangeStoreCallback(this, context));

                }
        ).setTextColor(
                context.getResources().getColor(R.color._f78429)
        );
    }

    public void setTargetPartnerId(int targetPartnerId) {
        this.targetPartnerId = targetPartnerId;
    }

    public void showMessage(String message) {

        this.setMessage(message);

    }

}
