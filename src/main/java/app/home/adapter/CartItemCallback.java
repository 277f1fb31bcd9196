/*
 * Relays cart cell events from CartItemCellView to the cart fragment held by the adapter's
 * totalPriceListener. Both callbacks first check that listener and do nothing when it is null.
 * Otherwise they cast it to CartAdapterClickListener to reach its fragment.
 */
package app.home.adapter;

import app.home.pages.CartAdapterClickListener;

import cart.response.CartDrugItem;

import cn.pelrino.leyogo.home.adapter.ShoppingCartListAdapter;
import cn.pelrino.leyogo.home.component.cart.widget.CartItemCellView;
import cn.pelrino.leyogo.home.fragment.CartFragment;

import java.util.List;

public class CartItemCallback implements CartItemCellView.TotalPriceListener {
    public final ShoppingCartListAdapter adapter;

    @Override
    public void onCartChanged() {
        if (adapter.totalPriceListener != null) {
            // The cast requires a CartAdapterClickListener; any other listener type throws
            // ClassCastException.
            CartAdapterClickListener listener = (CartAdapterClickListener) adapter.totalPriceListener;
            CartFragment.delegateUpdateBottomBar(listener.fragment);
            listener.fragment.updateSelectAllState();
            listener.fragment.refreshPriceBar();
        }
    }

    @Override
    public void onItemSelectionChanged(String tag, int cellModel, boolean isSelected) {
        if (adapter.totalPriceListener != null) {
            List<CartDrugItem> data = adapter.mData;
            CartAdapterClickListener listener = (CartAdapterClickListener) adapter.totalPriceListener;
            // Only a deselection clears the select-all image and recomputes the select-all state;
            // a selection goes straight to the price bar refresh.
            if (!isSelected) {
                listener.fragment.selectAllImage.setSelected(false);
                listener.fragment.updateSelectAllState();
            }
            CartFragment.delegateRefreshPriceBar(listener.fragment);
        }
    }

    public CartItemCallback(ShoppingCartListAdapter cartListAdapter) {
        adapter = cartListAdapter;
    }
}
