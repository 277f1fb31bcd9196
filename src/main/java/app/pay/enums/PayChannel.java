/*
 * Payment channels with integer codes: 0 and 1 for direct channels, and negative codes for the
 * agent-payment variants.
 */
package app.pay.enums;

public enum PayChannel {

    PAY_TYPE_ALIPAY(0),
    PAY_TYPE_WECHAT(1),
    /**
     * 代付款
     */
    PAY_TYPE_AGENT(-1),
    /**
     * 代付款--微信
     */
    PAY_TYPE_AGENT_WECHAT(-2),
    /**
     * 代付款--qq
     */
    PAY_TYPE_AGENT_QQ(-3);

    public final int value;

    PayChannel(int value) {
        this.value = value;
    }
}
