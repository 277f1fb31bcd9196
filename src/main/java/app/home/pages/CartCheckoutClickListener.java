/*
 * Handles the cart checkout button. With nothing selected it only shows a message. Otherwise a
 * callback builds a WholesaleCart from the confirmable items and opens ConfirmOrderActivity. The
 * callback runs at once when the total reaches the delivery floor; below it, a minimum-order popup
 * is shown first. The popup's submit button runs the same callback, and its other link dismisses
 * it and opens elsewhere. Instrumentation enter and end calls bracket the whole handler.
 */
package app.home.pages;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;

import cart.response.CartDrugItem;
import cart.manager.CartEditManager;

import lib.ui.common.view.ClickUtils;

import cn.pelrino.leyogo.R;
import cn.pelrino.leyogo.home.component.confirmorder.activity.ConfirmOrderActivity;
import cn.pelrino.leyogo.home.fragment.CartFragment;

import com.welvilio.agent.android.engine.external.Instrumented;
import com.welvilio.agent.android.engine.external.MethodInfo;

import cart.manager.CartManager;
import app.cart.buy.MinSalePopupWindow;
import app.order.confirm.model2.WholesaleCart;

@Instrumented
public class CartCheckoutClickListener implements View.OnClickListener {

    public final CartFragment fragment;

    public CartCheckoutClickListener(CartFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        MethodInfo.onClickEventEnter(v, CartFragment.class);
        // Checked against selected items, while the order is built from confirmable items, which
        // CartEditManager provides separately.
        if (CartEditManager.getSelectedItems().size() == 0) {
            CartFragment.forwardMessageLog(fragment, fragment.getString(R.string.shopping_cart_not_select_product));
        } else {

            final Context context = fragment.getContext();
            // The callback reads the fragment's context again when it runs rather than capturing
            // the outer one.
            final CartEditManager.ActionCallback callback = new CartEditManager.ActionCallback() {
                @Override
                public void execute() {
                    try {
                        WholesaleCart wholesaleCart = new WholesaleCart();
                        for (final CartDrugItem cartItem : CartEditManager.getConfirmableItems()) {
                            WholesaleCart.WholesaleItem wholesaleItem = new WholesaleCart.WholesaleItem();
                            // A wholesaleId that is not numeric throws here; the catch below
                            // swallows it, so no order screen opens and nothing is shown.
                            wholesaleItem.wholesaleId = Integer.parseInt(cartItem.wholesaleId);
                            wholesaleItem.amount = cartItem.drugAmount;
                            wholesaleCart.wholesaleList.add(wholesaleItem);
                        }
                        Context context = fragment.getContext();
                        Intent intent = new Intent(context, ConfirmOrderActivity.class);
                        intent.putExtra("PARAM", wholesaleCart);
                        context.startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };

            try {
                // For example, totalMoney 80 with deliveryFloor 100 shows the floor 100, the
                // shortfall 20 and the delivery fee, and the order screen waits for the popup's
                // submit.
                if (CartManager.totalMoney < CartManager.deliveryFloor) {
                    //显示最低起送费提示
                    final MinSalePopupWindow popupWindow = new MinSalePopupWindow((Activity) context);
                    popupWindow.showMinSaleTip(ClickUtils.formatPrice(CartManager.deliveryFloor),
                            ClickUtils.formatPrice(CartManager.deliveryFloor - CartManager.totalMoney),
                            ClickUtils.formatPrice(CartManager.deliveryFee));

                    // Submit dismisses the popup and then runs the same checkout callback as the
                    // no-tip path.
                    popupWindow.holder.submitButton.setOnClickListener(view -> CartEditManager.dismissAndCallback(popupWindow, callback, view));
                    popupWindow.holder.getMoreText.setOnClickListener(view -> CartEditManager.dismissAndOpen(popupWindow, context, view));
                    Activity activity = (Activity) popupWindow.context;
                    try {
                        // Showing is attached to the activity's decor view at the bottom; the
                        // background is dimmed to half alpha only if showing did not throw.
                        popupWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
                        popupWindow.setWindowAlpha(0.5F);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    callback.execute();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Reached on both branches, since every exception inside is caught.
        MethodInfo.onClickEventEnd();
    }
}
