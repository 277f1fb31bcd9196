package app.order.confirm.listener;

import lib.pay.core.callback.PayCallback;

import cn.pelrino.leyogo.home.component.confirmorder.activity.ConfirmOrderActivity;

/**
 * Holds the activity for payment callbacks and adds no behaviour of its own.
 */
public class ConfirmOrderHolder implements PayCallback {
    public final ConfirmOrderActivity activity;

    public ConfirmOrderHolder(ConfirmOrderActivity activity) {
        this.activity = activity;
    }

}
