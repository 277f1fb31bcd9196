/*
 * Sends payment requests through ApiClient: submitting a payment, querying its status, fetching
 * channel-specific pay order data, reading the remaining pay time and loading share data for an
 * order. Each method fills a RequestParams map and calls sendRequest with a response class, a URL
 * from ApiUrls and the caller's listener, which receives the parsed result. The two static methods
 * build a fresh client for each call, so they need no instance.
 */
package app.payment.api;

import app.config.ApiUrls;
import app.share.ShareModel;

import app.request.ApiClient;
import app.request.RequestParams;

import app.payment.model.PayRemainInfo;

import app.request.RequestListener;

import app.pay.enums.PayChannel;
import app.pay.enums.ProductType;
import app.pay.base.OrderInfo;
import app.pay.base.OrderState;
import app.pay.base.PayOrder;
import app.pay.base.PayRequest;
import app.pay.info.PayInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * 支付API
 */
public class PaymentApi extends ApiClient implements PayInfo {

    @Override
    public <T extends PayRequest> void submitPayment(T request, RequestListener<OrderInfo> listener) {
        HashMap<String, Object> params = new RequestParams();
        // Every entry of the request's map is copied into the parameters, so the request type
        // decides what is sent.
        params.putAll(request.toMap());
        sendRequest(OrderInfo.class, ApiUrls.getPaymentIdUrl, params, listener);
    }

    public void queryPayStatus(int orderId, ProductType productType, RequestListener<OrderState> listener) {
        HashMap<String, Object> params = new RequestParams();
        params.put("orderId", orderId);
        // businessType carries the product type's numeric value.
        params.put("businessType", productType.value);
        sendRequest(OrderState.class, ApiUrls.getPaymentStateUrl, params, listener);
    }


    /**
     * The caller passes the response class, so each channel's reply parses into its own PayOrder
     * subtype.
     */
    public <T extends PayOrder> void requestPayOrder(Class<T> type, int orderId, ProductType productType,
                                                     PayChannel payChannel, RequestListener<T> listener) {
        HashMap<String, Object> params = new RequestParams();
        params.put("orderId", orderId);
        params.put("businessType", productType.value);
        // payId carries the chosen channel's value.
        params.put("payId", payChannel.value);
        sendRequest(type, ApiUrls.getPaymentInfoUrl, params, listener);
    }

    public static void queryRemainPayTime(int orderId,ProductType productType, RequestListener<PayRemainInfo> listener) {
        HashMap<String, Object> params = new RequestParams();
        // A zero or negative id leaves orderId out, so only the business type is sent.
        if(orderId > 0) {
            params.put("orderId", orderId);
        }
        params.put("businessType",productType.value);
        new PaymentApi().sendRequest(PayRemainInfo.class, ApiUrls.getOrderRemainPayTimeUrl, params, listener);
    }

    //获取分享信息
    public static void requestOrderInfo(int orderId,int businessType, RequestListener listener) {
        Map<String, Object> params = new RequestParams();
        params.put("orderId", orderId);
        params.put("businessType", businessType);
        // Uses a plain ApiClient and parses the reply as ShareModel. Here businessType is a raw
        // int, not a ProductType.
        new ApiClient().sendRequest(ShareModel.class, ApiUrls.getShareDetailUrl, params, listener);
    }
}
