/*
 * Close button listener of the purchase popup. Dismissing the PopupWindow also triggers
 * BuyDismissListener, which removes the layout listener and restores the window alpha.
 */
package app.cart.buy;

import android.view.View;

import com.welvilio.agent.android.engine.external.Instrumented;
import com.welvilio.agent.android.engine.external.MethodInfo;

/**
 * 购买弹出框 取消按钮
 */
@Instrumented
public class CancelClickListener implements View.OnClickListener {
    public final BuyPopupWindow buyPopup;

    public CancelClickListener(BuyPopupWindow buyPopup) {
        this.buyPopup = buyPopup;
    }

    @Override
    public void onClick(View view) {
        MethodInfo.onClickEventEnter(view, BuyPopupWindow.class);
        this.buyPopup.popupWindow.dismiss();
        MethodInfo.onClickEventEnd();
    }
}
