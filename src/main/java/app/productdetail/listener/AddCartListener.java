/*
 * Adds the quantity confirmed in the buy popup to the cart, showing a loading state before the
 * request and calling showNoData on both success and error.
 */
package app.productdetail.listener;

import app.cart.buy.BuyPopupWindow;
import cart.manager.CartManager;

import cn.pelrino.leyogo.home.component.productdetail.activity.ProductDetailActivity;

public class AddCartListener implements BuyPopupWindow.OnConfirmListener {
    public final ProductDetailActivity activity;

    public AddCartListener(ProductDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onConfirm(String wholesaleId, int count) {
        activity.showLoadingWithBackground();
        CartManager.addToCart(activity, wholesaleId, count, new CartManager.CartCallback() {
            @Override
            public void onResult(boolean isNeedRefresh) {
                // isNeedRefresh is not used; success and error differ only in the error toast.
                activity.showNoData();
            }

            @Override
            public void onError(String msg) {
                activity.showToast(msg);
                activity.showNoData();
            }
        });
    }
}
