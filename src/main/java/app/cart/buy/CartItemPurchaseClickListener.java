/*
 * Click listener for a cart item cell. It puts the hosting BaseActivity into a loading state and
 * asks CartManager.modifyCart to update the cart. Once the callback returns, it calls showNoData
 * and navigates to the product detail of the cell's wholesaleId.
 */
package app.cart.buy;

import app.utils.AppUtils;

import android.view.View;

import app.base.BaseActivity;

import cart.manager.CartManager;

import cn.pelrino.leyogo.home.component.cart.widget.CartItemCellView;

import com.welvilio.agent.android.engine.external.Instrumented;
import com.welvilio.agent.android.engine.external.MethodInfo;

/**
 * 购物车项按钮点击监听
 */
@Instrumented
public class CartItemPurchaseClickListener implements View.OnClickListener {
    public final CartItemCellView itemView;

    public CartItemPurchaseClickListener(CartItemCellView itemView) {
        this.itemView = itemView;
    }

    @Override
    public void onClick(View v) {
        MethodInfo.onClickEventEnter(v, CartItemCellView.class);
        ((BaseActivity) itemView.getContext()).showLoadingWithBackground();
        // The callback's error branch does nothing, so the result branch is the only path onward.
        CartManager.modifyCart(((BaseActivity) itemView.getContext()), new CartManager.CartCallback() {
            @Override
            public void onError(String errorMessage) {

            }

            @Override
            public void onResult(boolean success) {
                ((BaseActivity) itemView.getContext()).showNoData();
                try {
                    // Navigation does not check the success flag. Exceptions, such as a missing
                    // cartItem, are printed and swallowed.
                    AppUtils.openProductDetail(itemView.getContext(), itemView.cartItem.wholesaleId);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        MethodInfo.onClickEventEnd();
    }
}
