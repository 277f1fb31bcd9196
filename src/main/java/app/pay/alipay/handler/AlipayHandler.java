/*
 * Starts an Alipay payment for an AlipayOrder and turns the outcome into a message or a loading
 * state. handleEvent starts a thread that runs AlipayPayRunnable, which calls the blocking SDK and
 * hands the result back through postResult. postResult queues the result on ResultHandler, whose
 * handleMessage runs on the Looper of the thread that built this presenter. ResultHandler holds
 * the presenter only weakly, so a message that arrives after the presenter is collected is
 * dropped.
 */
package app.pay.alipay.handler;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import app.pay.PayToast;
import app.pay.alipay.model.AlipayOrder;
import app.pay.alipay.model.AlipayResult;
import app.pay.base.OrderInfo;
import app.pay.base.OrderState;
import app.pay.base.PayOrder;
import app.presenter.BasePresenter;

import java.lang.ref.WeakReference;

public class AlipayHandler extends BasePresenter {

    public AlipayHandler(Activity activity) {
        super(activity);
    }

    @Override
    public boolean handleEvent(PayOrder request) {
        // The cast sits outside the try, so a ClassCastException for any other PayOrder type
        // propagates to the caller.
        final AlipayOrder order = (AlipayOrder) request;
        try {
            AlipayPayRunnable runnable = new AlipayPayRunnable(this, order);
            Thread payThread = new Thread(runnable);
            payThread.start();
        } catch (Exception e) {
            e.printStackTrace();
            PayToast.instance.show("支付宝支付异常");
        }
        // Returns true even when starting the thread threw; the payment outcome arrives later
        // through ResultHandler.
        return true;
    }

    @Override
    public boolean handleRequest(OrderInfo request) {
        return false;
    }

    @Override
    public boolean handleResponse(OrderState response) {
        return false;
    }

    /**
     * Called from the pay thread; sendMessage queues the message onto the Looper that
     * resultHandler is bound to.
     */
    public final void postResult(int what, Object result) {
        Message msg = new Message();
        msg.what = what;
        msg.obj = result;
        resultHandler.sendMessage(msg);
    }

    /**
     * The no-argument Handler constructor binds to the Looper of the thread that constructs this
     * presenter.
     */
    public ResultHandler resultHandler = new ResultHandler(this);

    public static class ResultHandler extends Handler {

        public WeakReference<AlipayHandler> activityRef;

        public ResultHandler(AlipayHandler activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            AlipayHandler activity = activityRef.get();
            if (activity != null) {
                // Only code 1001, which AlipayPayRunnable posts, is handled; any other code is
                // ignored.
                if (msg.what == 1001) {
                    AlipayResult result = (AlipayResult) msg.obj;
                    if (result == null) {
                        activity.showMessage("支付宝支付失败");
                        return;
                    }
                    // 判断resultStatus 为9000则代表支付成功
                    if ("9000".equals(result.resultStatus)) {
                        activity.showLoading();
                    } else if ("6001".equals(result.resultStatus)) {
                        activity.showMessage("用户取消");
                    } else {
                        activity.showMessage("支付宝支付失败");
                    }
                }
            }
        }
    }
}
