/*
 * Receives the outcome of the cancel request that OrderListAdapter sends after the user confirms
 * its cancel dialog. On success it posts an event wrapped with code 1. Only when the order's
 * cashBackPay is non-empty does it post a second event with code 2. Errors and handle call
 * showNoData on the adapter's context cast to BaseActivity, and error and event messages are shown
 * as short toasts.
 */
package app.order.list;

import android.widget.Toast;

import app.base.BaseActivity;
import app.event.EventBusHelper;
import app.event.model.EventMessage;
import app.media.ToastUtils;
import app.order.list.model.OrderBean;
import app.request.RequestListener;
import app.request.model.LoadRequest;
import lib.ui.common.view.ClickUtils;

import java.util.List;

public class CancelOrderCallback implements RequestListener {
    public final OrderListAdapter adapter;
    public final OrderBean order;

    public CancelOrderCallback(OrderListAdapter adapter, OrderBean order) {
        this.adapter = adapter;
        this.order = order;
    }

    @Override
    public void onSuccess(String bizCode, Object bizData, List listData,
                          String pagingId, String extraInfo) {
        EventBusHelper.post(EventBusHelper.wrap(1,
                new EventMessage()));

        if (!ClickUtils.isEmpty(order.cashBackPay)) {
            EventBusHelper.post(EventBusHelper.wrap(2, new Object()));
        }
    }

    @Override
    public void onError(String message) {
        ((BaseActivity) adapter.getContext()).showNoData();
        ToastUtils.show(message, Toast.LENGTH_SHORT);
    }

    @Override
    public void onEvent(String bizCode, String bizMessage, String htmlUrl) {
        ToastUtils.show(bizMessage, Toast.LENGTH_SHORT);
    }

    @Override
    public boolean handle(LoadRequest loadRequest) {
        ((BaseActivity) adapter.getContext()).showNoData();
        return true;
    }
}
