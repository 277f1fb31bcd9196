/*
 * Keeps a CartFragment reference for the cart adapter's total-price listener; it declares no
 * methods of its own.
 */
package app.home.pages;

import cn.pelrino.leyogo.home.adapter.ShoppingCartListAdapter;
import cn.pelrino.leyogo.home.fragment.CartFragment;

public class CartAdapterClickListener implements ShoppingCartListAdapter.TotalPriceListener {

    public final CartFragment fragment;

    public CartAdapterClickListener(CartFragment fragment) {
        this.fragment = fragment;
    }

}
