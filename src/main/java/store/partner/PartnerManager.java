/*
 * Keeps the lazily created singleton's current partner and declares the callback that reports a
 * selected partner. It also opens the invited-success screen, passing the enterHomePage flag as
 * the EXTRA_ENTER_HOME_PAGE extra.
 */
package store.partner;

import android.content.Context;
import android.content.Intent;

import store.partner.model.HomeEvent;

import cn.pelrino.leyogo.auth.store.activity.InvitedSuccessActivity;

public class PartnerManager {

    public static PartnerManager instance;

    public static PartnerManager getInstance() {

        if (instance == null) {
            instance = new PartnerManager();
        }

        return instance;

    }

    /**
     * InviteRequestCallback sets this on success; until then it is null, and so is
     * getCurrentPartner.
     */
    public HomeEvent currentPartner;

    public static HomeEvent getCurrentPartner() {
        return getInstance().currentPartner;
    }

    public interface PartnerSelectListener {
        void onPartnerSelected(HomeEvent partner);
    }

    public static void startInvitedSuccessActivity(Context context, boolean enterHomePage) {
        Intent intent = new Intent(context, InvitedSuccessActivity.class);
        intent.putExtra("EXTRA_ENTER_HOME_PAGE", enterHomePage);
        context.startActivity(intent);
    }

}
