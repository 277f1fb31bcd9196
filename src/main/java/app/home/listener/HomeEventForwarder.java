/*
 * Passes each partner selection from PartnerManager to HomeActivity.applyStore, together with the
 * activity given at construction.
 */
package app.home.listener;

import cn.pelrino.leyogo.home.HomeActivity;

import store.partner.PartnerManager;
import store.partner.model.HomeEvent;

public class HomeEventForwarder implements PartnerManager.PartnerSelectListener {
    public final HomeActivity activity;

    @Override
    public void onPartnerSelected(HomeEvent event) {
        HomeActivity.applyStore(activity, event);
    }

    public HomeEventForwarder(HomeActivity homeActivity) {
        activity = homeActivity;
    }
}
