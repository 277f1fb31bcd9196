/*
 * Reacts to the "action_wholesale_list" broadcast by refreshing the page's small cart and copying
 * this product's cart quantity into addCartOut.joinedAmount, the object the add-to-cart popup is
 * bound from.
 */
package app.productdetail.listener;

import app.utils.AppUtils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import cart.response.CartDrugItem;
import app.wholesale.model.DrugDetail;

import cn.pelrino.leyogo.home.component.productdetail.activity.ProductDetailActivity;

import java.util.ArrayList;

public class WholesaleListReceiver extends BroadcastReceiver {
    public final ProductDetailActivity activity;

    public WholesaleListReceiver(ProductDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null &&
                TextUtils.equals("action_wholesale_list", intent.getAction())) {
            // The small cart is refreshed even when no product has loaded yet.
            ProductDetailActivity.refreshSmallCart(activity);
            DrugDetail drugDetail = activity.productDetail;
            if (drugDetail != null) {
                try {
                    ArrayList<CartDrugItem> list =
                            intent.getParcelableArrayListExtra("extra_number_of_cart");
                    if (AppUtils.isNotEmpty(list)) {
                        for (int i = 0; i < list.size(); ++i) {
                            // The product's id is turned into a string by concatenation to compare
                            // with the cart item's id; if several items match, the last one's
                            // amount stays.
                            if (list.get(i).wholesaleId.equals(
                                    "" + drugDetail.wholesaleId)) {
                                drugDetail.addCartOut.joinedAmount =
                                        list.get(i).drugAmount;
                            }
                        }
                    }
                } catch (Exception e) {
                    // Any exception, such as from a null addCartOut or item id, is printed and the
                    // rest of the list is skipped.
                    e.printStackTrace();
                }
            }
        }
    }
}
