package app.order.confirm.listener;

import android.content.Intent;

import app.pay.callback.PayCallback;

import cn.pelrino.leyogo.home.component.confirmorder.activity.ConfirmOrderActivity;
import cn.pelrino.leyogo.payment.activity.PaymentSuccessActivity;

/**
 * Pay callback of the confirm-order page for a zero-total order, which is paid without the
 * pay page: it opens the payment success page or shows the error.
 */
public class ConfirmOrderHolder implements PayCallback {
    public final ConfirmOrderActivity activity;

    public ConfirmOrderHolder(ConfirmOrderActivity activity) {
        this.activity = activity;
    }

    /**
     * 零元单：订单生成（2）即已支付，进入支付成功页；出错（-2）时提示
     */
    @Override
    public void onResult(int code, int orderId, String msg) {
        if (code == 2) {
            activity.startActivity(new Intent(activity, PaymentSuccessActivity.class));
            activity.finish();
        } else if (code == -2) {
            activity.showNoData();
            activity.showToast(msg);
        }
    }
}
