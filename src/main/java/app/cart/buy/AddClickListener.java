/*
 * Listener for the plus button of the buying popup's number selector. On a click it checks the
 * selector's current value against the step that was fixed at construction.
 */
package app.cart.buy;

import android.view.View;

import app.base.BaseActivity;

import lib.ui.common.view.ClickUtils;

import com.welvilio.agent.android.engine.external.Instrumented;
import com.welvilio.agent.android.engine.external.MethodInfo;

/**
 * “购买”弹出框中 的 ”增加“按钮的监听器
 */
@Instrumented
public class AddClickListener implements View.OnClickListener {
    public final BuyPopupWindow buyPopup;
    public final int step;

    public AddClickListener(BuyPopupWindow buyPopup, int step) {
        this.buyPopup = buyPopup;
        this.step = step;
    }

    @Override
    public void onClick(View view) {
        MethodInfo.onClickEventEnter(view, BuyPopupWindow.class);
        //校正为步长的整数倍
        if (this.buyPopup.numberSelector.getNumber() % step != 0) {
            ((BaseActivity) buyPopup.context).showToast(step + "");
            // If the value is off-step, the toast shows the step and the value is replaced by
            // alignToStep's result. For example, a value of 7 with step 5 is not a multiple of 5,
            // so the toast reads "5". A step of 0 would make the % above throw
            // ArithmeticException.
            this.buyPopup.numberSelector.setNumber(ClickUtils.alignToStep(this.buyPopup.numberSelector.getNumber(), step));
        }
        MethodInfo.onClickEventEnd();
    }
}
