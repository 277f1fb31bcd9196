/*
 * Receives the outcome of the delete request that OrderListAdapter sends after the user confirms
 * its delete dialog. Success posts an event wrapped with code 1. Errors and handle call showNoData
 * on the adapter's context cast to BaseActivity, so that context must be a BaseActivity. Error and
 * event messages appear as short toasts, and handle returns true.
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

public class DeleteOrderCallback implements RequestListener {
    public final OrderListAdapter adapter;

    public DeleteOrderCallback(OrderListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onSuccess(String bizCode, Object bizData, List listData,
                          String pagingId, String extraInfo) {
        EventBusHelper.post(EventBusHelper.wrap(1,
                new EventMessage()));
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
