/*
 * Builds and drives the bottom purchase popup of the cart screen. The constructor inflates the
 * layout, keeps its views in public fields and wires the close, confirm and dismiss listeners.
 * bindDrug fills those views from one CartTotalInfo, sets the selector's limits and step
 * listeners, and shows the window at the bottom of the activity's decor view. It then registers
 * this object as a global layout listener and dims the activity. Quantity changes come back
 * through updatePrice, which stores amount and unitPrice and calls refreshPostage to recompute the
 * gap to the start-up amount. The listener classes in this package read and write these public
 * fields directly.
 */
package app.cart.buy;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import app.base.BaseActivity;

import app.media.BarHeightUtils;
import app.media.ToastUtils;

import lib.ui.common.view.ClickUtils;

import app.core.LoggingBase;

import cart.response.CartTotalInfo;

import cn.pelrino.leyogo.R;
import cn.pelrino.leyogo.base.common.NumberSelector;

import ui.keyboard.KeyboardListener;
import ui.keyboard.KeyboardState;

/**
 * 用于购物车界面 点击购买后弹出的窗口
 */
public class BuyPopupWindow extends LoggingBase implements ViewTreeObserver.OnGlobalLayoutListener {
    //以wholesaleId作为索引
    public String wholesaleKey = "";
    /**
     * The casts in bindDrug and setWindowAlpha, and in every listener, assume this is a
     * BaseActivity; any other Context makes those calls throw ClassCastException.
     */
    public Context context;
    public PopupWindow popupWindow;
    public TextView nameText;
    public ImageView closeButton;
    public TextView inventoryText;
    public TextView validDateText;
    public TextView postageText;
    public TextView limitText;
    public NumberSelector numberSelector;
    public TextView okButton;
    public TextView totalText;
    public TextView originalPriceText;
    /**
     * Assigned by bindDrug. refreshPostage, the listeners and DrugNameUpdater dereference it, so
     * they rely on bindDrug having run with a non-null item.
     */
    public CartTotalInfo drug;
    public KeyboardListener keyboardListener;
    /**
     * Holds the last value returned by BarHeightUtils.getNavigationBarHeight. onGlobalLayout
     * reacts only when a new reading differs from it.
     */
    public int keyboardHeight;
    //最终购买量
    public int amount = 0;
    /**
     * Copied from drug.unitPrice in updatePrice and used by refreshPostage.
     */
    public double unitPrice = 0;
    /**
     * When true, bindDrug sets the window alpha to 0.4 and BuyDismissListener sets it back to 1.
     */
    public boolean dimBackground = true;
    /**
     * Optional; ConfirmClickListener calls it with wholesaleKey and the selector's value.
     */
    public OnConfirmListener confirmListener;
    public BuyHost host;
    /**
     * Copied from the item in bindDrug; zero or below hides the limit text.
     */
    public int maxAmountPerStore = 0;    //最大可购买数量限制
    //起送价
    public double startUpMoney;
    //已有金额
    public double cartTotalMoney;

    /**
     * Only inflates and wires the views; nothing appears until bindDrug shows the window.
     */
    public BuyPopupWindow(Context context) {
        this.context = context;
        popupWindow = new PopupWindow();
        View view = View.inflate(this.context, R.layout.shopping_cart_popupwindow_buy, null);
        nameText = (TextView) view.findViewById(R.id.popupwindow_buy_tv_name);
        closeButton = (ImageView) view.findViewById(R.id.popupwindow_buy_iv_close);
        inventoryText = (TextView) view.findViewById(R.id.popupwindow_buy_tv_inventory);
        validDateText = (TextView) view.findViewById(R.id.popupwindow_buy_tv_valid_date);
        numberSelector = (NumberSelector) view.findViewById(R.id.popupwindow_buy_ns_number);
        okButton = (TextView) view.findViewById(R.id.popupwindow_buy_btn_ok);
        TextView calculateText = (TextView) view.findViewById(R.id.popuwindow_buy_tv_calculate);
        totalText = (TextView) view.findViewById(R.id.popuwindow_buy_tv_total_money);
        originalPriceText = (TextView) view.findViewById(R.id.popup_window_original_price);
        postageText = (TextView) view.findViewById(R.id.tv_delivery_floor_price);
        limitText = (TextView) view.findViewById(R.id.tv_limitOrderNum);

        // Stays hidden until refreshPostage makes it visible with either the reached or the
        // missing amount.
        this.postageText.setVisibility(View.GONE);

        closeButton.setOnClickListener(new CancelClickListener(this));
        okButton.setOnClickListener(new ConfirmClickListener(this));
        numberSelector.setBackgroundStyle(1);

        popupWindow.setContentView(view);
        popupWindow.setWindowLayoutMode(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setAnimationStyle(R.style.popupwindow_animation_style);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setTouchable(true);
        popupWindow.setFocusable(true);
        // A background drawable is set so that the outside touches enabled above can close the
        // window; its bitmap is null, so it draws nothing.
        popupWindow.setBackgroundDrawable(new BitmapDrawable(this.context.getResources(), (Bitmap) null));
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // Dismissing by any path runs BuyDismissListener, which removes the layout listener and
        // restores alpha.
        popupWindow.setOnDismissListener(new BuyDismissListener(this));
    }

    /**
     * 初始化按钮下方 凑单页面
     */
    public final void refreshPostage() {
        // Computes imperfect, the money still missing to reach the start-up amount. Example:
        // start-up 100, cart 60, unit price 8 and amount 3 with nothing joined gives 100-60-24 =
        // 16, shown in red. With 2 already joined, only 1 extra unit counts, giving 32.
        boolean isEnough = false;

        //距起送金额的差额
        double imperfect = 0;
        // joinedAmount 0 means the item is not yet counted in cartTotalMoney, so the whole
        // selected amount is added.
        if (drug.joinedAmount == 0) {
            imperfect = (startUpMoney - cartTotalMoney) - amount * unitPrice;
        } else {
            //已加入的数量不重复计入
            imperfect = (startUpMoney - cartTotalMoney) - (amount - drug.joinedAmount) * unitPrice;
        }

        // Any gap below 1e-7, including zero and negatives, counts as reached, so tiny
        // floating-point leftovers do not show a shortfall.
        if (imperfect < 1e-7) {
            isEnough = true;
        }

        if (isEnough) {
            //在起送的情况下
            postageText.setVisibility(View.VISIBLE);
            // The reached case shows only the start-up amount through the formatted string
            // resource.
            postageText.setText(context.getString(R.string.shopping_cart_enough_postage, ClickUtils.formatPrice(startUpMoney)));
        } else {
            //未起送
            postageText.setVisibility(View.VISIBLE);
            String imperfectStr = ClickUtils.formatPrice(imperfect) + "";
            String constStr = ClickUtils.formatPrice(startUpMoney) + "";
            // The combined text is the start-up amount immediately followed by the gap.
            String strAll = constStr + imperfectStr;
            int myTextColor = ContextCompat.getColor(context,
                    R.color._ed2442);

            SpannableStringBuilder style = new SpannableStringBuilder(strAll);
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(myTextColor);
            // indexOf locates the gap's digits inside the combined text so only they get the
            // highlight colour.
            int beginIndex = strAll.indexOf(imperfectStr);
            style.setSpan(colorSpan, beginIndex, beginIndex + imperfectStr.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            postageText.setText(style);
        }
    }

    /**
     * Entry point that shows the popup for one cart item. A null item only shows a toast and
     * returns before anything is shown or parsed.
     */
    public void bindDrug(CartTotalInfo drug) {
        if (drug == null) {
            ToastUtils.show("", Toast.LENGTH_SHORT);
            return;
        } else {
            // The string form of wholesaleId is what OnConfirmListener later receives as the key.
            wholesaleKey = "" + drug.wholesaleId + "";
            this.drug = drug;
            if (this.drug != null) {
                // The name is filled 100 ms later by DrugNameUpdater, posted to the name view's
                // queue.
                this.nameText.postDelayed(new DrugNameUpdater(this), 100);
                this.inventoryText.setText("" + drug.stockStatus);
                this.validDateText.setText(ClickUtils.isNotEmpty(drug.validDate) ? "" + drug.validDate : "");
                maxAmountPerStore = drug.maxAmountPerStore;
                if (maxAmountPerStore <= 0) {
                    // INVISIBLE hides the limit text but keeps its space in the layout.
                    this.limitText.setVisibility(View.INVISIBLE);
                } else {
                    this.limitText.setText(maxAmountPerStore + drug.unit + "");
                    this.limitText.setVisibility(View.VISIBLE);
                }
                // The selector starts at the quantity already in the cart, or at the minimum order
                // when none is joined. Any exception from the selector is logged, and the rest of
                // the setup still runs.
                try {
                    if (this.drug.joinedAmount == 0) {
                        this.numberSelector.setNumber(this.drug.drugMinAmount);
                    } else {
                        this.numberSelector.setNumber(this.drug.joinedAmount);
                    }
                    this.numberSelector.setMaxNumber(this.drug.maxAmount);
                    this.numberSelector.setMinNumber(this.drug.drugMinAmount);
                    this.numberSelector.setIncrease(this.drug.step);
                } catch (Exception e) {
                    this.logErr(e);
                }


                // All three listeners capture the same step, so typed, plus and minus values are
                // checked against one value.
                final int step = drug.step;
                this.numberSelector.setOnNumberChangeListener(new NumberChangeListener(this, step));
                this.numberSelector.setAddBtnOnClickListener(new AddClickListener(this, step));
                this.numberSelector.setSubBtnOnClickListener(new SubClickListener(this, step));
                // Prices and the postage line are filled for the starting quantity before the
                // window appears.
                updatePrice(this.drug, numberSelector.getNumber());
                popupWindow.showAtLocation(((BaseActivity) context).getWindow().getDecorView(),
                        Gravity.BOTTOM, 0, 0);
                //弹出页面后立即失去焦点，以免编辑框中的光标立刻出现
                numberSelector.clearFocus();

                if (context instanceof Activity) {
                    Window activityWindow = ((Activity) context).getWindow();
                    if ((activityWindow.getAttributes().flags & WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS) != 0) {
                        activityWindow.clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
                    }
                    FrameLayout content = activityWindow.findViewById(android.R.id.content);
                    // Records the starting height so that onGlobalLayout reacts only to a later
                    // change.
                    keyboardHeight = BarHeightUtils.getNavigationBarHeight(activityWindow);
                    // Every layout pass of the activity content now calls onGlobalLayout until
                    // BuyDismissListener removes it.
                    content.getViewTreeObserver().addOnGlobalLayoutListener(this);
                }

                if (dimBackground) {
                    setWindowAlpha(0.4f);
                }
            }
        }

        //加载真实起运费
        try {
            // Both amounts arrive as strings. A malformed or null value throws here, leaving
            // startUpMoney and cartTotalMoney unchanged and skipping this refresh; the exception
            // is only printed.
            this.startUpMoney = Double.parseDouble(this.drug.startUpMoney);
            cartTotalMoney = Double.parseDouble(this.drug.cartTotalMoney);
            refreshPostage();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Writes alpha into the activity window's attributes and adds FLAG_DIM_BEHIND. bindDrug calls
     * it with 0.4 and the dismiss listener with 1.
     */
    public final void setWindowAlpha(float alpha) {
        WindowManager.LayoutParams layoutParams = ((Activity) context).getWindow().getAttributes();
        layoutParams.alpha = alpha;
        ((BaseActivity) context).getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        ((BaseActivity) context).getWindow().setAttributes(layoutParams);
    }

    /**
     * Shows the unit price and unit price times number, each prefixed with the currency symbol
     * string; for example, price 12.5 and number 4 give 50. Exceptions are printed and swallowed,
     * so a failure before the assignment leaves amount as it was.
     */
    public final void updatePrice(CartTotalInfo drug, int number) {
        try {
            this.unitPrice = drug.unitPrice;

            String currentPrice = context.getResources().getString(R.string.symbol_of_RMB) +
                    ClickUtils.formatPrice(unitPrice);

            this.originalPriceText.setText(currentPrice);
            this.totalText.setText(context.getString(R.string.symbol_of_RMB) +
                    ClickUtils.formatPrice(unitPrice * number));

            // amount must be updated before refreshPostage, which reads it.
            amount = number;

            //再次初始化凑单信息
            refreshPostage();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setConfirmListener(OnConfirmListener listener) {
        confirmListener = listener;
    }

    /**
     * Acts only when the bar height helper returns a value different from the last one. Zero is
     * treated as keyboard hidden: focus is cleared and the confirm button is shown. Any other
     * value hides the confirm button. The keyboardListener null checks come after the visibility
     * change, so a missing listener skips only the notification.
     */
    @Override
    public void onGlobalLayout() {
        if (this.context instanceof Activity) {
            Window activityWindow = ((Activity) this.context).getWindow();
            int navigationBarHeight = BarHeightUtils.getNavigationBarHeight(activityWindow);
            if (keyboardHeight != navigationBarHeight) {
                keyboardHeight = navigationBarHeight;
                if (keyboardHeight == 0) {
                    numberSelector.clearFocus();
                    //键盘隐藏后将确认按钮显示出来
                    okButton.setVisibility(View.VISIBLE);
                    if (keyboardListener == null) {
                        return;
                    }
                    keyboardListener.onKeyboardChanged(KeyboardState.HIDE);
                } else {
                    okButton.setVisibility(View.GONE);
                    if (keyboardListener == null) {
                        return;
                    }
                    keyboardListener.onKeyboardChanged(KeyboardState.SHOW);
                }
            }
        }
    }

    /**
     * Receives the item's wholesaleKey and the accepted quantity when the user confirms.
     */
    public interface OnConfirmListener {
        void onConfirm(String wholesaleKey, int amount);
    }

    public interface BuyHost {
    }
}
