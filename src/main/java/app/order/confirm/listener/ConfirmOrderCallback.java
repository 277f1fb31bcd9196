/*
 * Receives the result of the confirm-order load request and drives the confirm-order page from it.
 * On success the returned data becomes the page's order and is bound to the views. On an error or
 * an event the page shows an error with a button that reloads the order, so the user can retry the
 * same request.
 */
package app.order.confirm.listener;

import android.view.View;

import app.order.confirm.model2.ConfirmOrderData;

import app.request.RequestListener;
import app.request.model.LoadRequest;

import cn.pelrino.leyogo.home.component.confirmorder.activity.ConfirmOrderActivity;

import com.welvilio.agent.android.engine.external.MethodInfo;

import java.util.List;

public class ConfirmOrderCallback implements RequestListener {
    public final ConfirmOrderActivity activity;

    public ConfirmOrderCallback(ConfirmOrderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(String url, Object data, List list, String totalMoney, String error) {
        // The cast assumes the request returns ConfirmOrderData, and the stored order is what
        // PriceSummaryObserver later reads.
        activity.orderInfo = (ConfirmOrderData) data;

        activity.setContentVisible(true);
        activity.bindOrderInfo(activity.orderInfo);
    }

    @Override
    public void onError(String url) {
        activity.showErrorWithButton(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MethodInfo.onClickEventEnter(v, ConfirmOrderActivity.class);
                        ConfirmOrderActivity.reloadOrder(activity);
                        MethodInfo.onClickEventEnd();
                    }
                }
        );
    }

    /**
     * Events are treated like errors here: the event text and message are not shown, only the
     * reload button.
     */
    @Override
    public void onEvent(String url, String event, String message) {
        activity.showErrorWithButton(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MethodInfo.onClickEventEnter(v, ConfirmOrderActivity.class);
                        ConfirmOrderActivity.reloadOrder(activity);
                        MethodInfo.onClickEventEnd();
                    }
                }
        );
    }

    @Override
    public boolean handle(LoadRequest request) {
        // Calls showNoData and reports the request as handled by returning true.
        activity.showNoData();
        return true;
    }
}
