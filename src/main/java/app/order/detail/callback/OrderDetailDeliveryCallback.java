/*
 * Receives the result of the delivery-info request for the delivery activity and fills its list or
 * shows an empty state. A non-empty dataList replaces the adapter's items and the adapter is
 * notified. Otherwise the empty text is shown and the list is hidden. Both handle and onError only
 * call showNoData on the activity.
 */
package app.order.detail.callback;

import android.view.View;

import app.order.model.DeliveryInfo;

import cn.pelrino.leyogo.R;
import cn.pelrino.leyogo.home.component.orderdetail.activity.OrderDetailDeliveryActivity;

import app.utils.AppUtils;

import app.request.RequestListener;
import app.request.model.LoadRequest;

import java.util.List;

public class OrderDetailDeliveryCallback implements RequestListener {
    public final OrderDetailDeliveryActivity activity;

    public OrderDetailDeliveryCallback(OrderDetailDeliveryActivity orderDetailDeliveryActivity) {
        this.activity = orderDetailDeliveryActivity;
    }

    @Override
    public boolean handle(LoadRequest loadRequest) {
        this.activity.showNoData();
        return true;
    }

    @Override
    public void onError(String message) {
        this.activity.showNoData();
    }

    @Override
    public void onEvent(String code, String message, String extra) {
    }

    @Override
    public void onSuccess(String requestKey, Object data, List dataList, String message, String extra) {
        DeliveryInfo deliveryInfo = (DeliveryInfo) data;
        if (AppUtils.isNotEmpty(dataList)) {
            // The adapter now refers to this same list object.
            this.activity.deliveryAdapter.items = dataList;
            this.activity.deliveryAdapter.notifyDataSetChanged();
            return;
        }
        // Reached for a null or empty list, as judged by AppUtils.isNotEmpty. The early return
        // above keeps these view changes from running after a successful fill.
        this.activity.findViewById(R.id.order_detail_delivery_empty_tv).setVisibility(View.VISIBLE);
        this.activity.findViewById(R.id.order_detail_delivery_rv).setVisibility(View.GONE);
    }
}
