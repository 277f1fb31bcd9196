/*
 * Handles the remaining pay time response for SelectPaymentTypeActivity. On success it stores the
 * seconds left on the activity and starts the activity's countdown timer. Errors and event
 * messages are shown as toasts.
 */
package app.payment.select;

import toolkit.timer.core.CountDownTimer2;
import app.request.RequestListener;
import app.request.model.LoadRequest;

import app.payment.model.PayRemainInfo;

import cn.pelrino.leyogo.payment.activity.SelectPaymentTypeActivity;

import java.util.List;

public class PaymentCallback implements RequestListener {

    public final SelectPaymentTypeActivity activity;

    public PaymentCallback(SelectPaymentTypeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onError(String message) {
        activity.showToast(message);
    }

    @Override
    public void onEvent(String api, String msg, String stamp) {
        activity.showToast(msg);
    }

    @Override
    public void onSuccess(String api, Object data, List cache, String msg, String stamp) {
        // The cast assumes the request was made for PayRemainInfo, as queryRemainPayTime does.
        PayRemainInfo info = (PayRemainInfo) data;
        activity.remainingSeconds = info.orderRemainPayTimeSecond;
        CountDownTimer2 timer2 = activity.countDownTimer;
        // Marks the timer as started, then schedules it with its own interval.
        timer2.started = true;
        timer2.schedule(timer2.interval);
    }

    @Override
    public boolean handle(LoadRequest lr) {
        return true;
    }

}
