/*
 * Runs on a background thread, calls Alipay's blocking PayTask.payV2 with the order string, and
 * posts the wrapped result to the owning AlipayHandler under code 1001.
 */
package app.pay.alipay.handler;

import android.util.Log;

import app.pay.alipay.model.AlipayOrder;
import app.pay.alipay.model.AlipayResult;

import com.alipay.sdk.app.PayTask;

import java.util.Map;

public class AlipayPayRunnable implements Runnable {

    public final AlipayHandler owner;
    public final AlipayOrder order;

    public AlipayPayRunnable(AlipayHandler owner, AlipayOrder order) {
        this.owner = owner;
        this.order = order;
    }

    @Override
    public void run() {
        try {
            // With no activity nothing is posted, so ResultHandler never sees this attempt.
            if (owner.activity == null) {
                return;
            }
            // 调用支付接口，获取支付结果
            PayTask alipay = new PayTask(owner.activity);
            Map<String, String> result = alipay.payV2(order.orderString, true);
            AlipayResult alipayResult = new AlipayResult(result);
            Log.e("shopPayment", owner.activity.getClass().getName() + " | " + result.toString());
            owner.postResult(1001, alipayResult);
        } catch (Exception e) {
            e.printStackTrace();
            // On failure postResult is skipped, and the error shows through showMessage instead.
            owner.showMessage("支付宝支付异常");
        }
    }
}
