/*
 * Two static calls that send an order id to order endpoints and parse the reply into OrderDetail
 * or DeliveryInfo. ApiClient invokes the listener on the main thread.
 */
package app.order.detail.api;

import app.request.ApiClient;
import app.request.RequestParams;
import app.config.ApiUrls;
import app.order.model.DeliveryInfo;
import app.order.model.OrderDetail;

import app.request.RequestListener;

import java.util.Map;

public class OrderDetailApi extends ApiClient {


    /**
     * 获取订单详情
     * @param orderId 订单id
     * @param listener 网络请求回调
     */
    public static void getOrderDetail( int orderId, RequestListener<OrderDetail> listener) {
        // RequestParams is used as a Map; orderId goes in boxed and ends up in the JSON body.
        Map<String, Object> params = new RequestParams();
        params.put("orderId", orderId);
        // A fresh instance per call, so the timeout and method stay at their defaults.
        new OrderDetailApi().sendRequest(OrderDetail.class, ApiUrls.getMyOrdersDetailUrl, params, listener);
    }

    /**
     * 获取物流信息
     * @param orderId 订单id
     * @param listener 网络请求回调
     */
    public static void getDeliveryInfo(int orderId, RequestListener<DeliveryInfo> listener) {
        Map<String, Object> params = new RequestParams();
        params.put("orderId", orderId);
        new OrderDetailApi().sendRequest(DeliveryInfo.class, ApiUrls.getShippingInfoUrl, params, listener);
    }
}
