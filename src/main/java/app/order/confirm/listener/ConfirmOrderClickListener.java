/*
 * Handles the submit tap on the confirm-order page. Depending on the network and invoice state, it
 * shows a network hint, opens the invoice dialog, checks the invoice before submitting, or submits
 * directly.
 */
package app.order.confirm.listener;

import android.view.View;

import app.media.NetworkChecker;

import cn.pelrino.leyogo.home.component.confirmorder.activity.ConfirmOrderActivity;

import com.welvilio.agent.android.engine.external.Instrumented;
import com.welvilio.agent.android.engine.external.MethodInfo;

/**
 * 确认订单的click事件
 */
@Instrumented
public class ConfirmOrderClickListener implements View.OnClickListener {
    public final ConfirmOrderActivity activity;

    public ConfirmOrderClickListener(ConfirmOrderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        MethodInfo.onClickEventEnter(v, ConfirmOrderActivity.class);
        if (!NetworkChecker.isNetworkAvailable(activity)) {
            ConfirmOrderActivity.showNetHint(activity);
            // Every early return ends the click event first, so each onClickEventEnter stays
            // paired with one onClickEventEnd.
            MethodInfo.onClickEventEnd();
            return;
        }
        // When hasInvoiceEnter is false, the order is submitted directly after the network check.
        if (activity.hasInvoiceEnter) {
            // The invoice entry is shown but no invoice has been set yet, so the dialog opens and
            // nothing is submitted on this tap.
            if (!activity.hasSetInvoiceInfo) {
                activity.showInvoiceDialog();
            } else {
                // Invoice texts "1" and "2" go through checkInvoiceAndSubmit; any other text
                // submits at once.
                if (activity.invoiceInfoText.equals("1") ||
                        activity.invoiceInfoText.equals("2")) {
                    activity.checkInvoiceAndSubmit();
                    MethodInfo.onClickEventEnd();
                    return;
                }
                ConfirmOrderActivity.submitOrder(activity);
            }
        } else {
            ConfirmOrderActivity.submitOrder(activity);
        }
        MethodInfo.onClickEventEnd();
    }
}
