package app.pay.callback;

/**
 * 最原始的支付回调接口
 */
public interface PayCallback {
    /**
     * One callback carrying a result code, the order id and a message.
     */
    void onResult(int code, int orderId, String msg);
}
