/*
 * Opens the add-to-cart popup on the product page: each click reads the activity's loaded product,
 * creates the shared BuyPopupWindow on first use, then binds it to the product's cart data and a
 * new confirm listener. Both the popup and the product live on the activity, so a click before the
 * product has loaded only runs the enter and end calls.
 */
package app.productdetail.listener;

import android.view.View;

import app.cart.buy.BuyPopupWindow;
import cart.response.CartTotalInfo;
import app.wholesale.model.DrugDetail;

import cn.pelrino.leyogo.home.component.productdetail.activity.ProductDetailActivity;

import com.welvilio.agent.android.engine.external.Instrumented;
import com.welvilio.agent.android.engine.external.MethodInfo;

@Instrumented
public class AddCartClickListener implements View.OnClickListener {
    public final ProductDetailActivity activity;

    public AddCartClickListener(ProductDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        MethodInfo.onClickEventEnter(v, ProductDetailActivity.class);
        DrugDetail drugDetail = activity.productDetail;
        if (drugDetail != null) {
            CartTotalInfo cartTotalInfo = drugDetail.addCartOut;
            // Created once and kept on the activity, so the keyboard listener is attached only at
            // creation and reused popups keep it.
            if (activity.popupWindow == null) {
                activity.popupWindow = new BuyPopupWindow(activity);
                activity.popupWindow.keyboardListener = new BottomBarVisibilityListener(activity);
            }

            activity.popupWindow.bindDrug(cartTotalInfo);
            activity.popupWindow.setConfirmListener(new AddCartListener(activity));
        }
        MethodInfo.onClickEventEnd();
    }
}
