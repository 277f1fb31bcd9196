/*
 * Binds cart items into two kinds of rows, an invalid-items header and a product row, chosen from
 * each item's viewType field. Product rows are bound by a CartItemCellView that receives the item
 * and its adapter position. Each product row also gets a CartItemCallback built around this
 * adapter for total-price events. The header hides its interval view when CartManager reports that
 * the cart holds only invalid items.
 */
package cn.pelrino.leyogo.home.adapter;

import android.view.View;

import app.home.adapter.CartItemCallback;

import cart.manager.CartManager;
import cart.response.CartDrugItem;

import cn.pelrino.leyogo.R;
import cn.pelrino.leyogo.base.pageload.recyclerview.BaseListAdapter;
import cn.pelrino.leyogo.home.component.cart.widget.CartItemCellView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.util.MultiTypeDelegate;

import java.util.List;

public class ShoppingCartListAdapter extends BaseListAdapter<CartDrugItem, BaseViewHolder> {

    /**
     * Used both as view type keys and as the value compared against CartDrugItem.viewType.
     */
    private static final int TYPE_INVALID_HEADER = 0x0101;
    private static final int TYPE_PRODUCT_ITEM = 0x0102;

    public TotalPriceListener totalPriceListener;

    public ShoppingCartListAdapter(List<CartDrugItem> dataList) {
        super(dataList);
        setMultiTypeDelegate(new MultiTypeDelegate() {
            @Override
            public int getItemType(Object entity) {
                CartDrugItem item = (CartDrugItem) entity;
                // Only an exact match with TYPE_INVALID_HEADER gives a header; any other value,
                // including an unset 0, yields a product row.
                return item.viewType == TYPE_INVALID_HEADER
                        ? TYPE_INVALID_HEADER : TYPE_PRODUCT_ITEM;
            }
        });

        getMultiTypeDelegate().registerItemType(TYPE_INVALID_HEADER, R.layout.shopping_cart_item_invalid_header)
                .registerItemType(TYPE_PRODUCT_ITEM, R.layout.shopping_cart_item_product);
    }

    public void setTotalPriceListener(TotalPriceListener totalPriceListener) {
        this.totalPriceListener = totalPriceListener;
    }

    @Override
    public void convert(BaseViewHolder helper, CartDrugItem item) {
        switch (helper.getItemViewType()) {
            case TYPE_INVALID_HEADER:
                bindInvalidHeader(helper);
                break;
            case TYPE_PRODUCT_ITEM:
                CartItemCellView productItem = helper.getView(R.id.shopping_cart_cart_item);
                // The adapter position is read at bind time and passed to the cell together with
                // the item.
                productItem.bind(item,helper.getAdapterPosition());
                productItem.setVisibility(View.VISIBLE);
                // A new CartItemCallback is created on every bind of a product row.
                productItem.setOnTotalPriceListener(new CartItemCallback(this));
                break;
        }
    }

    public final void bindInvalidHeader(BaseViewHolder helper) {
        // When every cart item is invalid, the header's interval view is hidden; otherwise it is
        // shown.
        boolean shouldHideInterval = CartManager.hasOnlyInvalidItems();
        helper.setVisible(R.id.shopping_cart_cart_item_invalid_header_interval, !shouldHideInterval);
    }

    public interface TotalPriceListener {
    }

}
