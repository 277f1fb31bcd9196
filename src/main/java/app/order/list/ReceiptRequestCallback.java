/*
 * Receives the outcome of the confirm-receipt request that OrderListAdapter sends after its
 * confirm dialog. Success posts an event wrapped with code 1. Errors and handle call showNoData on
 * the adapter's context cast to BaseActivity. Error and event messages are shown as short toasts,
 * and handle returns true.
 */
package app.order.list;

import android.widget.Toast;

import app.base.BaseActivity;
import app.event.EventBusHelper;
import app.event.model.EventMessage;
import app.media.ToastUtils;
import app.request.RequestListener;
import app.request.model.LoadRequest;

import java.util.List;

public class ReceiptRequestCallback implements RequestListener {
    /**
     * Used only to reach the adapter's context for showNoData.
     */
    public final OrderListAdapter orderAdapter;

    public ReceiptRequestCallback(OrderListAdapter adapter) {
        orderAdapter = adapter;
    }

    @Override
    public void onSuccess(String bizCode, Object bizData,
                          List listData, String pagingId, String extraInfo) {
        EventBusHelper.post(EventBusHelper.wrap(1,
                new EventMessage()));
    }

    @Override
    public void onError(String message) {
        ((BaseActivity) orderAdapter.getContext()).showNoData();
        ToastUtils.show(message, Toast.LENGTH_SHORT);
    }

    @Override
    public void onEvent(String bizCode, String bizMessage, String htmlUrl) {
        ToastUtils.show(bizMessage, Toast.LENGTH_SHORT);
    }

    @Override
    public boolean handle(LoadRequest loadRequest) {
        ((BaseActivity) orderAdapter.getContext()).showNoData();
        return true;
    }
}
