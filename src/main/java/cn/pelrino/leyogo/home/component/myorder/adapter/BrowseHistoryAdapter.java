/*
 * Renders a browsing-history list that mixes date header rows with wholesale product rows, built
 * on WholesaleListAdapter. A multi-type delegate picks each row's layout. convert fills in the
 * date text, or passes the wrapped product to the parent's binding. bindDividerLines sets each
 * product row's bottom line from whether the next row is a header. Click handlers act only on
 * product rows, opening the product detail or the add-to-cart dialog.
 */
package cn.pelrino.leyogo.home.component.myorder.adapter;

import app.utils.AppUtils;

import android.view.View;

import app.order.list.model.OrderListItem;
import app.drug.catalog.WholesaleListResult;

import app.core.BaseModel;

import cn.pelrino.leyogo.R;
import cn.pelrino.leyogo.home.adapter.WholesaleListAdapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.util.MultiTypeDelegate;

import java.util.List;

public class BrowseHistoryAdapter extends WholesaleListAdapter {

    public BrowseHistoryAdapter(List<BaseModel> data) {
        super(data);

        /**
         * 0 吸顶日期布局
         * 1 批发商品布局
         */
        MultiTypeDelegate<BaseModel> multiTypeDelegate = new MultiTypeDelegate<BaseModel>() {
            @Override
            public int getItemType(BaseModel model) {
                // A model that is not a header OrderListItem gets the product type. convert,
                // bindDividerLines and the click handlers still cast every row to OrderListItem,
                // so the data must hold only OrderListItem instances.
                return (model instanceof OrderListItem && ((OrderListItem) model).isStickyItem) ? OrderListItem.VIEW_TYPE_STICKY : OrderListItem.VIEW_TYPE_WHOLESALE_ITEM;
            }
        };
        setMultiTypeDelegate(multiTypeDelegate);

        // Each view type must be registered with its layout, or the delegate cannot inflate that
        // row.
        getMultiTypeDelegate()
                .registerItemType(OrderListItem.VIEW_TYPE_STICKY, R.layout.component_browse_history_sticky_layout)
                .registerItemType(OrderListItem.VIEW_TYPE_WHOLESALE_ITEM, R.layout.base_item_wholesale);
    }

    @Override
    public void bindDividerLines(BaseViewHolder helper) {
        // The flag passed to setGone for the bottom line is true on the last row and on a row
        // followed by a product, and false on a row followed by a header. For rows [header,
        // product, product, header, product], positions 1 and 4 get true and position 2 gets
        // false.
        int position = helper.getAdapterPosition();
        List<BaseModel> list = getData();
        if (position == list.size() - 1) {
            helper.setGone(R.id.base_item_wholesale_bottom_line, true);
        } else if (position <= list.size() - 2) {
            //当前 Item 的下一个是日期类型的 Item
            boolean b = !((OrderListItem) list.get(position + 1)).isStickyItem;
            helper.setGone(R.id.base_item_wholesale_bottom_line, b);
        }
        helper.setGone(R.id.base_item_wholesale_top_line, false);
    }

    @Override
    public void convert(BaseViewHolder helper, BaseModel item) {
        switch (helper.getItemViewType()) {
            case OrderListItem.VIEW_TYPE_STICKY: //处理布局0的ViewHolder  吸顶日期
                helper.setText(R.id.tv_browse_history_time, ((OrderListItem) item).date);
                break;
            case OrderListItem.VIEW_TYPE_WHOLESALE_ITEM: //处理布局1的ViewHolder
                // The wrapped product is passed, so the parent binds it the same way as a plain
                // wholesale row.
                super.convert(helper, ((OrderListItem) item).wholesaleDrugLite);
                break;
        }
    }

    @Override
    public void setupClickListeners() {
        setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                OrderListItem orderListItem = (OrderListItem) adapter.getItem(position);
                // Header rows ignore taps; only product rows open the detail page, keyed by
                // wholesaleId as a string.
                if (!orderListItem.isStickyItem) {
                    WholesaleListResult.WholesaleDrugLite wholesaleDrugLite = orderListItem.wholesaleDrugLite;
                    AppUtils.openProductDetail(mContext, String.valueOf(wholesaleDrugLite.wholesaleId));
                }

            }
        });

        setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Within a row, only the small cart view reacts. It opens the parent's add-to-cart
                // dialog with that product's addCartOut data.
                if (view.getId() == R.id.base_item_wholesale_small_cart) {
                    OrderListItem item = (OrderListItem) adapter.getItem(position);
                    showAddCartDialog(item.wholesaleDrugLite.addCartOut);
                }
            }
        });
    }

}
