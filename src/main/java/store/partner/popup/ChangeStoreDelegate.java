/*
 * Reacts like ChangeStoreCallback, but for a switch started from ChangeStorePopup. It reaches both
 * the popup to dismiss and the context to use through the ItemSelector it holds.
 */
package store.partner.popup;

import android.widget.Toast;

import app.base.BaseActivity;
import store.partner.PartnerManager;
import app.request.RequestListener;
import app.request.model.LoadRequest;

import java.util.List;

public class ChangeStoreDelegate implements RequestListener {

    public final ChangeStorePopup.ItemSelector owner;

    public ChangeStoreDelegate(ChangeStorePopup.ItemSelector holder) {

        this.owner = holder;

    }

    @Override
    public void onError(String responseCode) {
        owner.popup.dismiss();

    }

    @Override
    public void onSuccess(String code, Object data, List items, String message, String extra) {
        PartnerManager.startInvitedSuccessActivity(owner.activity, false);
        owner.popup.dismiss();

    }

    @Override
    public void onEvent(String code, String message, String extra) {

        Toast.makeText(owner.activity, message, Toast.LENGTH_SHORT).show();

        owner.popup.dismiss();

    }

    @Override
    public boolean handle(LoadRequest loadRequest) {
        // The context given to ItemSelector must be a BaseActivity, or this cast throws
        // ClassCastException.
        BaseActivity activity = ((BaseActivity)owner.activity);
        activity.showNoData();

        return true;
    }
}
