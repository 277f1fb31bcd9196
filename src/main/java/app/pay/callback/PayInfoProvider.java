/*
 * Single-method interface whose implementers supply a PayInfo when asked.
 */
package app.pay.callback;

import app.pay.info.PayInfo;

/**
 * 提供支付信息
 */
public interface PayInfoProvider {
    PayInfo getPayInfo();
}
