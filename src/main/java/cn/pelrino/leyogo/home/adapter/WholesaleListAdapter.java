/*
 * Binds wholesale drug rows and handles taps on them. A tap on a whole row opens the product
 * detail page by wholesaleId, and a tap on the small-cart icon passes the item's addCartOut to a
 * BuyPopupWindow. On confirm, CartManager.addToCart runs with a loading view shown on a
 * BaseActivity host, and showNoData is called on both result and error, with the error text also
 * shown. Items that are not WholesaleDrugLite are skipped in binding and in both click handlers.
 * Both constructors register the listeners, so subclasses get the same click behavior.
 */
package cn.pelrino.leyogo.home.adapter;

import app.utils.AppUtils;

import android.app.Activity;
import android.view.View;

import app.base.BaseActivity;
import app.cart.buy.BuyPopupWindow;
import app.drug.catalog.WholesaleListResult;

import app.image.loader.ImageLoader;

import lib.ui.common.view.ClickUtils;
import app.core.BaseModel;

import cart.manager.CartManager;
import cart.response.CartTotalInfo;

import cn.pelrino.leyogo.R;
import cn.pelrino.leyogo.base.pageload.recyclerview.BaseListAdapter;
import cn.pelrino.leyogo.home.view.SmallCart;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class WholesaleListAdapter extends BaseListAdapter<BaseModel, BaseViewHolder> {

    /**
     * Created lazily on the first add-to-cart request and then reused; only its bound drug and its
     * confirm listener change between uses.
     */
    public BuyPopupWindow addCartHelper;

    public WholesaleListAdapter(int layoutResId, List<BaseModel> dataList) {
        super(layoutResId, dataList);
        setupClickListeners();
    }

    public WholesaleListAdapter(List<BaseModel> dataList) {
        super(R.layout.base_item_wholesale, dataList);
        setupClickListeners();
    }

    public void showAddCartDialog(CartTotalInfo drug) {
        if (addCartHelper == null) {
            addCartHelper = new BuyPopupWindow(mContext);
        }
        addCartHelper.bindDrug(drug);
        // The listener is replaced on every call, and the drug id and amount come in through
        // onConfirm.
        addCartHelper.confirmListener = new BuyPopupWindow.OnConfirmListener() {

            @Override
            public void onConfirm(String drugId, int amount) {
                // The loading view appears only for a BaseActivity host, but the cast below needs
                // mContext to be an Activity, or it throws ClassCastException.
                if (mContext instanceof BaseActivity) {
                    ((BaseActivity) mContext).showLoadingWithBackground();
                }

                CartManager.addToCart((Activity) WholesaleListAdapter.this.mContext,
                        drugId, amount, new CartManager.CartCallback() {

                    @Override
                    public void onError(String errMsg) {
                        if (mContext instanceof BaseActivity) {
                            BaseActivity activity = (BaseActivity) mContext;
                            // Both callbacks call showNoData; the error path also shows the
                            // message, and stockEnough is not read.
                            activity.showNoData();
                            activity.showMessage(errMsg);
                        }
                    }

                    @Override
                    public void onResult(boolean stockEnough) {
                        if (mContext instanceof BaseActivity) {
                            ((BaseActivity) mContext).showNoData();
                        }
                    }

                });
            }

        };
    }

    @Override
    public void convert(BaseViewHolder helper, BaseModel item) {
        // Non-wholesale items return early, leaving a recycled row's views as they were.
        if (!(item instanceof WholesaleListResult.WholesaleDrugLite)) {
            return;
        }
        WholesaleListResult.WholesaleDrugLite wholesale = (WholesaleListResult.WholesaleDrugLite) item;
        ImageLoader imageLoader = (ImageLoader) ImageLoader.getInstance();
        imageLoader.setPlaceholderResId(R.drawable.ic_default_drug);
        imageLoader.loadImage(wholesale.logo, null, helper.getView(R.id.base_item_wholesale_iv_icon), null);
        helper.setText(R.id.base_item_wholesale_tv_name, wholesale.drugCnName);
        helper.setText(R.id.base_item_wholesale_tv_company, wholesale.factoryName);

        // unitPrice is widened to double before formatting, then prefixed with "¥ ".
        helper.setText(R.id.base_item_wholesale_tv_price, "¥ " + ClickUtils.formatPrice((double) wholesale.unitPrice));

        // setGone(id, true) makes the view visible, so the suggested-price tag shows only when
        // addCartOut exists and the string is non-empty.
        if (wholesale.addCartOut != null && ClickUtils.isNotEmpty(wholesale.addCartOut.recommendedPriceStr)) {
            helper.setText(R.id.base_item_wholesale_tv_suggestedPrice, wholesale.addCartOut.recommendedPriceStr);
            helper.setGone(R.id.base_item_wholesale_ll_suggestedPrice_tag, true);
        } else {
            helper.setGone(R.id.base_item_wholesale_ll_suggestedPrice_tag, false);
        }

        // Same rule for the gross margin tag: both addCartOut and a non-empty grossMargin are
        // needed.
        if (wholesale.addCartOut != null && ClickUtils.isNotEmpty(wholesale.addCartOut.grossMargin)) {
            helper.setText(R.id.base_item_wholesale_tv_grossMargin, wholesale.addCartOut.grossMargin);
            helper.setGone(R.id.base_item_wholesale_ll_grossMargin_tag, true);
        } else {
            helper.setGone(R.id.base_item_wholesale_ll_grossMargin_tag, false);
        }

        bindSmallCart(helper, wholesale);

        bindDividerLines(helper);
    }

    public void bindDividerLines(BaseViewHolder helper) {
        // Only the first row shows the top line; the bottom line is shown on every row.
        if (helper.getAdapterPosition() == 0) {
            helper.setGone(R.id.base_item_wholesale_top_line, true);
        } else {
            helper.setGone(R.id.base_item_wholesale_top_line, false);
        }
        helper.setGone(R.id.base_item_wholesale_bottom_line, true);
    }

    public void bindSmallCart(BaseViewHolder helper, WholesaleListResult.WholesaleDrugLite wholesale) {
        // The invalid check reads addCartOut's status, while the fallback reads the item's own
        // wholesaleStatus, so when addCartOut is null only the item's status decides.
        if (wholesale.addCartOut != null && AppUtils.isInvalidStatus(wholesale.addCartOut.wholesaleStatus)) {
            helper.setGone(R.id.base_item_wholesale_ff_icon_fail, true);
            helper.setGone(R.id.base_item_wholesale_small_cart, false);
        } else {
            // The cart shows only for status 0 or 2. For any other status the cart is hidden and
            // the fail icon is not touched.
            boolean shouldShowSmallCart =
                    wholesale.wholesaleStatus == 0
                            || wholesale.wholesaleStatus == 2;
            if (shouldShowSmallCart) {
                helper.setGone(R.id.base_item_wholesale_ff_icon_fail, false);
                helper.setGone(R.id.base_item_wholesale_small_cart, true);
                // The cart click is registered only when the cart is shown in this bind.
                helper.addOnClickListener(R.id.base_item_wholesale_small_cart);
                SmallCart smallCart = helper.getView(R.id.base_item_wholesale_small_cart);
                smallCart.setBadgeCount(wholesale.joinCarAmount, true);
            } else {
                helper.setGone(R.id.base_item_wholesale_small_cart, false);
            }
        }
    }

    public void setupClickListeners() {
        // Registered once per adapter; the item is looked up from the clicked position at tap
        // time.
        setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Object item = adapter.getItem(position);
                if (item instanceof WholesaleListResult.WholesaleDrugLite) {
                    WholesaleListResult.WholesaleDrugLite wholesale = (WholesaleListResult.WholesaleDrugLite) item;
                    // The numeric wholesaleId is converted to a String for the detail page.
                    AppUtils.openProductDetail(mContext, String.valueOf(wholesale.wholesaleId));
                }
            }
        });

        setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Only the small-cart id is handled; other child clicks are ignored.
                switch (view.getId()) {
                    case R.id.base_item_wholesale_small_cart:
                        Object item = adapter.getItem(position);
                        if (item instanceof WholesaleListResult.WholesaleDrugLite) {
                            WholesaleListResult.WholesaleDrugLite wholesale =
                                    (WholesaleListResult.WholesaleDrugLite) item;
                            // addCartOut is passed as is, including when it is null.
                            showAddCartDialog(wholesale.addCartOut);
                        }
                        break;
                }
            }
        });
    }

}
