/*
 * Runs when the purchase popup closes and undoes what bindDrug set up. It detaches the popup from
 * the activity content view's global layout callbacks. When dimming is enabled, it restores full
 * window alpha and clears the dim-behind flag.
 */
package app.cart.buy;

import android.app.Activity;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import app.base.BaseActivity;

/**
 * 购买弹出框 消失回调事件
 */
public class BuyDismissListener implements PopupWindow.OnDismissListener {
    public final BuyPopupWindow buyPopup;

    public BuyDismissListener(BuyPopupWindow buyPopup) {
        this.buyPopup = buyPopup;
    }

    @Override
    public void onDismiss() {
        if (this.buyPopup.context instanceof Activity) {
            FrameLayout contentView = ((Activity) buyPopup.context).getWindow().findViewById(android.R.id.content);
            // Removing the listener stops onGlobalLayout from tracking bar height for a popup that
            // is no longer shown.
            contentView.getViewTreeObserver().removeOnGlobalLayoutListener(buyPopup);
        }

        if (this.buyPopup.dimBackground) {
            buyPopup.setWindowAlpha(1f);
            ((BaseActivity) buyPopup.context).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }

        if (buyPopup.host != null) {
        }
    }
}
