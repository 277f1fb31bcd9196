package app.pay.callback;

/**
 * 最原始的支付回调接口
 */
public interface PayCallback {
    /**
     * One callback carrying a result code, request code and message.
     */
    void onResult(int code, int requestCode, String msg);
}
