/*
 * Listens for the request that finishes an order. On success it sets reportOnFinish on the detail
 * activity and closes it with finish. An event message is shown as a toast. Errors are ignored,
 * and handle returns true without doing anything else.
 */
package app.order.detail.callback;

import cn.pelrino.leyogo.home.component.orderdetail.activity.OrderDetailActivity;

import app.request.RequestListener;
import app.request.model.LoadRequest;

import java.util.List;

public class OrderDetailFinishCallback implements RequestListener {
    public final OrderDetailActivity activity;

    public OrderDetailFinishCallback(OrderDetailActivity orderDetailActivity) {
        this.activity = orderDetailActivity;
    }

    @Override
    public boolean handle(LoadRequest loadRequest) {
        return true;
    }

    @Override
    public void onError(String message) {
    }

    @Override
    public void onEvent(String code, String message, String extra) {
        this.activity.showToast(message);
    }

    @Override
    public void onSuccess(String requestKey, Object data, List dataList, String message, String extra) {
        // The flag is set before finish, so it is already true while the activity closes.
        this.activity.reportOnFinish = true;
        this.activity.finish();
    }
}
