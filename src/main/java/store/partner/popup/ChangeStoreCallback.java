/*
 * Listens for the switchPartner request sent from ChangeStoreDialog. Success opens the
 * invited-success screen with enterHomePage false, and an event toasts the server message.
 * Success, error and event each dismiss the dialog.
 */
package store.partner.popup;

import android.content.Context;
import android.widget.Toast;

import app.base.BaseActivity;
import store.partner.PartnerManager;
import app.request.RequestListener;
import app.request.model.LoadRequest;

import java.util.List;

public class ChangeStoreCallback implements RequestListener {

    public final ChangeStoreDialog dialog;
    public final Context context;

    public ChangeStoreCallback(ChangeStoreDialog dialog, Context context) {

        this.dialog = dialog;
        this.context = context;

    }

    @Override
    public void onError(String responseCode) {

        // The confirm button already dismissed the dialog before sending the request, so this call
        // repeats it.
        dialog.dismiss();

    }

    @Override
    public void onSuccess(String code, Object data, List items, String message, String extra) {

        PartnerManager.startInvitedSuccessActivity(context, false);
        dialog.dismiss();

    }

    @Override
    public void onEvent(String code, String message, String extra) {

        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();

        dialog.dismiss();

    }

    @Override
    public boolean handle(LoadRequest loadRequest) {

        ((BaseActivity)context).showNoData();

        return true;

    }
}
