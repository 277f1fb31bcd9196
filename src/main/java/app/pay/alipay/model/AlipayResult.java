/*
 * Reads resultStatus from the raw result map; a null map or an absent key leaves it null.
 */
package app.pay.alipay.model;

import java.util.Map;

/**
 * PayTask.payV2 返回的结果，resultStatus 为 9000 时支付成功
 */
public class AlipayResult {
    public String resultStatus;

    public AlipayResult(Map<String, String> rawResult) {
        if (rawResult == null) {
            return;
        }
        resultStatus = rawResult.get("resultStatus");
    }
}
