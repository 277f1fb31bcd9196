package app.pay.info;

import app.pay.base.OrderInfo;
import app.pay.base.OrderState;
import app.pay.base.PayOrder;
import app.pay.base.PayRequest;
import app.pay.enums.PayChannel;
import app.pay.enums.ProductType;
import app.request.RequestListener;

/**
 * 支付用到的接口：生成订单号、取渠道的支付信息、查询支付结果
 */
public interface PayInfo {

    /**
     * 按下单参数生成订单，返回订单号与应付金额
     */
    <T extends PayRequest> void submitPayment(T request, RequestListener<OrderInfo> listener);

    /**
     * 查询订单的支付状态
     */
    void queryPayStatus(int orderId, ProductType productType, RequestListener<OrderState> listener);

    /**
     * 取渠道支付所需的信息，type 为该渠道的订单类型
     */
    <T extends PayOrder> void requestPayOrder(Class<T> type, int orderId, ProductType productType,
                                              PayChannel payChannel, RequestListener<T> listener);
}
