/*
 * Renders one drug line in the shopping cart and keeps its CartDrugItem in step with what the user
 * does. bind fills the row from the item, sets up the select toggle and the quantity selector,
 * then refreshes the unit price. Selection and quantity changes update the item's flags, amount
 * and price in place, record the item with CartManager.addModification, and report the row total
 * through the TotalPriceListener, which is cast to CartItemCallback. Behaviour depends on
 * CartEditManager.editMode: in edit mode the toggle flips isEditSelected and the selector is
 * disabled; otherwise it flips isSelected and the amount can change. Items that are not normal for
 * sale show an invalid overlay and can be selected only in edit mode.
 */
package cn.pelrino.leyogo.home.component.cart.widget;

import app.utils.AppUtils;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.base.BaseActivity;
import lib.core.app.base.event.EventHub;
import app.home.adapter.CartItemCallback;
import app.cart.buy.CartItemBuyClickListener;
import app.cart.buy.CartItemPurchaseClickListener;
import cart.manager.CartEditManager;
import cart.manager.CartManager;
import cart.response.CartDrugItem;
import app.home.pages.CartAdapterClickListener;

import app.image.loader.ImageLoader;
import lib.core.image.request.ImageRequest;

import lib.ui.common.view.ClickUtils;
import app.base.ui.BaseView;
import com.eltetor.baseview.widget.drawable.BorderDrawable;

import cn.pelrino.leyogo.R;
import cn.pelrino.leyogo.base.common.NumberSelector;
import cn.pelrino.leyogo.home.adapter.ShoppingCartListAdapter;

import com.welvilio.agent.android.engine.external.MethodInfo;

public class CartItemCellView extends BaseView {
    /**
     * When true, the selector callbacks write their arguments to the error log.
     */
    public boolean logEnabled = false;

    public View imageWrapper;
    public ImageView selectImage;
    public ImageView medicineImage;
    public TextView medicineName;
    public TextView priceText;
    public TextView sumText;
    public ShoppingCartNumberSelector numberSelector;

    // 有效期
    public TextView validDateText;
    // 生产厂家
    public TextView factoryNameText;
    // 非销售商品布局
    public ViewGroup invalidLayout;
    // 建议零售价
    public ViewGroup retailPriceLayout;
    public TextView retailPriceText;
    // 毛利率
    public ViewGroup grossProfitLayout;
    public TextView grossProfitText;

    // shopping cart drug item
    public CartDrugItem cartItem;
    /**
     * Must be set, and must be a CartItemCallback, before the quantity buttons or limit callbacks
     * fire, because those paths cast and call it directly.
     */
    public TotalPriceListener totalPriceListener;

    /**
     * The adapter position from bind, passed back in onItemSelectionChanged.
     */
    public int index;
    /**
     * The last computed row total, unitPrice times drugAmount, or 0 when refreshSelection finds
     * the item unselected; updateSum displays it.
     */
    public double totalPrice;

    public CartItemCellView(Context context) {
        this(context, null);
    }

    public CartItemCellView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void initView() {
        setContentView(R.layout.shopping_cart_item_product_cell);

        imageWrapper = findViewById(R.id.ll_drug_image_wrapper);
        selectImage = (ImageView) findViewById(R.id.shopping_cart_select_image);
        medicineImage = (ImageView) findViewById(R.id.shopping_cart_medicine_image);
        medicineName = (TextView) findViewById(R.id.shopping_cart_medicine_name);
        priceText = (TextView) findViewById(R.id.shopping_cart_price);
        sumText = (TextView) findViewById(R.id.shopping_cart_item_sum);

        numberSelector = (ShoppingCartNumberSelector) findViewById(R.id.shopping_cart_numberselector);
        numberSelector.setBackgroundStyle(1);

        validDateText = (TextView) findViewById(R.id.shopping_cart_valid_date_tv);
        factoryNameText = (TextView) findViewById(R.id.shopping_cart_drug_factory_name);
        invalidLayout = (ViewGroup) findViewById(R.id.shopping_cart_fl_invalid);
        retailPriceLayout = (ViewGroup) findViewById(R.id.shopping_cart_ll_drug_retail_price);
        retailPriceText = (TextView) findViewById(R.id.shopping_cart_tv_drug_retail_price);
        grossProfitLayout = (ViewGroup) findViewById(R.id.shopping_cart_ll_drug_gross_profit_ratio);
        grossProfitText = (TextView) findViewById(R.id.shopping_cart_tv_drug_gross_profit_ratio);
    }

    @Override
    public void initData() {
        // Gives the image wrapper a thin border built with stroke width 1.
        BorderDrawable.Builder builder = new BorderDrawable.Builder();
        builder.strokeWidth = 1;
        builder.strokeColor = getResources().getColor(R.color._f0f0f0);
        BorderDrawable drawable = builder.build();
        imageWrapper.setBackgroundDrawable(drawable);
    }

    /**
     * Called for each row bind. The UI setup runs inside a try, so an exception in one field only
     * prints a stack trace and leaves the later fields of this row as they were; updatePrice still
     * runs afterwards.
     */
    public void bind(final CartDrugItem drugItem, int position) {
        this.cartItem = drugItem;
        this.index = position;

        try {
            ImageRequest request = ImageLoader.newRequest();
            ImageRequest defaultRequest = (ImageRequest) request;
            defaultRequest.placeholder(R.drawable.ic_default_drug);
            defaultRequest.display(cartItem.logo, null, medicineImage, null);
            // Outside edit mode the toggle flips isSelected for a normal item; in edit mode it
            // flips isEditSelected. Taps on items not for sale are ignored outside edit mode, but
            // the event hub is still dispatched on every tap.
            selectImage.setOnClickListener(v -> {
                if (CartDrugItem.isNormalDrug(cartItem.wholesaleStatus)) {
                    if (!CartEditManager.editMode) {
                        cartItem.isSelected = !cartItem.isSelected;
                    } else {
                        cartItem.isEditSelected = !cartItem.isEditSelected;
                    }
                    // true also asks the callback to refresh the whole cart.
                    refreshSelection(true);
                } else {
                    // 不可售商品仅在编辑模式下可选
                    if (CartEditManager.editMode) {
                        cartItem.isEditSelected = !cartItem.isEditSelected;
                        refreshSelection(true);
                    }
                }
                EventHub.dispatcher.dispatch();
            });
            // This runs before the price text is set, so updatePrice inside it has already applied
            // any step price to unitPrice.
            setupNumberSelector();
            String name = cartItem.drugName + " " + cartItem.drugSpec;
            medicineName.setText(name);
            medicineImage.setOnClickListener(new CartItemPurchaseClickListener(this));
            medicineName.setOnClickListener(new CartItemBuyClickListener(this));
            priceText.setText(context.getString(R.string.shopping_cart_item_price, ClickUtils.formatPrice(cartItem.unitPrice)));
            // Shows whichever flag matches the current mode; for normal items outside edit mode,
            // updateSelection also writes isChosen.
            updateSelection(CartEditManager.editMode ? cartItem.isEditSelected : cartItem.isSelected);

            // 有效期-------------------------------------------------
            validDateText.setText("");
            if (cartItem.validDate == null || cartItem.validDate.equals("")) {
                validDateText.setVisibility(View.GONE);
            } else {
                validDateText.setVisibility(View.VISIBLE);
                validDateText.setText("" + cartItem.validDate);
                validDateText.setVisibility(View.VISIBLE);
            }


            // 生产厂家-------------------------------------------------
            factoryNameText.setText("");
            // This only makes the view visible. When the name is empty the text is cleared, but
            // the view keeps whatever visibility a previous bind gave it.
            if (!TextUtils.isEmpty(cartItem.drugFactoryName)) {
                factoryNameText.setVisibility(View.VISIBLE);
                factoryNameText.setText(cartItem.drugFactoryName);
            }

            // 建议零售价-------------------------------------------------
            if (TextUtils.isEmpty(cartItem.recommendedPriceStr)) {
                retailPriceLayout.setVisibility(View.GONE);
            } else {
                retailPriceLayout.setVisibility(View.VISIBLE);
                retailPriceText.setText(cartItem.recommendedPriceStr);
            }

            // 毛利率-------------------------------------------------
            if (TextUtils.isEmpty(cartItem.grossMargin)) {
                grossProfitLayout.setVisibility(View.GONE);
            } else {
                grossProfitLayout.setVisibility(View.VISIBLE);
                grossProfitText.setText(cartItem.grossMargin);
            }

            // 不可售-----------------------------------------------------
            if (CartDrugItem.isNormalDrug(cartItem.wholesaleStatus)) {
                invalidLayout.setVisibility(View.GONE);
                numberSelector.setVisibility(View.VISIBLE);
                sumText.setVisibility(View.VISIBLE);
            } else {
                invalidLayout.setVisibility(View.VISIBLE);
                numberSelector.setVisibility(View.GONE);
                sumText.setVisibility(View.INVISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        updatePrice(drugItem);
    }

    /**
     * Computes the row total from the sale selection only, so in edit mode totalPrice still
     * follows isSelected, not isEditSelected. For example, unitPrice 12.5 and drugAmount 4 with
     * isSelected gives 50.0, and unselected gives 0. The item is recorded as modified only outside
     * edit mode.
     */
    public final void refreshSelection(boolean isLast) {
        if (cartItem.isSelected) {
            totalPrice = (cartItem.unitPrice) * (double) (cartItem.drugAmount);
        } else {
            totalPrice = 0;
        }
        if (CartEditManager.editMode) {
            updateSelection(cartItem.isEditSelected);
        } else {
            updateSelection(cartItem.isSelected);
            CartManager.addModification(cartItem);
        }
        if (totalPriceListener != null) {
            ((CartItemCallback) totalPriceListener).onItemSelectionChanged(ClickUtils.formatPrice(totalPrice), index, cartItem.isSelected);
        }
        // 需要时通知刷新所有项的选中状态
        if (isLast) {
            if (totalPriceListener != null) {
                ((CartItemCallback) totalPriceListener).onCartChanged();
            }
        }
    }


    /**
     * Sets the check icon. For saleable items outside edit mode it also sets isChosen to 2 when
     * checked and 0 when not; in edit mode it returns before touching isChosen. Items not for sale
     * get the invalid icon outside edit mode, whatever checked is.
     */
    public final void updateSelection(boolean checked) {
        if (CartDrugItem.isNormalDrug(cartItem.wholesaleStatus)) {
            if (checked) {
                selectImage.setImageResource(R.drawable.ic_checked_orange_big);
                if (CartEditManager.editMode) {
                    return;
                }
                cartItem.isChosen = 2;
            } else {
                selectImage.setImageResource(R.drawable.ic_uncheck_gray_big);
                if (CartEditManager.editMode) {
                    return;
                }
                cartItem.isChosen = 0;
            }
        } else {
            if (CartEditManager.editMode) {
                if (checked) {
                    selectImage.setImageResource(R.drawable.ic_checked_orange_big);
                } else {
                    selectImage.setImageResource(R.drawable.ic_uncheck_gray_big);
                }
            } else {
                selectImage.setImageResource(R.drawable.ic_uncheck_gray_invalid);
            }
        }
    }

    /**
     * When both step lists are non-empty, unitPrice is replaced by CartEditManager.getStepPrice
     * for the current drugAmount, so the price shown depends on quantity. Otherwise the existing
     * unitPrice is shown. On any exception the stack trace is printed and the text keeps its old
     * value.
     */
    public final void updatePrice(CartDrugItem drugItem) {
        try {
            if (!AppUtils.isEmpty(drugItem.stepCnt) && !AppUtils.isEmpty(drugItem.stepPrice)) {
                double firstPrice = drugItem.stepPrice.get(0);
                drugItem.unitPrice = CartEditManager.getStepPrice(drugItem.stepCnt, drugItem.stepPrice, drugItem.drugAmount);
            }
            priceText.setText(context.getString(R.string.shopping_cart_item_price, ClickUtils.formatPrice(drugItem.unitPrice)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows totalPrice as it stands, so callers must update totalPrice first.
     */
    public final void updateSum() {
        sumText.setText(context.getString(R.string.shopping_cart_item_sum, ClickUtils.formatPrice(totalPrice)));
    }

    /**
     * maxAmount and minAmount are captured when the listeners are built, so the limit callbacks
     * use the values from this bind.
     */
    public final void setupNumberSelector() {
        final int maxAmount = cartItem.maxAmount;
        final int minAmount = cartItem.drugMinAmount;
        int changeAmount;

        // The quantity cannot be changed in edit mode.
        if (CartEditManager.editMode) {
            numberSelector.setEnabled(false);
        } else {
            numberSelector.setEnabled(true);
        }
        changeAmount = cartItem.drugAmount;

        numberSelector.setNumber(changeAmount);
        numberSelector.setIncrease(cartItem.step);

        try {
            updatePrice(cartItem);
            // The first total uses the amount whether or not the item is selected;
            // refreshSelection, in contrast, gives 0 for an unselected item.
            totalPrice = cartItem.unitPrice * (double) cartItem.drugAmount;
        } catch (Exception e) {
            e.getStackTrace();
        }
        updateSum();
        numberSelector.setOnNumberChangeListener(new NumberSelector.OnNumberChangeListener() {
            @Override
            public void onNumberChanged(final int num) {
                if (logEnabled) Log.e("CartItemCellView", "onResult num=" + num);
                // Acts only on a real change. An emptied text field marks the item as modified but
                // leaves the amount and selection alone until a number is entered.
                if (num != cartItem.drugAmount) {
                    CartManager.addModification(cartItem);
                    if (!numberSelector.editText.getText().toString().equals("")) {
                        // Changing the amount selects the item; refreshSelection(false) reports
                        // the new total without a full cart refresh.
                        cartItem.isSelected = true;
                        cartItem.drugAmount = num;
                        updatePrice(cartItem);
                        refreshSelection(false);
                        updateSum();
                    }
                }
            }

            @Override
            public void onNumberCommitted(boolean hasFlag, int curNum, int previousNumber) {
                if (logEnabled) Log.e("CartItemCellView", "onFocusChange hasFocus=" + hasFlag + " curNum=" + curNum + "" + previousNumber);
                if (totalPriceListener != null) {
                    ShoppingCartListAdapter.TotalPriceListener cartChangeListener = ((CartItemCallback) totalPriceListener).adapter.totalPriceListener;
                    if (cartChangeListener != null) {
                        CartAdapterClickListener clickListener = (CartAdapterClickListener) cartChangeListener;
                    }
                }
                // Validation runs only when hasFlag is false. Both checks test the original
                // curNum: an off-step number (step 5, curNum 12, since 12 % 5 is 2) is aligned
                // first, and if curNum is also above maxAmount the clamp runs next, so its result
                // wins.
                if (!hasFlag) {
                    if (curNum % cartItem.step != 0) {
                        ((BaseActivity) context).showToast("" + cartItem.step + "");
                        cartItem.drugAmount = ClickUtils.alignToStep(curNum, cartItem.step);
                        numberSelector.setNumber(cartItem.drugAmount);
                        updatePrice(cartItem);
                        refreshSelection(false);
                        updateSum();
                    }
                    if (curNum > maxAmount) {
                        ((BaseActivity) context).showToast(cartItem.message);
                        cartItem.drugAmount = ClickUtils.alignToStep(maxAmount, cartItem.step);
                        numberSelector.setNumber(cartItem.drugAmount);
                        updatePrice(cartItem);
                        totalPrice = cartItem.unitPrice * (double) (cartItem.drugAmount);
                        ((CartItemCallback) totalPriceListener).onItemSelectionChanged(ClickUtils.formatPrice(totalPrice), index, cartItem.isSelected);
                        updateSum();
                    }
                    // Any committed change selects the item; this only sets the flag and reports
                    // no total.
                    if(previousNumber != curNum){
                        cartItem.isSelected = true;
                    }
                }
            }

            @Override
            public void onMinLimit(boolean b) {
                if (logEnabled) Log.e("CartItemCellView", "onMinNumCheck isInsufficient=" + b);
                // Below the minimum, the selector is reset to drugMinAmount and a toast shows the
                // minimum with its unit.
                if (b) {
                    numberSelector.setNumber(cartItem.drugMinAmount);
                    ((BaseActivity) context).showToast("" + minAmount + cartItem.unit + "");
                }
            }

            @Override
            public void onMaxLimit(boolean isExceed) {
                if (logEnabled) Log.e("CartItemCellView", "onMaxNumCheck isExceed=" + isExceed);
                // Over the maximum, the amount is clamped to maxAmount, recorded as modified,
                // repriced, and reported with the item's current selection.
                if (isExceed) {
                    ((BaseActivity) context).showToast(cartItem.message);
                    cartItem.drugAmount = maxAmount;
                    numberSelector.setNumber(ClickUtils.alignToStep(cartItem.drugAmount, cartItem.step));
                    CartManager.addModification(cartItem);
                    updatePrice(cartItem);
                    totalPrice = cartItem.unitPrice * (double) (cartItem.drugAmount);
                    updateSum();
                    ((CartItemCallback) totalPriceListener).onItemSelectionChanged(ClickUtils.formatPrice(totalPrice), index, cartItem.isSelected);
                }
            }
        });
        // The add and subtract buttons use the same logic: each selects the item, asks the
        // callback to refresh the cart before checking the step, realigns an off-step number, and
        // always dispatches the event hub. The enter and end calls bracket each click.
        numberSelector.setAddBtnOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                MethodInfo.onClickEventEnter(v, CartItemCellView.class);
                cartItem.isSelected = true;
                ((CartItemCallback) totalPriceListener).onCartChanged();
                int num = numberSelector.getNumber();
                if (num % cartItem.step != 0) {
                    ((BaseActivity) context).showToast("" + cartItem.step + "");
                    cartItem.drugAmount = ClickUtils.alignToStep(numberSelector.getNumber(), cartItem.step);
                    numberSelector.setNumber(cartItem.drugAmount);
                    updatePrice(cartItem);
                    refreshSelection(false);
                    updateSum();
                }
                EventHub.dispatcher.dispatch();
                MethodInfo.onClickEventEnd();
            }
        });

        // Handles the click the same way as the add button above.
        numberSelector.setSubBtnOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                MethodInfo.onClickEventEnter(v, CartItemCellView.class);
                cartItem.isSelected = true;
                ((CartItemCallback) totalPriceListener).onCartChanged();
                int num = numberSelector.getNumber();
                if (num % cartItem.step != 0) {
                    ((BaseActivity) context).showToast("" + cartItem.step + "");
                    cartItem.drugAmount = ClickUtils.alignToStep(numberSelector.getNumber(), cartItem.step);
                    numberSelector.setNumber(cartItem.drugAmount);
                    updatePrice(cartItem);
                    refreshSelection(false);
                    updateSum();
                }
                EventHub.dispatcher.dispatch();
                MethodInfo.onClickEventEnd();
            }
        });
        // The limits are set after the listeners are attached; a NumberFormatException from
        // setMinNumber falls back to a minimum of 1.
        numberSelector.setMaxNumber(maxAmount);
        try {
            numberSelector.setMinNumber(cartItem.drugMinAmount);
        } catch (NumberFormatException e) {
            numberSelector.setMinNumber(1);
            e.printStackTrace();
        }
    }


    public void setOnTotalPriceListener(TotalPriceListener totalPriceListener) {
        this.totalPriceListener = totalPriceListener;
    }

    /**
     * onItemSelectionChanged carries the formatted row total, the row position and the sale
     * selection; onCartChanged asks for the selection state of every row to be refreshed.
     */
    public interface TotalPriceListener {
        void onCartChanged();

        void onItemSelectionChanged(String totalPrice, int index, boolean isSelected);
    }
}
