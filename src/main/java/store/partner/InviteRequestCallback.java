/*
 * Handles the answer to a partner request. On success it stores the returned HomeEvent as
 * PartnerManager's current partner, saves the name, phone and store title through LoginManager,
 * and passes the partner to the select listener. On error or a server event it passes null
 * instead, and an event also toasts its message.
 */
package store.partner;

import android.content.Context;
import android.widget.Toast;

import app.base.BaseActivity;
import app.auth.login.LoginManager;
import store.partner.model.AuthBaseModel;
import store.partner.model.HomeEvent;
import app.request.RequestListener;
import app.request.model.LoadRequest;

import java.util.List;

public final class InviteRequestCallback implements RequestListener {

    public final Context context;
    public final PartnerManager.PartnerSelectListener listener;

    public InviteRequestCallback(Context context, PartnerManager.PartnerSelectListener listener) {

        this.context = context;
        this.listener = listener;

    }

    @Override
    public void onSuccess(String code, Object data, List items, String message, String extra) {

        // The cast requires the request to have been made with HomeEvent.class, as
        // fetchPartnerProfile does.
        HomeEvent partner = (HomeEvent) data;

        // The singleton is updated before the listener runs, so getCurrentPartner already returns
        // the new partner inside onPartnerSelected.
        PartnerManager.getInstance().currentPartner = partner;

        AuthBaseModel model = new AuthBaseModel();
        model.partnerName = partner.currentPartnerName;
        model.partnerPhone = partner.currentPartnerPhone;
        model.storeName = partner.currentPartnerStoreTitle;

        LoginManager.savePartnerInfo(model);

        if (listener != null) {
            listener.onPartnerSelected(partner);
        }

    }


    @Override
    public void onError(String code) {

        listener.onPartnerSelected(null);

    }

    @Override
    public void onEvent(String code, String message, String extra) {

        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        this.listener.onPartnerSelected(null);

    }

    @Override
    public boolean handle(LoadRequest loadRequest) {

        ((BaseActivity)context).showNoData();

        return true;

    }

}
