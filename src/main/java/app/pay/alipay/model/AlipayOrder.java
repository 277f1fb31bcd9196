/*
 * Alipay order carrying the order string that AlipayPayRunnable passes unchanged to PayTask.payV2.
 */
package app.pay.alipay.model;

import app.pay.base.PayOrder;

public class AlipayOrder extends PayOrder {
    public String orderString;
}
