/*
 * Confirm button of the purchase popup. It accepts the selector's value when that value does not
 * exceed drug.maxAmount, passes wholesaleKey and the value to the confirm listener, and closes the
 * popup.
 */
package app.cart.buy;

import android.view.View;

import app.base.BaseActivity;

import com.welvilio.agent.android.engine.external.Instrumented;
import com.welvilio.agent.android.engine.external.MethodInfo;

/**
 * 购买弹出框-确认按钮
 */
@Instrumented
public class ConfirmClickListener implements View.OnClickListener {
    public final BuyPopupWindow buyPopup;

    public ConfirmClickListener(BuyPopupWindow buyPopup) {
        this.buyPopup = buyPopup;
    }

    @Override
    public void onClick(View view) {
        MethodInfo.onClickEventEnter(view, BuyPopupWindow.class);
        //验证数量有效性
        int buyNumber = this.buyPopup.numberSelector.getNumber();
        // Only the upper bound is checked here. For example, with max 50 a value of 60 resets the
        // selector to 50, shows drug.message and keeps the popup open.
        if (!(buyNumber > this.buyPopup.drug.maxAmount)) {
            // The listener is optional; without it the popup still closes.
            if (this.buyPopup.confirmListener != null) {
                this.buyPopup.confirmListener.onConfirm(this.buyPopup.wholesaleKey,
                        buyPopup.numberSelector.getNumber());
            }
            this.buyPopup.popupWindow.dismiss();

        } else {
            this.buyPopup.numberSelector.setNumber(this.buyPopup.drug.maxAmount);
            ((BaseActivity) (this.buyPopup.context)).showToast(this.buyPopup.drug.message);
        }
        MethodInfo.onClickEventEnd();
    }
}
