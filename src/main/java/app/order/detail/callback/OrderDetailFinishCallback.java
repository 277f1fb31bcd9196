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

    @Override // app.request.RequestListener
    public boolean handle(LoadRequest loadRequest) {
        return true;
    }

    @Override // app.request.RequestListener
    public void onError(String message) {
    }

    @Override // app.request.RequestListener
    public void onEvent(String code, String message, String extra) {
        this.activity.showToast(message);
    }

    @Override // app.request.RequestListener
    public void onSuccess(String requestKey, Object data, List dataList, String message, String extra) {
        OrderDetailActivity orderDetailActivity = this.activity;
        orderDetailActivity.reportOnFinish = true;
        orderDetailActivity.finish();
    }
}
