/*
 * On a successful request, reads the response as a TipInfo. When its firstTimeTip text is not
 * empty, it shows that text in a SimplePopup with one button handled by FirstTimeTipClickListener.
 * Errors and events are ignored.
 */
package app.home.listener;

import lib.ui.common.view.ClickUtils;

import app.request.model.LoadRequest;

import app.drug.catalog.TipInfo;
import app.popup.SimplePopup;
import app.request.RequestListener;

import cn.pelrino.leyogo.R;
import cn.pelrino.leyogo.home.HomeActivity;

import java.util.List;

public class FirstTimeTipHandler implements RequestListener {
    public final HomeActivity activity;

    public FirstTimeTipHandler(HomeActivity homeActivity) {
        activity = homeActivity;
    }

    @Override
    public void onSuccess(String requestId, Object response, List data, String original, String payload) {
        // The cast requires a TipInfo response; another type throws ClassCastException.
        TipInfo tipInfo = (TipInfo) response;
        if (ClickUtils.isNotEmpty(tipInfo.firstTimeTip)) {
            SimplePopup dialog = new SimplePopup(activity);
            dialog.setMessage(tipInfo.firstTimeTip);
            dialog.addButton("我知道了", null, activity.getResources().getColor(R.color._f78429), new FirstTimeTipClickListener(this, dialog));
            dialog.show();
        }
    }

    @Override
    public void onError(String s) {
    }

    @Override
    public void onEvent(String s, String s1, String s2) {
    }

    @Override
    public boolean handle(LoadRequest request) {
        // Returns true for every request it is asked about.
        return true;
    }
}
